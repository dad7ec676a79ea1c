package com.renvevel.aiproforremote.struct;

/**
 * Whether the pictures of a list may be shared.
 */
public class ShareStruct {
	/**
	 * Defaults to false, so sharing is off until this is set.
	 */
	public boolean isAllowShare;
}
