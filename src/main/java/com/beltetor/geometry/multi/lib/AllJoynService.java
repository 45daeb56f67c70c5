package com.beltetor.geometry.multi.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AllJoynService extends Service {
	public enum HostChannelState { IDLE, NAMED, BOUND, ADVERTISED, CONNECTED }
	public enum UseChannelState { IDLE, JOINED }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
