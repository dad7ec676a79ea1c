package com.renvevel.aiproforremote.enumObject;

/**
 * Record state of the device, passed to RecordStatusObservers.
 */
public enum ERecordStatus {
    /**
     * Only two states; there is no paused or unknown value.
     */
    RECORDING, STOP
}
