package com.renvevel.aiproforremote.appinterface;

/**
 * Link between a video player bar and the player behind it.
 */
public interface BaseVideoPlayerBarInt {
    void clickBarExit();
    void clickBarPauseOrPlay();
    void rePlay();
    /**
     * Called from the bar; the player keeps the play state that isPlay reports.
     */
    boolean isPlay();
}
