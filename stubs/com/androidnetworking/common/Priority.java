/*
 * Stand-in for Fast Android Networking's request priority (served by no registry reached here).
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
