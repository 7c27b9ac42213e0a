/*
 * Uses Robolectric to check that each of the four buttons on the BatteryInfo activity starts the
 * system page that belongs to it.
 */
package com.pelbelio.battery.speedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

	@Test
	public void eachButtonOpensItsPage() {
		BatteryInfo activity = Robolectric.buildActivity(BatteryInfo.class).setup().get();
		// Buttons and pages are paired by index, so both arrays must keep the same order and
		// length.
		int[] buttons = { R.id.battery_button, R.id.wifi_button, R.id.location_button, R.id.screen_button };
		String[] pages = { Intent.ACTION_POWER_USAGE_SUMMARY, Settings.ACTION_WIFI_IP_SETTINGS,
				Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked only
			// against the activity that click started.
			assertEquals(pages[i], shadowOf(activity).getNextStartedActivity().getAction());
		}
	}
}
