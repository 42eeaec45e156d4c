package com.elvenor.advlib.__remote__.core.proto.throwable;

/** Thrown when an ad has no native material. */
public class NoSuchMaterialException extends Exception {
    /**
     * A checked exception, so every caller must handle the missing material.
     */
    public NoSuchMaterialException(String message) {
        super(message);
    }
}
