package com.beltetor.geometry.util_billing;

public class Inventory {
	public SkuDetails getSkuDetails(String sku) { return null; }
	public Purchase getPurchase(String sku) { return null; }
}
