/*
 * Stand-in for Fast Android Networking's request error (served by no registry reached here).
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;

    public ANError(String errorBody, Throwable cause) {
        super(cause);
        this.errorBody = errorBody;
    }

    /**
     * The body of the server's error response as text; null when no response came.
     */
    public String getErrorBody() {
        return errorBody;
    }
}
