/*
 * Holds string values in two banks chosen by a mode number: modes 0 and 1 share the primary bank,
 * and mode 2 uses the secondary. A separate byte-array map ignores mode. keys records each string
 * key once, in first-put order, whichever bank it went to.
 */
package com.fennoto.common.market;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fennoto.common.market.config.MarketConfig;

public class KeyValueStore {
    /**
     * Only grows, since nothing here removes keys. keys() returns this same list, so changes a
     * caller makes to it affect the store.
     */
    private List keys = new ArrayList();
    private Map primaryValues = new HashMap();
    private Map secondaryValues = new HashMap();
    private Map byteValues = new HashMap();
    
    public String getString(String key) {
        // Reads from the bank chosen by the current MarketConfig.language.
        return getValue(key, MarketConfig.language);
    }

    /**
     * Returns null for a mode other than 0, 1 or 2, and for a key missing from the chosen bank.
     */
    public String getValue(String key,int mode) {
        String value = null;
        switch(mode) {
            case 0:
            case 1: value = (String) primaryValues.get(key); break;
            case 2:
                value = (String) this.secondaryValues.get(key); break;
        }
        return value;
    }

    /**
     * The key is recorded even for an out-of-range mode, but then no value is stored and null is
     * returned. For example, putValue("a","x",3) adds "a" to keys, yet getValue("a",1) stays null.
     * Otherwise this returns the key's previous value in that bank.
     */
    public String putValue(String key, String value,int mode) {
        // contains is a linear scan of the list, so each put costs time in proportion to the
        // number of keys.
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        String oldValue = null;
        switch(mode) {
        case 0:
        case 1:
            oldValue = (String) primaryValues.put(key, value);
            break;
        case 2:
            oldValue = (String) secondaryValues.put(key, value);
            break;
    }
        return oldValue;
    }

    public List keys() {
        return this.keys;
    }

    /**
     * Byte values are not recorded in keys.
     */
    public byte[] putBytes(String key, byte[] value) {
        return (byte[])this.byteValues.put(key, value);
    }

    public byte[] getBytes(String key) {
        return (byte[]) this.byteValues.get(key);
    }
}
