package com.beltanex.watchmate.model;

/**
 * Constants applicable for the whole system.
 */
public class Constants {
    // Side identifiers
    public static int PORT = 1;
    public static int STARBOARD = 2;
}
