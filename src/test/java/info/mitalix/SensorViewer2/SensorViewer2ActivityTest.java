package info.mitalix.SensorViewer2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorViewer2ActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowSensorManager sensors = shadowOf(
			(SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
	private ActivityController<? extends Activity> controller;
	private SensorViewer2Activity activity;
	private GoogleMap map;

	// starts the launcher activity named in the manifest, as Android does
	private void start() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName())
						.asSubclass(Activity.class), launch).setup();
		activity = (SensorViewer2Activity) controller.get();
		map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	}

	// the sensor panel whose title starts with the sensor's name
	private LinearLayout panel(String name) {
		LinearLayout root = (LinearLayout) activity
				.findViewById(R.id.globalRootLinearLayout);
		for (int i = 0; i < root.getChildCount(); i++) {
			LinearLayout panel = (LinearLayout) root.getChildAt(i);
			if (title(panel).startsWith(name + " ")) {
				return panel;
			}
		}
		return null;
	}

	private static String title(LinearLayout panel) {
		return ((TextView) panel.getChildAt(0)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsOnePanelPerKnownTypeUnknownTypesAndFirstCamera()
			throws Exception {
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE_UNCALIBRATED));
		sensors.addSensor(ShadowSensor.newInstance(777));
		start();

		LinearLayout root = (LinearLayout) activity
				.findViewById(R.id.globalRootLinearLayout);
		assertEquals(2, root.getChildCount());
		assertEquals("ACCELEROMETER 0", title(panel("ACCELEROMETER")));
		assertEquals(1 + 3, panel("ACCELEROMETER").getChildCount());
		assertEquals(2, ((FrameLayout) panel("ACCELEROMETER").getChildAt(1))
				.getChildCount());
		assertEquals("GYROSCOPE_UNCALIBRATED 0",
				title(panel("GYROSCOPE_UNCALIBRATED")));
		assertEquals(1 + 6, panel("GYROSCOPE_UNCALIBRATED").getChildCount());
		assertEquals("unknown sensor ID : 777", text(R.id.textViewUnknownSensorID));
		assertEquals(35.690144, map.camera.position.target.latitude, 0);
		assertEquals(139.692541, map.camera.position.target.longitude, 0);
		assertEquals(14f, map.camera.position.zoom, 0);
	}
}
