package com.beltetor.geometry.util_billing;

public class IabResult {
	public boolean isSuccess() { return false; }
	public boolean isFailure() { return true; }
}
