package com.renvevel.aiproforremote.appinterface;

/**
 * Result of a background data task.
 */
public interface OnDataFinishedListener {
    void onDataSuccessfully(Object data);
    /**
     * Failure carries no reason; success passes an untyped object that the receiver must cast.
     */
    void onDataFailed();
}
