package com.renvevel.aiproforremote.data;

/**
 * One GPS fix read from the device: position in degrees, speed in km/h, and whether the fix is
 * valid.
 */
public class GpsInfo {
    public double mfLatitude;
    public double mfLongitude;
    public double mdSpeed;
    public boolean mbGPSDataValid;

    /**
     * Position and speed are stored even when valid is false, so readers must check
     * mbGPSDataValid.
     */
    public GpsInfo(double latitude, double longitude, double speed, boolean valid) {
        mfLatitude = latitude;
        mfLongitude = longitude;
        mdSpeed = speed;
        mbGPSDataValid = valid;
    }
}
