package com.renvevel.aiproforremote.appinterface;

/**
 * Observer told when the camera url changes.
 */
public interface CameraUrlObservers {
    /**
     * The new url is not passed; observers have to read it themselves.
     */
    void cameraUrlUpdate();
}
