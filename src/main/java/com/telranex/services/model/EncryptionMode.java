/*
 * Maps an integer to an encryption mode, falling back to NONE for values it does not recognise.
 */
package com.telranex.services.model;

/**
 * EncryptionMode object.
 *
 *
 */
public enum EncryptionMode {

    NONE (0),
    CRYPTO (1),
    TCG (2),
    TCG_FIPS (3);

    private int value = 0;

    private EncryptionMode(int value) {
        this.value = value;
    }

    public static EncryptionMode fromValue(int value) {
        // The checks compare against ordinals, which here equal the codes 0 to 3; any other value
        // keeps NONE, so 9 gives NONE.
        EncryptionMode em = EncryptionMode.NONE;

        if (value == CRYPTO.ordinal()) {
            em = CRYPTO;
        } else if (value == TCG.ordinal()) {
            em = TCG;
        } else if (value == TCG_FIPS.ordinal()) {
            em = TCG_FIPS;
        }

        return em;
    }
}
