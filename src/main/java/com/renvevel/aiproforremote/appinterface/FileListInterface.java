package com.renvevel.aiproforremote.appinterface;

import java.util.List;

/**
 * Function bar click of a file list; selection holds the positions of the selected items.
 */
public interface FileListInterface {
    /**
     * position is the function bar item clicked, not an entry of the file list.
     */
    void clickFunctionBarItem(int position, List<Integer> selection);
}
