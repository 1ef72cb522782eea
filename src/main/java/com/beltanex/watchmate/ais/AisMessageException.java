package com.beltanex.watchmate.ais;

/**
 * An armoured payload that does not hold the message its type announces.
 */
public class AisMessageException extends Exception {
    AisMessageException(String message) {
        super(message);
    }
}
