/*
 * Keeps a home-screen battery gauge in step with the battery state. Starting the service registers
 * a receiver for battery-change broadcasts once, and both start requests and broadcasts go through
 * update. Update reads level, scale, plug type, temperature and voltage into the fields and works
 * out which parts changed. It then builds one RemoteViews with the needle, charge icon, percent
 * image and a tap action that opens BatteryInfo. The fields persist between calls, so changes are
 * detected against the previous broadcast.
 */
package com.pelbelio.battery.speedometer;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.IBinder;
import android.widget.RemoteViews;

public class WidgetService extends Service {
	/**
	 * Null until the first onStart; the check there keeps registration to one, and onDestroy
	 * unregisters only when it was set.
	 */
	private BatteryReceiver batteryReceiver = null;
	int level = 0;
	int scale = 0;
	int plugged = 0;
	int percent = 0;
	int temp = 0;
	int voltage = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, intentFilter);
		}
		update(intent);
	}

	@Override
	public void onDestroy() {
		if (batteryReceiver != null)
			unregisterReceiver(batteryReceiver);
	}

	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(intent);
		}
	}

	private void update(Intent intent) {
		boolean levelChanged = false;
		boolean pluggedChanged = false;
		boolean percentChanged = false;

		// A forced refresh redraws everything from the stored values
		if (intent != null
				&& intent.getBooleanExtra("UPDATE", false)) {
			// Clearing the intent skips the parsing block below, so the drawing uses the values
			// kept from the last broadcast.
			intent = null;
			levelChanged = true;
			pluggedChanged = true;
			percentChanged = true;
		}

		if (intent != null) {
			int tmp = level;
			level = intent.getIntExtra("level", 0);
			if (tmp != level)
				levelChanged = true;
			scale = intent.getIntExtra("scale", 100);
			temp = intent.getIntExtra("temperature", 0);
			tmp = plugged;
			plugged = intent.getIntExtra("plugged", 0);
			if (tmp != plugged)
				pluggedChanged = true;

			tmp = percent;
			// Level scaled to 0-100 with integer division: level 45 of scale 50 gives 4500 / 50 =
			// 90.
			percent = level * 100 / scale;
			if (tmp != percent)
				percentChanged = true;
			voltage = intent.getIntExtra("voltage", 0);
		}
		
		Resources res = getResources();
		RemoteViews v = new RemoteViews(getPackageName(),
				R.layout.widget);

		if (levelChanged) {
			// The gauge hand spans 270 degrees for 0-100 %
			float angle = 270 * percent / 100;
			v.setImageViewBitmap(R.id.hand, RotateBitmap.rotate(R.drawable.hand, angle,getApplicationContext()));
		}
		if (pluggedChanged) {
			switch (plugged) {
			case BatteryManager.BATTERY_PLUGGED_AC:
				v.setImageViewResource(R.id.charging, R.drawable.ac);
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				v.setImageViewResource(R.id.charging, R.drawable.usb);
				break;
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				v.setImageViewResource(R.id.charging, R.drawable.wav);
				break;
			default:
				v.setImageViewResource(R.id.charging, R.drawable.none);
				break;

			}
		}
		
		Intent infoIntent = new Intent(getApplicationContext(), BatteryInfo.class);
		// Request code 0 and no flags, so repeated calls get back the same PendingIntent for
		// BatteryInfo.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, infoIntent, 0);
		v.setOnClickPendingIntent(R.id.percent, pendingIntent);
		
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		ComponentName widget = new ComponentName(getApplicationContext(),
				BatteryWidgetProvider.class);
		if (percentChanged) {
			// The percent image is looked up by name, so 42 % needs a drawable named p42;
			// getIdentifier returns 0 when none exists.
			v.setImageViewResource(R.id.percent, res.getIdentifier(
					"p" + String.valueOf(percent), "drawable", getPackageName()));
		}

		// The same views go to every placed widget; with none placed, nothing is sent.
		// Only a forced refresh sets every view; the rest merge into the shown ones.
		int[] allIDs = appWidgetManager.getAppWidgetIds(widget);
		for (int i : allIDs ) {
			if (levelChanged && pluggedChanged && percentChanged)
				appWidgetManager.updateAppWidget(i, v);
			else
				appWidgetManager.partiallyUpdateAppWidget(i, v);
		}

	}

}
