/*
 * Holds one shortcut entry: a code name, the words it expands to, and a flag telling the list
 * adapter whether to show the value in full.
 */
package com.evrafen.fasttypeshortcut.models;

import com.evrafen.fasttypeshortcut.json.Json;

import org.json.JSONException;
import org.json.JSONObject;

public class Code {

    private String codeName;
    private String value;
    private boolean expand;

    public Code(){}

    /**
     * A key that is missing or not a string becomes "", so {"code":5} gives codeName ""; the
     * instanceof check keeps getString from hitting a missing key.
     */
    public Code(JSONObject obj){
        try {
            codeName = obj.opt(Json.CODE_JSON_KEY) instanceof String ? obj.getString(Json.CODE_JSON_KEY) : "";
            value = obj.opt(Json.WORDS_JSON_KEY) instanceof String ? obj.getString(Json.WORDS_JSON_KEY) : "";
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getCodeName() {
        return codeName;
    }

    public String getValue() {
        return value;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
