/*
 * Serializable base that gives the result classes here a code and a message string.
 */
package com.fennoto.gds.trade.model;

import java.io.Serializable;

/**
 * 基础实体，提供了公共属性
 *
 */
public class BaseResult implements Serializable
{
    public String code;
    public String message;
}
