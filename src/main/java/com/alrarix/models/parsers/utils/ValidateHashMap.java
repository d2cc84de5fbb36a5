/*
 * Reads string values from a raw map that may be null, giving an empty string instead of null when
 * a key is absent or maps to null.
 */
package com.alrarix.models.parsers.utils;

import java.util.HashMap;

public class ValidateHashMap {

    private HashMap mHashMapValidate;

    public ValidateHashMap(HashMap poHashMap){
        this.mHashMapValidate = poHashMap;
    }

    private boolean hasValidValueHashMap(String psKey){
        return this.mHashMapValidate != null
                && this.mHashMapValidate.containsKey(psKey)
                && this.mHashMapValidate.get(psKey) != null;
    }

    public String getValue(String psKey){
        if(this.hasValidValueHashMap(psKey)){
            return (String) this.mHashMapValidate.get(psKey);
        }else{
            return "";
        }
    }

    /**
     * Keys are tried in order and the first one with a value wins: with keys "a" and "b" where
     * only "b" is set, b's value is returned. With no keys given, or none set, the result is an
     * empty string.
     */
    public String getValue(String ... psKey){
        for(String sKeyVerify : psKey){
            if(this.hasValidValueHashMap(sKeyVerify)){
                return (String) this.mHashMapValidate.get(sKeyVerify);
            }
        }
        return "";
    }
}
