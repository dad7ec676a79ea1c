/*
 * Built with the user id, then addProductId once per product; the list starts empty, keeps
 * duplicates and call order, and getProductIds hands out the live list.
 */
package com.renvevel.aiproforcloud.jsonobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the driving records of the user's products.
 */
public class DrivingRecordCommand {
	Long userId;
	List<Long> productIds = new ArrayList<Long>();

	/**
	 * The long argument is boxed into the field, so userId is never null here.
	 */
	public DrivingRecordCommand(long userId) {
		super();
		this.userId = userId;
	}
	public void addProductId(long productId) {
		productIds.add(productId);
	}
	public Long getUserId() {
		return userId;
	}
	public List<Long> getProductIds() {
		return productIds;
	}
}
