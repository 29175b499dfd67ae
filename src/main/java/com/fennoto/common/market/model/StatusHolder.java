/*
 * A generic serializable wrapper holding a status, a message and a data object. It starts with
 * status 1 and the message "ok".
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: Status数据结构</p>
 */
public class StatusHolder<T> implements Serializable {
    /**
     * 状态
     */
    private int status = 1;
    /**
     * 提示消息
     */
    private String message = "ok";
    /**
     * 对象
     */
    private T data;

    public int getStatus() {
        return status;
    }

    /**
     * Overwrites the default of 1, and no range is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }
}
