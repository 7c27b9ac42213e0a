/*
 * Answers each widget update by starting WidgetService with an UPDATE extra, so the service, not
 * this provider, builds and sends the widget's views.
 */
package com.pelbelio.battery.speedometer;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class BatteryWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// A forced refresh: WidgetService redraws from its stored values
		Intent intent = new Intent(context, WidgetService.class);
		intent.putExtra("UPDATE", true);
		context.startService(intent);
	}
}
