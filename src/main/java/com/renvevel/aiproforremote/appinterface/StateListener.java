package com.renvevel.aiproforremote.appinterface;

/**
 * Play state changes of the live view.
 */
public interface StateListener {
    void beforeChange(String log);
    void afterChanged(String log);
    void onPlayFinished(String playPath);
    /**
     * playFailed carries a text and a numeric code; onPlayFinished carries the played path.
     */
    void playFailed(String information, int errorCode);
}
