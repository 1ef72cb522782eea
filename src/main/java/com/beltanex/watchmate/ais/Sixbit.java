package com.beltanex.watchmate.ais;

/**
 * The bits of an armoured AIS payload. Each character carries six bits, most significant first:
 * '0'..'W' are 0..39 and '`'..'w' are 40..63. The trailing fill bits are not part of the message.
 */
class Sixbit {

    private final int[] mSixbits;
    private final int mLength;

    Sixbit(String payload, int fillBits) throws SixbitException {
        mSixbits = new int[payload.length()];
        for (int i = 0; i < mSixbits.length; i++) {
            char c = payload.charAt(i);
            if (c >= '0' && c <= 'W') {
                mSixbits[i] = c - '0';
            } else if (c >= '`' && c <= 'w') {
                mSixbits[i] = c - '`' + 40;
            } else {
                throw new SixbitException("Invalid six-bit character '" + c + "'");
            }
        }
        mLength = mSixbits.length * 6 - fillBits;
    }

    /**
     * Number of message bits.
     */
    int length() {
        return mLength;
    }

    /**
     * Unsigned value of bits start..start+count-1 (count at most 31).
     */
    int getInt(int start, int count) throws SixbitException {
        if (start + count > mLength) {
            throw new SixbitException("Bits " + start + "-" + (start + count - 1) + " past the end of a " + mLength + "-bit payload");
        }
        int value = 0;
        for (int bit = start; bit < start + count; bit++) {
            value = (value << 1) | ((mSixbits[bit / 6] >> (5 - bit % 6)) & 1);
        }
        return value;
    }

    /**
     * Two's complement value of bits start..start+count-1: 28 bits of 0xFFFFFFF give -1.
     */
    int getSignedInt(int start, int count) throws SixbitException {
        int shift = 32 - count;
        return (getInt(start, count) << shift) >> shift;
    }
}
