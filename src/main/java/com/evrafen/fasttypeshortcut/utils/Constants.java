/*
 * Declares an empty class with no fields or methods.
 */
package com.evrafen.fasttypeshortcut.utils;

public class Constants {

}
