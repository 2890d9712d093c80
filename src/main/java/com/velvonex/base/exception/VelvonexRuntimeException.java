package com.velvonex.base.exception;

/**
 * An SDK misuse, such as a missing listener.
 */
public class VelvonexRuntimeException extends RuntimeException {

    public VelvonexRuntimeException(String message) {
        super(message);
    }
}
