package com.renvevel.aiproforremote.appinterface;

/**
 * Result of a map snapshot; fileName is the saved picture.
 */
public interface SnapShotInt {
    void SnapShotSuccess(String fileName);
    /**
     * Failure gives neither a file name nor a reason.
     */
    void SnapShotFailue();
}
