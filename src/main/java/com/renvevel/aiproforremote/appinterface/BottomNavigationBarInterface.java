package com.renvevel.aiproforremote.appinterface;

/**
 * Click callback of the bottom navigation bar; viewId is the id of the clicked button.
 */
public interface BottomNavigationBarInterface {
    /**
     * One callback serves every button; implementers switch on viewId.
     */
    void onClickNavigationBtn(int viewId);
}
