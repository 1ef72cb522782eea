package com.beltanex.watchmate.ais;

/**
 * A payload character outside the six-bit armour, or a field read past the payload's last bit.
 */
public class SixbitException extends Exception {
    SixbitException(String message) {
        super(message);
    }
}
