/*
 * A serializable contact record with kind, id, name, phone, email and address. The string fields
 * start null.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 联系人</p>
 */
public class ContactInfo implements Serializable {
    public int kind;
    public int id;
    public String name;
    public String phone;
    public String email;
    public String address;
}
