/*
 * Pairs a product number with a user id; both are fixed in the constructor.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ProductNumber {
	String number;
	Long userId;

	public ProductNumber(String number, Long userId) {
		super();
		this.number = number;
		this.userId = userId;
	}
	public String getNumber() {
		return number;
	}
	public Long getUserId() {
		return userId;
	}
}
