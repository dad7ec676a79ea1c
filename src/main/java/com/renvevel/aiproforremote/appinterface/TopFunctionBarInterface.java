package com.renvevel.aiproforremote.appinterface;

/**
 * Callbacks of the top function bar buttons.
 */
public interface TopFunctionBarInterface {
    void onClickBack();
    void onClickChooseBtn();
    void onClickFunctionBtn();
    /**
     * onClickMore is the only callback that passes a flag.
     */
    void onClickMore(boolean isMore);
}
