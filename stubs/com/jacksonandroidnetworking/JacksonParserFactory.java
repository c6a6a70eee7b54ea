/*
 * Stand-in for Fast Android Networking's Jackson parser factory (served by no registry reached
 * here). The app only creates it and hands it to AndroidNetworking.setParserFactory.
 */
package com.jacksonandroidnetworking;

public class JacksonParserFactory {
}
