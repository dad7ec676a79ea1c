package com.renvevel.aiproforremote.appinterface;

/**
 * Callbacks of the picture player bar buttons.
 */
public interface PicturePlayerBarInterface {
    void clickBack();
    void clickPre();
    void clickNext();
    void clickShared();
    /**
     * clickMore is the only callback that passes a flag.
     */
    void clickMore(boolean bClick);
}
