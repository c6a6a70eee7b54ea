/*
 * Holds one shared integer request code, 1001, so that all callers compare the same value.
 */
package com.evrafen.fasttypeshortcut.intentRequestCode;

public class IntentRequestCode {
    public static final int CODES_UPDATE_REQUEST_CODE = 1001;
}
