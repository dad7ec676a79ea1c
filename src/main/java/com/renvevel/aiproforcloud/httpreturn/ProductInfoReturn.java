package com.renvevel.aiproforcloud.httpreturn;

/**
 * One product (device) bound to the user, as sent by the server and as stored in the local
 * "product" table.
 */
public class ProductInfoReturn {
	int id;
	int version;
	String description;
	String name;
	String number;
	/**
	 * Kept as the server's text rather than a boolean, so compare it as a string.
	 */
	String isRegister;

	/**
	 * Every field is left at its default, 0 or null, for code that fills the fields afterwards.
	 */
	public ProductInfoReturn() {
		super();
	}
	public ProductInfoReturn(int id, int version, String description, String name, String number,
			String isRegister) {
		super();
		this.id = id;
		this.version = version;
		this.description = description;
		this.name = name;
		this.number = number;
		this.isRegister = isRegister;
	}
	public int getId() {
		return id;
	}
	public int getVersion() {
		return version;
	}
	public String getDescription() {
		return description;
	}
	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public String getIsRegister() {
		return isRegister;
	}
}
