package com.inet.lib.util;

/**
 * Stand-in for the host server's string helpers.
 */
public class StringFunctions
{
    public static boolean isEmpty( String value )
    {
        return value == null || value.isEmpty();
    }
}
