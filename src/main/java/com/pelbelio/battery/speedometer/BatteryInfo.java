/*
 * Screen opened from the widget with four buttons, each launching a system screen through an
 * implicit intent: battery usage, Wi-Fi IP settings, location sources or display settings. The
 * listeners are independent, and each only calls startActivity.
 */
package com.pelbelio.battery.speedometer;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

public class BatteryInfo extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_info);
		// The buttons are looked up only after setContentView has inflated the layout; before
		// that, findViewById would return null.
		Button battery_button = (Button) findViewById(R.id.battery_button);
		battery_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no installed app handles the action, startActivity throws
				// ActivityNotFoundException out of the click handler.
				startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
			}
		});
		
		Button wifi_button = (Button) findViewById(R.id.wifi_button);
		wifi_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_IP_SETTINGS));
			}
		});
		
		Button location_button = (Button) findViewById(R.id.location_button);
		location_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		
		Button screen_button = (Button) findViewById(R.id.screen_button);
		screen_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
			}
		});
	}

}
