package com.renvevel.aiproforremote.fragment;

/**
 * Told the running total of bytes written while a multipart upload is sent.
 */
public interface HttpPostProgressHandler {
	/**
	 * Cumulative: each call gives the total so far, not the bytes sent since the last call.
	 */
	void postStatusReport(long transferred);
}
