/*
 * Runs WidgetService under Robolectric the way a placed home-screen widget would. Each test places
 * a widget with the provider's layout and starts the service with the next recorded service start.
 * It then feeds the service battery broadcasts and reads back the drawables the widget's image
 * views show. The Host shadow lets partial updates add to what is already shown. One test checks
 * RotateBitmap directly.
 */
package com.pelbelio.battery.speedometer;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_DOCK;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetServiceTest.Host.class)
public class WidgetServiceTest {
	/** Like a launcher, merges a partial update into the shown views. */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		@Implementation
		protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
			// reapply puts only the actions carried in views onto the view already shown, so
			// images set by earlier updates stay in place.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private final ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class);
	private int widgetId;

	@Before
	public void placeWidget() {
		// Full updates then rebuild the views from scratch, so anything the service does not
		// resend is lost.
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = shadowOf(manager).createWidget(BatteryWidgetProvider.class, R.layout.widget);
		// The service is created before it is started, as on a device; the start it receives is
		// the one recorded when the widget was placed.
		service.create();
		startSentService();
	}

	private void startSentService() {
		// Flags 0 and start id 1; the intent is taken from the application's record of started
		// services.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		// Runs posted main-looper work so receivers and widget updates finish before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends the three extras as a battery broadcast would carry them.
	 */
	private void battery(int level, int scale, int plugged) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("scale", scale).putExtra("plugged", plugged));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageView view(int id) {
		return shadowOf(manager).getViewFor(widgetId).findViewById(id);
	}

	private int shown(int id) {
		// The resource id the shown drawable was loaded from tells which image the widget shows.
		return shadowOf(view(id).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void drawsBatteryOnPlacedWidget() {
		// 57 of a scale of 200 is 28.5 percent, which must show as p28, so the fraction is
		// dropped, not rounded.
		battery(57, 200, BATTERY_PLUGGED_AC);
		// Unchanged, as when only the temperature moves
		battery(57, 200, BATTERY_PLUGGED_AC);
		assertEquals(R.drawable.p28, shown(R.id.percent));
		assertEquals(R.drawable.ac, shown(R.id.charging));
		Bitmap hand = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.hand)).getBitmap();
		Bitmap turned = ((BitmapDrawable) view(R.id.hand).getDrawable()).getBitmap();
		// The turned hand must keep the size of the hand resource.
		assertEquals(hand.getWidth(), turned.getWidth());
		assertEquals(hand.getHeight(), turned.getHeight());
	}

	@Test
	public void chargingIconFollowsPlug() {
		// Both unplugged (0) and dock must fall back to the none icon.
		int[][] icons = { { BATTERY_PLUGGED_USB, R.drawable.usb }, { BATTERY_PLUGGED_WIRELESS, R.drawable.wav },
				{ 0, R.drawable.none }, { BATTERY_PLUGGED_DOCK, R.drawable.none } };
		for (int[] icon : icons) {
			battery(50, 100, icon[0]);
			assertEquals(icon[1], shown(R.id.charging));
		}
	}

	@Test
	public void forcedRefreshKeepsStoredValues() {
		battery(42, 100, BATTERY_PLUGGED_USB);
		// Calling onUpdate directly records a new start with the UPDATE extra. The level and plug
		// from the earlier broadcast must survive it.
		shadowOf(manager).getAppWidgetProviderFor(widgetId).onUpdate(app, manager, new int[] { widgetId });
		startSentService();
		assertEquals(R.drawable.p42, shown(R.id.percent));
		assertEquals(R.drawable.usb, shown(R.id.charging));
	}

	@Test
	public void tappingPercentOpensBatteryInfo() {
		view(R.id.percent).performClick();
		assertEquals(BatteryInfo.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rotationKeepsSizeAndCentre() {
		// A 100 by 60 red bitmap with a 10 by 10 blue square around its centre (50, 30). After a
		// 30 degree turn, the size must be unchanged and the centre still blue, so the turn is
		// about the centre.
		Bitmap source = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		for (int x = 45; x < 55; x++)
			for (int y = 25; y < 35; y++)
				source.setPixel(x, y, Color.BLUE);
		Bitmap turned = RotateBitmap.rotate(source, 30);
		assertEquals(100, turned.getWidth());
		assertEquals(60, turned.getHeight());
		assertEquals(Color.BLUE, turned.getPixel(50, 30));
	}
}
