package com.renvevel.aiproforremote.appinterface;

/**
 * Gives the concrete object, used for its class name in logs and registration.
 */
public interface OnGetClassObjectInt {
    /**
     * The activities shown here all return this.
     */
    Object getClassInstance();
}
