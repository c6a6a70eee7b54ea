/*
 * Stand-in for Fast Android Networking's entry point (com.androidnetworking, served by no registry
 * reached here): only the members the app calls. Requests are real HTTP; see ANRequest.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.jacksonandroidnetworking.JacksonParserFactory;

public class AndroidNetworking {

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }

    /**
     * The parser factory only serves parsing into the app's own classes, which the app never asks
     * for: JSON objects are parsed with org.json either way.
     */
    public static void setParserFactory(JacksonParserFactory parserFactory) {
    }
}
