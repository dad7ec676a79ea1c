package com.renvevel.aiproforcloud.httpreturn;

/**
 * Reply {success, errorMessage, data} whose data is the user's product list.
 */
public class GetProductListReturn {
	boolean success;
	String errorMessage;
	/**
	 * This may be null when the reply carries no data.
	 */
	ProductInfoReturn[] data;

	public ProductInfoReturn[] getData() {
		return data;
	}
}
