package com.renvevel.aiproforremote.appinterface;

import com.renvevel.aiproforremote.enumObject.ERecordStatus;

/**
 * Observer told when the record status changes.
 */
public interface RecordStatusObservers {
    /**
     * status is RECORDING or STOP, the only ERecordStatus values.
     */
    void update(ERecordStatus status);
}
