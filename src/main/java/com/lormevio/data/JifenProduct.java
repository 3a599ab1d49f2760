package com.lormevio.data;

/**
 * One points package that can be bought (积分购买): its name and its price in yuan, kept as the
 * server's text (the screen parses it as a float). Fields start null and are stored as given.
 */
public class JifenProduct {

	private String name;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
