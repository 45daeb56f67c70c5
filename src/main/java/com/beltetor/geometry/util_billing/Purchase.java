package com.beltetor.geometry.util_billing;

public class Purchase {
	public String getSku() { return null; }
	public String getDeveloperPayload() { return null; }
}
