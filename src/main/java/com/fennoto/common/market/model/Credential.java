/*
 * A serializable credential record with token, user, expiry and level, and with buy and sell flags
 * held as ints.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 证书</p>
 */
public class Credential implements Serializable {
    public String token;
    public String user;
    public int expire;
    public int level;
    public int buyFlag;
    public int sellFlag;
}
