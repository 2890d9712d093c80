package com.velvonex.base.exception;

/**
 * A checked SDK error.
 */
public class VelvonexException extends Exception {

    public VelvonexException(String message) {
        super(message);
    }
}
