package com.beltetor.geometry.util_billing;

public class SkuDetails {
	public String getPrice() { return null; }
}
