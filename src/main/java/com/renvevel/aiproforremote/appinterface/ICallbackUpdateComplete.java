package com.renvevel.aiproforremote.appinterface;

/**
 * Progress callbacks of a push / update transfer.
 */
public interface ICallbackUpdateComplete {
    /**
     * callback signals the end; SetProgress values are read against the last SetMaxValue.
     */
    void callback();
    void SetMaxValue(int max);
    void SetProgress(int progress);
}
