package com.renvevel.aiproforremote.appinterface;

/**
 * Callbacks of the function bar buttons.
 */
public interface FunctionBarBtnInterface {
    /**
     * index identifies the clicked button; barHide is a separate notice with no index.
     */
    void onClickBtn(int index);
    void barHide();
}
