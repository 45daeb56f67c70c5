package com.beltetor.geometry.util_billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
	public interface IabBroadcastListener { void receivedBroadcast(); }

	public IabBroadcastReceiver(IabBroadcastListener listener) {}

	@Override
	public void onReceive(Context context, Intent intent) {}
}
