package com.renvevel.aiproforremote.appinterface;

/**
 * Told the new size of a layout after it changed.
 */
public interface RelativeMeasureUpdateInt {
    /**
     * Both sizes arrive together in one call once the layout has changed.
     */
    void viewInvalidate(int width, int height);
}
