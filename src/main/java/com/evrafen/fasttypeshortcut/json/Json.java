/*
 * Builds the code/words JSON objects kept in storage and decides whether two of them share a code.
 * Code also reads the key constants when parsing stored entries.
 */
package com.evrafen.fasttypeshortcut.json;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    public static final String CODE_JSON_KEY = "code";
    public static final String WORDS_JSON_KEY = "words";

    public JSONObject createCodeJson(String code, String words){
        JSONObject codeJson = new JSONObject();
        try {
            codeJson.put(CODE_JSON_KEY, code);
            codeJson.put(WORDS_JSON_KEY, words);
        } catch (JSONException e){
            e.printStackTrace();
        }

        return codeJson;
    }

    /**
     * Codes match ignoring case, so "BRB" duplicates "brb". A missing code key in either object
     * throws, is logged, and counts as no duplicate.
     */
    public boolean isDuplicate(JSONObject savedCode, JSONObject newCode) {
        try {
            if (savedCode.get(CODE_JSON_KEY).toString().equalsIgnoreCase(
                    newCode.getString(CODE_JSON_KEY)
            )){
                return true;
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return false;
    }
}
