package com.renvevel.aiproforremote.appinterface;

/**
 * Callbacks of the driving record display bar.
 */
public interface DrivingDisplayBarInt {
    /**
     * One callback per bar button; none takes an argument or returns a value.
     */
    void onBtnShared();
    void onBtnNext();
    void onBtnPre();
    void onBtnDrivingStatistics();
}
