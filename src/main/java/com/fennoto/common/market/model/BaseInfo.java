/*
 * The serializable base of the reply models, holding the flag, status, reply data type and client
 * id that every subclass shares.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 基础信息</p>
 */
public class BaseInfo implements Serializable {
    public int flag;
    public int status;
    /**
     * 应答消息类型
     */
    public int dataType;
    public int clientId;
}
