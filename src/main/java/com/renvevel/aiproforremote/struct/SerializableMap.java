package com.renvevel.aiproforremote.struct;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a position -> fragment tag map through a Bundle.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The map itself must be serializable (HashMap is), or writing the Bundle fails.
	 */
	private Map<Integer, String> map;

	public Map<Integer, String> getMap() {
		return map;
	}

	public void setMap(Map<Integer, String> map) {
		this.map = map;
	}
}
