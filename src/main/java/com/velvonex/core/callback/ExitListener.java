package com.velvonex.core.callback;

/**
 * Result of the exit flow.
 */
public interface ExitListener {
    void exitSuccess();

    void exitCancel();
}
