package com.beltanex.watchmate.ais;

/**
 * Collects the fragments of one AIS message from
 * "!AIVDM,fragCount,fragNo,seqId,channel,payload,fillBits" lines, checksum already removed.
 * One instance serves one message: fragments must arrive as 1, 2, ... with the same count and
 * sequence id, and any other line throws.
 */
public class Vdm {

    private final StringBuilder mPayload = new StringBuilder();
    private int mFragCount;
    private int mLastFragNo; // 0 until the first fragment arrives
    private String mSeqId;
    private int mFillBits;

    public Vdm() {
    }

    /**
     * Returns true once the last fragment has been added, false while more are expected.
     */
    public boolean parse(String sentence) throws SentenceException {
        // -1 keeps trailing empty fields, so a missing fill-bit count is seen as a short line.
        String[] fields = sentence.split(",", -1);
        if (fields.length != 7) {
            throw new SentenceException("VDM needs 7 fields, got " + fields.length);
        }
        int fragCount = parseInt(fields[1]);
        int fragNo = parseInt(fields[2]);
        String seqId = fields[3];

        if (fragCount < 1 || fragNo < 1 || fragNo > fragCount) {
            throw new SentenceException("Bad fragment " + fragNo + " of " + fragCount);
        }
        if (fragNo != mLastFragNo + 1) {
            throw new SentenceException("Fragment " + fragNo + " out of order, expected " + (mLastFragNo + 1));
        }
        if (fragNo == 1) {
            mFragCount = fragCount;
            mSeqId = seqId;
        } else if (fragCount != mFragCount || !seqId.equals(mSeqId)) {
            throw new SentenceException("Fragment " + fragNo + " belongs to another message");
        }

        mPayload.append(fields[5]);
        mLastFragNo = fragNo;
        if (fragNo < fragCount) {
            return false;
        }
        // Only the last fragment's fill bits pad the payload.
        mFillBits = parseInt(fields[6]);
        if (mFillBits > 5) {
            throw new SentenceException("Bad fill bit count " + mFillBits);
        }
        return true;
    }

    String getPayload() {
        return mPayload.toString();
    }

    int getFillBits() {
        return mFillBits;
    }

    private static int parseInt(String field) throws SentenceException {
        try {
            return Integer.parseInt(field);
        } catch (NumberFormatException e) {
            throw new SentenceException("Not a number: \"" + field + "\"");
        }
    }
}
