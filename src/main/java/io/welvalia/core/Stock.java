package io.welvalia.core;

/**
 * A stock in the user's portfolio, as the left drawer shows it.
 */
public class Stock {

	private String ticker;
	private String name;
	private double price;
	private String change;
	private int color;

	public String getTicker() {
		return ticker;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getChange() {
		return change;
	}

	public int getColor() {
		return color;
	}
}
