package com.renvevel.aiproforremote.appinterface;

/**
 * Told the title of the fragment the manager shows.
 */
public interface MainFragmentManagerInterface {
    /**
     * The title arrives as a plain string, not a resource id.
     */
    void setTitle(String title);
}
