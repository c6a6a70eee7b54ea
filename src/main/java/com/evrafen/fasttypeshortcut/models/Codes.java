/*
 * Keeps the saved codes as an ordered list and looks up a code's words by name, ignoring case; the
 * first match in list order wins.
 */
package com.evrafen.fasttypeshortcut.models;

import java.util.ArrayList;

/**
 * The saved codes in the order they are stored.
 */
public class Codes extends ArrayList<Code> {

    /**
     * Returns the words of the code equal to codeName ignoring case (the rule of
     * Json.isDuplicate), or "" when there is none.
     */
    public String getValueFromCode(String codeName) {
        for (Code code : this) {
            if (codeName.equalsIgnoreCase(code.getCodeName())) {
                return code.getValue();
            }
        }
        return "";
    }
}
