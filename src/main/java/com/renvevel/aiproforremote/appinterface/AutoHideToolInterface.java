package com.renvevel.aiproforremote.appinterface;

/**
 * A view that can be hidden and shown again automatically.
 */
public interface AutoHideToolInterface {
    /**
     * Callers pass no duration or delay; timing is left to the implementing view.
     */
    void autoHide();
    void autoShow();
}
