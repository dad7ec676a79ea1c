/*
 * Callback contract for a device function bar, with one method per button action; the implementer
 * decides what each click does.
 */
package com.renvevel.aiproforremote.appinterface;

public interface DeviceFunctionBarInterface {
    void onClickPreview();
    void onClickPauseOrPlay();
    void onClickStop();
    void onClickSetting();
    void onClickDelete();
    void onClickFullScreen();
    void onClickPhotograph();
    void onClickChangeDevice();
}
