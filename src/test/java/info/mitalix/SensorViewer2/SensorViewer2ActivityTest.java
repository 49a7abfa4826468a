/*
 * Robolectric tests that launch SensorViewer2Activity, feed it sensor events, location fixes and a
 * battery broadcast, and then read back view texts, shared preferences and what the activity put
 * on the map. The map object keeps every marker, circle and polyline in public lists and stores
 * the last camera update, so tests inspect those fields directly. Sensors are added to the shadow
 * SensorManager before start(), so they are present when the activity is set up. The panel helpers
 * find views by position: a title at child 0, then one FrameLayout per axis holding a bar and a
 * text.
 */
package info.mitalix.SensorViewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SensorViewer2ActivityTest {

	/**
	 * JUnit makes a new instance for each test, so these fields and the shadows they wrap start
	 * fresh in every test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow lets tests register fake sensors and push events to whatever listeners the
	 * activity registered.
	 */
	private final ShadowSensorManager sensors = shadowOf(
			(SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
	private final LocationManager locations = (LocationManager) context
			.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * One intent object serves both as the broadcast that is sent and as the intent matched when
	 * checking that a battery receiver is registered.
	 */
	private final Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
	private final Sensor accelerometer = ShadowSensor
			.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
	/**
	 * Kept so tests can drive pause, stop, destroy and resume after setup.
	 */
	private ActivityController<? extends Activity> controller;
	private SensorViewer2Activity activity;
	private GoogleMap map;

	// starts the launcher activity named in the manifest, as Android does
	private void start() throws Exception {
		// Going through the manifest's launcher entry means the cast below throws
		// ClassCastException if the launcher is some other activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// setup() runs create, start, resume and makes the activity visible, so views and
		// listeners exist on return.
		controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName())
						.asSubclass(Activity.class), launch).setup();
		activity = (SensorViewer2Activity) controller.get();
		// Requires a fragment with id R.id.map in the activity's layout; getMap returns that
		// fragment's single map object.
		map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	}

	// the sensor panel whose title starts with the sensor's name
	private LinearLayout panel(String name) {
		LinearLayout root = (LinearLayout) activity
				.findViewById(R.id.globalRootLinearLayout);
		for (int i = 0; i < root.getChildCount(); i++) {
			// Every child of the root is assumed to be a sensor panel; any other view type would
			// throw ClassCastException.
			LinearLayout panel = (LinearLayout) root.getChildAt(i);
			// Matching the name plus a space stops "ACCELEROMETER" from matching a longer name
			// that merely starts with it; the title ends with a reading count, such as
			// "ACCELEROMETER 1".
			if (title(panel).startsWith(name + " ")) {
				return panel;
			}
		}
		// Callers dereference the result, so an absent panel shows up as a NullPointerException.
		return null;
	}

	private static String title(LinearLayout panel) {
		return ((TextView) panel.getChildAt(0)).getText().toString();
	}

	// the text and the bar of one axis of a panel
	private static String axis(LinearLayout panel, int i) {
		// Axis i sits at child 1 + i because the title is child 0; inside its FrameLayout the bar
		// is child 0 and the text child 1.
		return ((TextView) ((FrameLayout) panel.getChildAt(1 + i)).getChildAt(1))
				.getText().toString();
	}

	private static int bar(LinearLayout panel, int i) {
		return ((ProgressBar) ((FrameLayout) panel.getChildAt(1 + i))
				.getChildAt(0)).getProgress();
	}

	private void startWithAccelerometerAndLight() throws Exception {
		sensors.addSensor(accelerometer);
		sensors.addSensor(light);
		start();
	}

	private void read(Sensor sensor, float... values) {
		// Every listener gets the same fixed timestamp, so only the values differ between
		// readings.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(1).build());
	}

	// what a tap on the panel shows in the Min/Max view
	private String minMax(String name) {
		panel(name).performClick();
		return text(R.id.textViewSensorMinMax);
	}

	private float saved(String key) {
		// Values are stored as strings; a missing key parses to NaN, which then fails the numeric
		// assertion instead of throwing.
		return Float.parseFloat(context.getSharedPreferences("SensorMinMaxVal",
				Context.MODE_PRIVATE).getString(key, "NaN"));
	}

	private void fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// Accuracy 20 is what the GPS text later shows as "Accuracy:20.0".
		location.setAccuracy(20);
		location.setTime(1000);
		shadowOf(locations).simulateLocation(location);
		// Idling the main looper runs the queued location callback before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int linesOfColor(int color) {
		int n = 0;
		// Red lines join the GPS and Wifi positions and green lines form the GPS track, so
		// counting by colour separates the two kinds.
		for (Polyline line : map.polylines) {
			if (line.options.color == color) {
				n++;
			}
		}
		return n;
	}

	private static void assertAt(double lat, double lon, LatLng point) {
		assertEquals(lat, point.latitude, 1e-9);
		assertEquals(lon, point.longitude, 1e-9);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsOnePanelPerKnownTypeUnknownTypesAndFirstCamera()
			throws Exception {
		// Two sensors of the same type must yield a single panel, and type 777 has no known name.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE_UNCALIBRATED));
		sensors.addSensor(ShadowSensor.newInstance(777));
		start();

		LinearLayout root = (LinearLayout) activity
				.findViewById(R.id.globalRootLinearLayout);
		// Two panels: one accelerometer and one uncalibrated gyroscope; the duplicate and the
		// unknown type add none.
		assertEquals(2, root.getChildCount());
		assertEquals("ACCELEROMETER 0", title(panel("ACCELEROMETER")));
		// One title plus three axes; the uncalibrated gyroscope below has six.
		assertEquals(1 + 3, panel("ACCELEROMETER").getChildCount());
		assertEquals(2, ((FrameLayout) panel("ACCELEROMETER").getChildAt(1))
				.getChildCount());
		assertEquals("GYROSCOPE_UNCALIBRATED 0",
				title(panel("GYROSCOPE_UNCALIBRATED")));
		assertEquals(1 + 6, panel("GYROSCOPE_UNCALIBRATED").getChildCount());
		assertEquals("unknown sensor ID : 777", text(R.id.textViewUnknownSensorID));
		// The camera is already positioned at zoom 14 before any fix arrives.
		assertAt(35.690144, 139.692541, map.camera.position.target);
		assertEquals(14f, map.camera.position.zoom, 0);
	}

	@Test
	public void readingUpdatesItsOwnPanelAndSavesMinMax() throws Exception {
		startWithAccelerometerAndLight();
		read(accelerometer, 1.23f, -0.5f, 0.2f);

		LinearLayout panel = panel("ACCELEROMETER");
		assertEquals("ACCELEROMETER 1", title(panel));
		assertEquals("X :  +1.23 m/sec^2", axis(panel, 0));
		assertEquals("Y :  -0.50 m/sec^2", axis(panel, 1));
		assertEquals("Z :  +0.20 m/sec^2", axis(panel, 2));
		// The range is -1.23..1.23, so Y = -0.5 sits at (-0.5 + 1.23) / 2.46 × 1000 ≈ 296.7,
		// within 1 of 296.
		assertEquals(296, bar(panel, 1), 1);
		// Axis 1 read only -0.5, yet its range is ±1.23: the accelerometer range spans the largest
		// magnitude on any axis and is symmetric about zero.
		assertEquals(-1.23f, saved("ACCELEROMETER_Min_1"), 1e-4);
		assertEquals(1.23f, saved("ACCELEROMETER_Max_1"), 1e-4);
		assertEquals("LIGHT 0", title(panel("LIGHT")));
		// A panel shows no axis text until its first reading.
		assertEquals("", axis(panel("LIGHT"), 0));

		read(light, 12.5f);
		assertEquals("12.50 lx", axis(panel("LIGHT"), 0));
		// A light reading leaves the accelerometer count unchanged.
		assertEquals("ACCELEROMETER 1", title(panel));
	}

	@Test
	public void zeroCentredRangeIsSymmetricPlainRangeFollowsReadings()
			throws Exception {
		startWithAccelerometerAndLight();
		read(accelerometer, 2f, -3f, 1f);
		// All zeros do not shrink the ±3 range taken from the first reading, and Z = 0 sits at its
		// middle, giving 500.
		read(accelerometer, 0f, 0f, 0f);
		for (int i = 0; i < 3; i++) {
			assertEquals(-3f, saved("ACCELEROMETER_Min_" + i), 1e-4);
			assertEquals(3f, saved("ACCELEROMETER_Max_" + i), 1e-4);
		}
		assertEquals(500, bar(panel("ACCELEROMETER"), 2), 1);

		read(light, 10f);
		read(light, 20f);
		// Light keeps a plain range of 10..20 from its readings; 15 is halfway, so 500.
		read(light, 15f);
		assertEquals(10f, saved("LIGHT_Min_0"), 1e-4);
		assertEquals(20f, saved("LIGHT_Max_0"), 1e-4);
		assertEquals(500, bar(panel("LIGHT"), 0), 1);
	}

	@Test
	public void tapOnPanelShowsItsMinMax() throws Exception {
		startWithAccelerometerAndLight();
		read(accelerometer, 1.5f, 0f, 0f);
		read(light, 10f);
		read(light, 20f);

		assertTrue(minMax("ACCELEROMETER").matches(
				"ACCELEROMETER sensor Min & Max\nMin&Max=-1\\.50*\\d*\n\n\n"));
		assertTrue(minMax("LIGHT").matches(
				"LIGHT sensor Min & Max\nMin=9\\.99\\d* Max=20\\.0\n\n\n"));
	}

	@Test
	public void minMaxIsReadBackOnTheNextStart() throws Exception {
		startWithAccelerometerAndLight();
		read(accelerometer, 4f, 0f, 0f);
		// Preferences outlive the destroyed activity within one test, so the next start can read
		// them back.
		controller.pause().stop().destroy();

		// start() replaces controller, activity and map with those of a new instance.
		start();
		assertTrue(minMax("ACCELEROMETER").startsWith(
				"ACCELEROMETER sensor Min & Max\nMin&Max=-4.0"));
		read(accelerometer, 1f, 0f, 0f);
		// The restored -4 is not lowered by the smaller reading of 1.
		assertEquals(-4f, saved("ACCELEROMETER_Min_0"), 1e-4);
	}

	@Test
	public void longPressClearsMinMaxAndNextReadingStartsAfresh()
			throws Exception {
		startWithAccelerometerAndLight();
		read(accelerometer, 5f, 0f, 0f);

		// performLongClick returns true only when a long-click listener handled it.
		assertTrue(panel("ACCELEROMETER").performLongClick());
		assertEquals("ACCELEROMETERsensor Min&Max cleared",
				ShadowToast.getTextOfLatestToast());
		// After clearing, the panel shows 0.0 until the next reading.
		assertTrue(minMax("ACCELEROMETER").contains("Min&Max=0.0\n"));

		read(accelerometer, 1f, 0f, 0f);
		assertTrue(minMax("ACCELEROMETER").contains("Min&Max=-1.0"));
		// The range restarts from the next reading alone, so Max is 1 rather than the earlier 5.
		assertEquals(1f, saved("ACCELEROMETER_Max_0"), 1e-4);
	}

	@Test
	public void fixesFillTextsAndMap() throws Exception {
		start();
		fix(LocationManager.GPS_PROVIDER, 35.0, 139.0);
		assertTrue(text(R.id.textViewLocationGpsInformation).startsWith(
				"Location (GPS) #1\n    Time: "));
		assertTrue(text(R.id.textViewLocationGpsInformation).contains(
				"    Lat: 35.0000000\n    Lon:139.0000000\n"));
		assertTrue(text(R.id.textViewLocationGpsInformation).endsWith(
				"Accuracy:20.0\n    Speed:0.0\n    Bearing:0.0"));
		// Diff stays empty until both providers have a fix.
		assertEquals("", text(R.id.textViewLocationDiff));
		assertEquals(1, map.markers.size());
		assertEquals(R.drawable.ic_location_gps, map.markers.get(0).options.icon.resourceId);
		assertEquals(1, map.circles.size());
		assertEquals(0, map.polylines.size());
		assertAt(35.0, 139.0, map.camera.position.target);
		assertEquals(17f, map.camera.position.zoom, 0);

		// NETWORK_PROVIDER fixes are shown as "Wifi"; 0.001 degrees of latitude is about 111 m,
		// matching the 110.9 pattern.
		fix(LocationManager.NETWORK_PROVIDER, 35.001, 139.0);
		assertTrue(text(R.id.textViewLocationWifiInformation).startsWith(
				"Location (Wifi) #1"));
		assertTrue(text(R.id.textViewLocationDiff).matches(
				"Diff GPS and Wifi =110\\.9\\d{4}m"));
		assertEquals(2, map.markers.size());
		assertEquals(R.drawable.ic_location_wifi, map.markers.get(1).options.icon.resourceId);
		assertEquals(2, map.circles.size());
		assertEquals(1, linesOfColor(0xAAFF0000));
		// With two fixes the camera fits both, and the bounds take per-axis min and max: southwest
		// 35.0/139.0, northeast 35.001/139.0.
		assertAt(35.0, 139.0, map.camera.bounds.southwest);
		assertAt(35.001, 139.0, map.camera.bounds.northeast);

		CameraUpdate bounds = map.camera;
		fix(LocationManager.GPS_PROVIDER, 35.002, 139.0);
		assertTrue(text(R.id.textViewLocationGpsInformation).startsWith(
				"Location (GPS) #2"));
		// The existing GPS marker is moved, while its circle is removed and a new one appended, so
		// the count stays 2 and index 1 is the new GPS circle.
		assertAt(35.002, 139.0, map.markers.get(0).options.position);
		assertEquals(2, map.circles.size());
		assertAt(35.002, 139.0, map.circles.get(1).options.center);
		// The red line is replaced, not added, and one green segment joins the two GPS fixes.
		assertEquals(1, linesOfColor(0xAAFF0000));
		assertEquals(1, linesOfColor(android.graphics.Color.GREEN));
		// A later fix leaves the camera where the earlier bounds update put it.
		assertSame(bounds, map.camera);
	}

	@Test
	public void trackKeepsTheLast1000LinesPerProvider() throws Exception {
		start();
		// 1003 fixes give 1002 segments, of which the two oldest are dropped.
		for (int i = 0; i <= 1002; i++) {
			fix(LocationManager.GPS_PROVIDER, 35.0 + i * 1e-5, 139.0);
		}
		assertEquals(1000, linesOfColor(android.graphics.Color.GREEN));
		// With no network fixes every line is green, so index 0 is the oldest kept segment,
		// starting at fix 2.
		assertAt(35.0 + 2e-5, 139.0, map.polylines.get(0).options.points.get(0));
	}

	@Test
	public void tapsOnPositionTextsMoveCameraOnlyAfterFixes() throws Exception {
		start();
		CameraUpdate first = map.camera;
		activity.findViewById(R.id.textViewLocationGpsInformation).performClick();
		activity.findViewById(R.id.textViewLocationWifiInformation).performClick();
		activity.findViewById(R.id.textViewLocationDiff).performClick();
		// Before any fix, taps on the position texts leave the camera unchanged.
		assertSame(first, map.camera);

		fix(LocationManager.GPS_PROVIDER, 35.0, 139.0);
		fix(LocationManager.NETWORK_PROVIDER, 35.001, 139.001);
		activity.findViewById(R.id.textViewLocationWifiInformation).performClick();
		assertAt(35.001, 139.001, map.camera.position.target);
		// A tap on a provider text centres on its last fix at zoom 17; a tap on Diff fits both
		// fixes.
		assertEquals(17f, map.camera.position.zoom, 0);
		activity.findViewById(R.id.textViewLocationGpsInformation).performClick();
		assertAt(35.0, 139.0, map.camera.position.target);
		activity.findViewById(R.id.textViewLocationDiff).performClick();
		assertAt(35.0, 139.0, map.camera.bounds.southwest);
		assertAt(35.001, 139.001, map.camera.bounds.northeast);
	}

	@Test
	public void batteryBroadcastRewritesBatteryText() throws Exception {
		start();
		battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
		battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		// Temperature is given in tenths of a degree and voltage in millivolts, hence 25.0℃ and
		// 4.0V.
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 250);
		battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4000);
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		context.sendBroadcast(battery);
		// Idling delivers the broadcast to the registered receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Battery information\n    CellKind : Li-ion\n"
				+ "    Health : OVERHEAT\n    CellRemine : 80/100\n"
				+ "    Temprature : 25.0℃\n    Voltage : 4.0V\n"
				+ "    CableKind : USB\n    ChargingState : CHARGING",
				text(R.id.textViewBatteryInformation));
	}

	@Test
	public void pauseStopsAllUpdatesAndResumeStartsThemAgain() throws Exception {
		sensors.addSensor(accelerometer);
		start();
		// Two rounds show that resume registers each listener again exactly once, not that it
		// merely keeps the first registration.
		for (int round = 0; round < 2; round++) {
			// The activity itself is the sensor listener.
			assertTrue(sensors.hasListener(activity));
			assertEquals(1, shadowOf(locations).getLocationUpdateListeners(
					LocationManager.GPS_PROVIDER).size());
			assertEquals(1, shadowOf(locations).getLocationUpdateListeners(
					LocationManager.NETWORK_PROVIDER).size());
			assertTrue(shadowOf(RuntimeEnvironment.getApplication())
					.hasReceiverForIntent(battery));

			controller.pause();
			assertFalse(sensors.hasListener(activity));
			// No location listener remains for any provider after pause.
			assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
			assertFalse(shadowOf(RuntimeEnvironment.getApplication())
					.hasReceiverForIntent(battery));
			controller.resume();
		}
	}
}
