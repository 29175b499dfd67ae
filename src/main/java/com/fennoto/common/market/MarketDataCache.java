/*
 * Keeps Integer-keyed string values and a separate set of extras, each split into two banks. Every
 * method picks the bank from MarketConfig.language when it is called. So a value put under
 * language 0 or 1 is not seen once the language becomes 2, and the reverse also holds. Each bank
 * pairs a map with a key set: puts add to both, while hasValue and hasExtra read only the set.
 */
package com.fennoto.common.market;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.fennoto.common.market.config.MarketConfig;

/**
 * A process-wide cache keyed by Integer, split by MarketConfig.language into a primary bank (modes 0
 * and 1) and a secondary bank (mode 2).
 */
public class MarketDataCache implements Serializable {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static MarketDataCache instance;
    
    /**
     * The key sets mirror the map keys, so a key stored with a null value still counts as present
     * for hasValue, though getValue returns null for it just as for a missing key.
     */
    private Set primaryKeys =new HashSet();;
    private Set secondaryKeys = new HashSet();
    private Set primaryExtraKeys =new HashSet();;
    private Set secondaryExtraKeys = new HashSet();
    private Map primaryValues = new HashMap();;
    private Map secondaryValues = new HashMap();
    private Map primaryExtras = new HashMap();;
    private Map secondaryExtras = new HashMap();

    private MarketDataCache(){
    }
    
    public static MarketDataCache getInstance() {
    	if(instance==null){
    		instance=new MarketDataCache();
    	}
    	return instance;
    }

    public String getValue(Integer key) {
        String value = null;
        // Languages 0 and 1 share the primary bank and 2 uses the secondary; any other value
        // returns null.
        switch(MarketConfig.language) {
            case 0:
            case 1:
                value = (String) this.primaryValues.get(key);
                break;
            case 2:
                value = (String) this.secondaryValues.get(key);
                break;
        }
        return value;
    }

    /**
     * With a language outside 0 to 2, nothing is stored and null is returned. Otherwise this
     * returns the key's previous value in the active bank.
     */
    public String putValue(Integer key,String value) {
        String oldValue = null;
        switch(MarketConfig.language) {
            case 0:
            case 1: 
                oldValue = (String) primaryValues.put(key, value);
                primaryKeys.add(key);
                break;
            case 2: 
                oldValue = (String) secondaryValues.put(key, value);
                secondaryKeys.add(key);
                break;
            
        }
        return oldValue;
    }
    
    /**
     * Extras have their own maps and sets, so one key can hold a value and an extra independently
     * of each other.
     */
    public String putExtra(Integer key,String value) {
        String oldValue = null;
        switch(MarketConfig.language) {
            case 0:
            case 1: 
                oldValue = (String) this.primaryExtras.put(key, value);
                this.primaryExtraKeys.add(key);
                break;
            case 2: 
                oldValue = (String) this.secondaryExtras.put(key, value);
                this.secondaryExtraKeys.add(key);
                break;
        }
        return oldValue;
    }

    /**
     * For example, with language 1, putValue(7,"x") makes hasValue(7) true. After the language
     * switches to 2, hasValue(7) is false until 7 is put again.
     */
    public boolean hasValue(Integer key) {
        boolean flag = false;
        switch (MarketConfig.language) {
        case 0:
        case 1:
            flag = primaryKeys.contains(key);
            break;
        case 2:
            flag = secondaryKeys.contains(key);
            break;
        }
        return flag;
    }
    

    public boolean hasExtra(Integer key) {
        boolean value = false;
        switch(MarketConfig.language) {
            case 0:
            case 1: 
                value = this.primaryExtraKeys.contains(key);
                break;
            case 2: 
                value = this.secondaryExtraKeys.contains(key);
                break;
        }
        return value;
    }
}
