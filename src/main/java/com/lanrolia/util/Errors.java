/*
 * Holds a public static integer error code constant, set to -1.
 */
package com.lanrolia.util;

public class Errors {
    public static final int SCH_EJBNOTFOUND =  -1;
}
