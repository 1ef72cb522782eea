package com.beltanex.watchmate.ais;

/**
 * A decoded AIS message (ITU-R M.1371). Only the position reports are decoded further, see
 * VesselPositionMessage; every other type keeps just its MMSI.
 */
public class AisMessage {

    private final int mUserId;

    AisMessage(int userId) {
        mUserId = userId;
    }

    /**
     * Decodes the completed message held by vdm. Types 1, 2, 3 (class A) and 18, 19 (class B)
     * become a VesselPositionMessage; a position report shorter than its type's length throws
     * AisMessageException.
     */
    public static AisMessage getInstance(Vdm vdm) throws AisMessageException, SixbitException {
        Sixbit bits = new Sixbit(vdm.getPayload(), vdm.getFillBits());
        int type = bits.getInt(0, 6);
        int userId = bits.getInt(8, 30);

        // Class B reports carry the same fields as class A, 4 bits earlier: SOG starts at bit 46
        // instead of 50.
        int sogStart;
        int requiredBits;
        switch (type) {
            case 1:
            case 2:
            case 3:
                sogStart = 50;
                requiredBits = 168;
                break;
            case 18:
                sogStart = 46;
                requiredBits = 168;
                break;
            case 19:
                sogStart = 46;
                requiredBits = 312;
                break;
            default:
                return new AisMessage(userId);
        }
        if (bits.length() < requiredBits) {
            throw new AisMessageException("Message type " + type + " needs " + requiredBits + " bits, got " + bits.length());
        }
        return new VesselPositionMessage(userId, bits, sogStart);
    }

    /**
     * The MMSI of the sender.
     */
    public int getUserId() {
        return mUserId;
    }
}
