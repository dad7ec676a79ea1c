package com.renvevel.aiproforremote.appinterface;

/**
 * Progress of an upload.
 */
public interface OnProgressListener {
    /**
     * Only an int is passed, with no total, so its scale is fixed by the caller.
     */
    void onProgress(int progress);
}
