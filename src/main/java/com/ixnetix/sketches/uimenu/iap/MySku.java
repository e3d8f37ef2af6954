/*
 * Defines the one purchasable product by pairing a SKU string with a marketplace string, and maps
 * a SKU back to that constant.
 */
package com.ixnetix.sketches.uimenu.iap;

import java.util.ArrayList;

public enum MySku {
	EXTRA_TOOLS("bribevel.sketches.pro", "**");
 
	private final String sku, availableMarketPlace;
 
	/**
	 * Returns EXTRA_TOOLS only when sku matches its SKU exactly; a null marketPlace skips the
	 * marketplace check, otherwise marketPlace must match ignoring case. Any other input,
	 * including a null sku, yields null.
	 */
	public static MySku fromSku(String sku, String marketPlace) {
		if (EXTRA_TOOLS.getSku().equals(sku) 
				&& (marketPlace == null || EXTRA_TOOLS.getAvailableMarketplace().equalsIgnoreCase(marketPlace))) {
			return EXTRA_TOOLS;
		} else {
			return null;
		}
	}
 
	public String getSku() {
		return sku;
	}
 
	public String getAvailableMarketplace() {
		return availableMarketPlace;
	}
 
	MySku(String sku, String availableMarketPlace) {
		this.sku = sku;
		this.availableMarketPlace = availableMarketPlace;
	}

	/**
	 * Collects the SKU of each constant in declaration order, so with one constant the list holds
	 * one string.
	 */
	public static ArrayList StringValues() {
		ArrayList StringValues = new ArrayList();
		for(MySku currentSku : MySku.values()){
			StringValues.add(currentSku.getSku());
		}
		return StringValues;
	}
}
