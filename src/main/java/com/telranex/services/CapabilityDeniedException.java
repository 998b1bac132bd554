package com.telranex.services;

/**
 * Thrown when an operation is called on a drive whose capability for it is DENIED.
 */
public class CapabilityDeniedException extends RuntimeException {

    public CapabilityDeniedException() {
        super("Capability for the drive is denied");
    }
}
