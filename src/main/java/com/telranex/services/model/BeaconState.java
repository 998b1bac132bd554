/*
 * Maps an integer to a beacon state of FLASHING, OFF or UNKNOWN, with OFF as the fallback.
 */
package com.telranex.services.model;

/**
 * BeaconState object.
 *
 *
 */
public enum BeaconState {
    FLASHING(0),
    OFF(1),
    UNKNOWN(2);


    private int value = 0;

    private BeaconState(int value) {
        this.value = value;
    }

    public static BeaconState fromValue(int value) {
        // The result starts at OFF, so any value other than 0 or 2 returns OFF; for example, both
        // 1 and 7 give OFF.
        BeaconState bs = BeaconState.OFF;

        if (value == FLASHING.ordinal()) {
            bs = FLASHING;
        } else if (value == UNKNOWN.ordinal()) {
            bs = UNKNOWN;
        }

        return bs;
    }
}
