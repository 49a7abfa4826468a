/*
 * Builds a live dashboard of the device's sensors, its GPS and network locations, and its battery
 * state. In onCreate, the activity creates one SensorInfoClass panel per distinct known sensor
 * type, one LocationInfoClass per location provider, the map drawer and the battery reader.
 * onResume registers every listener and onPause removes them, so updates arrive only while the
 * screen is active. Each sensor event is passed to every panel, and each panel ignores types other
 * than its own. Each location fix goes to DrawLocationInformationClass, which updates text,
 * marker, accuracy circle, trail and the GPS-to-network line. Per-axis min/max ranges persist in
 * the "SensorMinMaxVal" shared preferences.
 */
package info.mitalix.SensorViewer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity itself is the single SensorEventListener for all panels, so one unregisterListener
 * call in onPause stops every sensor at once.
 */
public class SensorViewer2Activity extends FragmentActivity implements
		SensorEventListener {

	/**
	 * Obtained in onCreate and shared with every SensorInfoClass, which uses it to register the
	 * activity as listener for its own sensor type.
	 */
	private SensorManager sensorManager = null;

	/**
	 * Holds only panels for recognised sensor types, at most one per type, in the order the system
	 * lists the sensors; this is also the order the panels appear on screen.
	 */
	List<SensorInfoClass> sensorList = new ArrayList<SensorInfoClass>();

	/**
	 * Created at the end of onCreate, after setContentView, because its field initializer looks up
	 * a view in the inflated layout.
	 */
	BatteryInfoClass battery = null;

	// 未知のセンサのIDと名前
	private int[] unknownSensorID = new int[50];
	/**
	 * Parallel to unknownSensorID: a slot holds the name and vendor of the sensor whose type sits
	 * at the same index.
	 */
	private String[] unknownSensorName = new String[50];

	// 各センサの表示を追加していくルートのレイアウト
	private LinearLayout globalRootLinearLayout = null;

	// センサのMin/Max表示用
	private TextView textViewSensorMinMax = null;

	/**
	 * Filled once in onCreate from the map fragment; the map drawer and its click listeners draw
	 * on it and move its camera.
	 */
	private GoogleMap mMap = null;

	/**
	 * onCreateメソッド
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before any findViewById call below, and before constructing
		// the helper classes, because they look up views too.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Every SensorInfoClass constructor appends its panel to this layout, so it must be found
		// before the sensor loop further down.
		globalRootLinearLayout = (LinearLayout) findViewById(R.id.globalRootLinearLayout);
		TextView textViewUnknownSensorID = (TextView) findViewById(R.id.textViewUnknownSensorID);
		textViewSensorMinMax = (TextView) findViewById(R.id.textViewSensorMinMax);

		// 1.センサーマネージャクラスのインスタンスを取得する。
		sensorManager = (SensorManager) this
				.getSystemService(SENSOR_SERVICE);

		// 地図（カメラを初めの位置へ）
		if (mMap == null) {
			// Starts the camera at a fixed coordinate with zoom 14; the first location fix later
			// moves it to the device's position.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			CameraPosition pos = new CameraPosition.Builder()
						.target(new LatLng(35.690144, 139.692541))
						.zoom(14).build();
				mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(pos));
		}

		// 測位オブジェクトの生成 (0:GPS , 1:Wifi)
		for (int i = 0; i < locationInfo.length; i++) {
			// Index 0 becomes the GPS provider and index 1 the network provider. The array is a
			// field initializer declared lower in the class, but it is already allocated when
			// onCreate runs.
			locationInfo[i] = new LocationInfoClass(i);
		}
		// Its constructor looks up the location text views and attaches their click listeners, so
		// it needs the inflated layout.
		drawInformation = new DrawLocationInformationClass();

		// 2.センサーマネージャクラスのインスタンスから端末上のセンサーリストを取得する。
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

		// Devices can report several sensors of the same type, but registration later uses
		// getDefaultSensor for the type. Only the first sensor of each type gets a panel.
		for (Sensor sensor : sensors) {

			// 同じセンサタイプIDのセンサは1つのみ登録する
			boolean registeredFlag = false;
			for (SensorInfoClass sic : sensorList) {
				if (sic.getSensorType() == sensor.getType()) {
					registeredFlag = true;
					break;
				}
			}
			if (registeredFlag == true) {
				continue;
			}

			// 既知のセンサをリストとして登録する
			SensorInfoClass sensorInfo = new SensorInfoClass(sensor.getType());
			// For an unrecognised type, the constructor returns early with no arrays and no view.
			// Such an object is never added to sensorList and only its type is recorded.
			if (sensorInfo.getUnknownSensorFlag() == false) {
				sensorList.add(sensorInfo);
			} else {
				// 未知のセンサに関する情報も表示したいので取得しておく
				String text = "unknown sensor ID :";
				// A zero slot counts as empty. The loop appends each stored ID it passes, then
				// stores and appends the new one. For example, with slots [20, 0, ...] and a new
				// type 30, the label reads "unknown sensor ID : 20 30". If all 50 slots are full,
				// every stored ID is listed and the new type is not stored.
				for (int i = 0; i < unknownSensorID.length; i++) {
					if (unknownSensorID[i] == 0) {
						unknownSensorID[i] = sensor.getType();
						unknownSensorName[i] = sensor.getName() + " "
								+ sensor.getVendor();
						text += " " + unknownSensorID[i];
						break;
					}
					text += " " + unknownSensorID[i];
				}
				// The label is rewritten for each unknown type found, so the final text lists all
				// of them.
				textViewUnknownSensorID.setText(text);
			}
		}

		// バッテリの情報作成
		battery = new BatteryInfoClass();

	} // onCreate()

	/**
	 * onResume(レジューム)時の処理
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// センサ開始 (Gpsセンサ、とWifiセンサ)
		for (int i = 0; i < locationInfo.length; i++) {
			// Location updates start before sensor registration. Both are undone in onPause, so
			// the pairs stay balanced across pause and resume.
			locationInfo[i].sensorOn();
		}

		for (SensorInfoClass sensor : sensorList) {
			// 3.検出したセンサーでonSensorChangedが呼び出されるようにリスナーを登録する。
			sensor.registSensorListener(this);
		}

		// バッテリ情報リスナ- 登録
		battery.registReceiver();

	} // onResume()

	/**
	 * onPause(ポーズ)時の処理
	 */
	@Override
	protected void onPause() {

		// Removes this listener from every sensor it was registered for, which covers all panels
		// in one call.
		sensorManager.unregisterListener(this);

		// センサ停止 (Gpsセンサ、とWifiセンサ)
		for (int i = 0; i < locationInfo.length; i++) {
			locationInfo[i].sensorOff();
		}

		// バッテリ情報レシーバー 登録解除
		battery.unregistReceiver();

		// Listeners are released before the superclass pause, so no callbacks reach a view that is
		// being paused.
		super.onPause();

	} // onPause()

	/**
	 * Accuracy changes are not shown; the method exists only to satisfy SensorEventListener.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// 4.センサーの精度が変更された時の処理
	}

	/**
	 * Each panel compares the event's type with its own and returns early on a mismatch, so only
	 * the matching panel updates its range and bars.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 5.センサーの値が変化した時の処理

		// センサ値をコピーして各センサ表示クラスへ渡す
		float[] values = Arrays.copyOf(event.values, event.values.length);

		for (SensorInfoClass sensor : sensorList) {
			sensor.redrawSensorInfo(event.sensor.getType(), values);
		}

	} // onSensorChanged()

	// -------------------------------------------------
	// 測位関連
	// -------------------------------------------------
	// 測位オブジェクト (0:GPS , 1:Wifi)
	private LocationInfoClass[] locationInfo = new LocationInfoClass[2];

	// 地図と測位情報の描画を担う
	private DrawLocationInformationClass drawInformation = null;

	// ==========================================================================
	// 測位情報の描画クラス（地図上のマーカー・精度円・軌跡とテキスト表示）
	// ==========================================================================
	public class DrawLocationInformationClass {

		/**
		 * Caps the trail segments kept per provider. Each new fix adds one segment, and the oldest
		 * is removed from the map once the cap is exceeded.
		 */
		private final int LOCATIONHISTORYLINE_KEEP_NUM; // 保持する軌跡線の最大数
		/**
		 * Moves only forward: 0 until the first fix of either provider, then 1, then 2 once both
		 * providers have reported. After that the camera is no longer moved automatically.
		 */
		private int movedToNowLocationKaisuu; // 0:未移動 1:初回測位点へ移動済 2:両測位点を表示済
		/**
		 * Per-provider fix counters shown as "#n" in the location text; index 0 is GPS and index 1
		 * is the network provider, as in every array here.
		 */
		private int[] updateKaisuu;
		private String[] sensorNameString;
		private TextView[] textViewLocationInformation;
		private Marker[] marker;
		private Polyline lastBetweenLine; // GPSとWifiの測位点を結ぶ線
		/**
		 * Stays null until the provider's first fix. The click listeners and the distance and line
		 * code check for null before using it.
		 */
		private LatLng[] locationCenter;
		/**
		 * The previous fix, kept so a trail segment can join it to the new one; it is null until
		 * the second fix.
		 */
		private LatLng[] locationCenter_old;
		private double[] circleRadius;
		/**
		 * Holds the accuracy circle currently on the map, so the next fix can remove it before
		 * drawing the new one.
		 */
		private Circle[] lastCircle;
		/**
		 * Two lists, one per provider, each ordered oldest first so that the oldest segment can be
		 * dropped at index 0.
		 */
		private ArrayList<ArrayList<Polyline>> locationHistoryLine;
		private TextView textViewLocationDiff;

		// ----------------------------------------------------------------------
		// コンストラクタ
		// ----------------------------------------------------------------------
		public DrawLocationInformationClass() {
			// All arrays are sized 2 to match the two providers in locationInfo.
			LOCATIONHISTORYLINE_KEEP_NUM = 1000;
			movedToNowLocationKaisuu = 0;
			updateKaisuu = new int[] { 0, 0 };
			sensorNameString = new String[] { "GPS", "Wifi" };
			textViewLocationInformation = new TextView[2];
			marker = new Marker[2];
			lastBetweenLine = null;
			locationCenter = new LatLng[2];
			locationCenter_old = new LatLng[2];
			circleRadius = new double[2];
			lastCircle = new Circle[2];
			locationHistoryLine = new ArrayList<ArrayList<Polyline>>();

			for (int i = 0; i < 2; i++) {
				locationCenter[i] = null;
				locationCenter_old[i] = null;
				circleRadius[i] = 0.0;
				lastCircle[i] = null;
			}
			for (int i = 0; i < 2; i++) {
				locationHistoryLine.add(new ArrayList<Polyline>());
			}

			// The view lookups run against the activity's inflated layout, so this constructor
			// must run after setContentView.
			textViewLocationInformation[0] = (TextView) findViewById(R.id.textViewLocationGpsInformation);
			textViewLocationInformation[1] = (TextView) findViewById(R.id.textViewLocationWifiInformation);
			textViewLocationDiff = (TextView) findViewById(R.id.textViewLocationDiff);

			// タップでGPSの測位点へカメラ移動
			textViewLocationInformation[0]
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Before the first GPS fix there is no point to show, so the tap does
							// nothing.
							if (locationCenter[0] != null) {
								CameraPosition pos = new CameraPosition.Builder()
										.target(locationCenter[0]).zoom(17)
										.build();
								mMap.animateCamera(CameraUpdateFactory
										.newCameraPosition(pos));
							}
						}
					});

			// タップでWifiの測位点へカメラ移動
			textViewLocationInformation[1]
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (locationCenter[1] != null) {
								CameraPosition pos = new CameraPosition.Builder()
										.target(locationCenter[1]).zoom(17)
										.build();
								mMap.animateCamera(CameraUpdateFactory
										.newCameraPosition(pos));
							}
						}
					});

			// タップで両測位点が収まるようにカメラ移動
			textViewLocationDiff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fitting both points needs a fix from each provider; the 50 is the padding in
					// pixels around the bounds.
					if (locationCenter[0] != null && locationCenter[1] != null) {
						LatLngBounds bounds = new LatLngBounds.Builder()
								.include(locationCenter[0])
								.include(locationCenter[1]).build();
						mMap.animateCamera(CameraUpdateFactory
								.newLatLngBounds(bounds, 50));
					}
				}
			});
		}

		// ----------------------------------------------------------------------
		// 測位結果の反映 (provider 0:GPS , 1:Wifi)
		// ----------------------------------------------------------------------
		public void setLocationCenter(int provider, Location location) {
			// Runs on the main thread, because requestLocationUpdates was called from onResume
			// without a looper, so drawing on the map and views here is allowed.
			updateKaisuu[provider]++;

			double lat = location.getLatitude();
			double lon = location.getLongitude();
			// The accuracy in metres becomes the radius of the accuracy circle drawn below.
			double radius = location.getAccuracy();

			// 前回の精度円を消去
			if (lastCircle[provider] != null) {
				// The old circle is removed before the centre is replaced, so each provider has at
				// most one circle on the map.
				lastCircle[provider].remove();
			}

			// The current centre moves to _old before being overwritten, so the trail segment
			// below runs from the previous fix to this one.
			locationCenter_old[provider] = locationCenter[provider];
			locationCenter[provider] = new LatLng(lat, lon);
			circleRadius[provider] = radius;

			// 測位情報のテキスト表示
			String text = "Location (" + sensorNameString[provider] + ") #"
					+ updateKaisuu[provider] + "\n";
			// DateFormat.format accepts a Number as epoch milliseconds, so the fix time is printed
			// with millisecond precision.
			text += "    Time: "
					+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS")
							.format(location.getTime()) + "\n";
			text += "    Lat:" + String.format("%11.7f", lat) + "\n";
			text += "    Lon:" + String.format("%11.7f", lon) + "\n";
			text += "    Alt:"
					+ String.format("%11.7f", location.getAltitude()) + "\n";
			text += "    Accuracy:" + String.valueOf(location.getAccuracy())
					+ "\n";
			text += "    Speed:" + String.valueOf(location.getSpeed()) + "\n";
			text += "    Bearing:" + String.valueOf(location.getBearing());
			textViewLocationInformation[provider].setText(text);

			// GPSとWifiの測位点間の距離
			if (locationCenter[0] != null && locationCenter[1] != null) {
				// distanceBetween writes the distance in metres into dist[0]; the array must have
				// at least one element.
				float[] dist = new float[1];
				Location.distanceBetween(locationCenter[0].latitude,
						locationCenter[0].longitude, locationCenter[1].latitude,
						locationCenter[1].longitude, dist);
				textViewLocationDiff.setText("Diff GPS and Wifi ="
						+ String.format("%9.5fm", dist[0]));
			}

			// 軌跡線 (GPS:緑 , Wifi:青)
			int[] lineColor = { Color.GREEN, Color.BLUE };
			// The first fix of a provider has no earlier point, so it draws no segment.
			if (locationCenter_old[provider] != null) {
				PolylineOptions options = new PolylineOptions();
				options.add(locationCenter_old[provider])
						.add(locationCenter[provider])
						.color(lineColor[provider]).width(5);
				locationHistoryLine.get(provider).add(mMap.addPolyline(options));

				// 保持数を超えたら古い軌跡線から消去
				if (LOCATIONHISTORYLINE_KEEP_NUM < locationHistoryLine.get(
						provider).size()) {
					locationHistoryLine.get(provider).get(0).remove();
					locationHistoryLine.get(provider).remove(0);
				}
			}

			// GPSとWifiの測位点を結ぶ線（半透明の赤）
			if (locationCenter[0] != null && locationCenter[1] != null) {
				// Only one connecting line exists at a time: the previous one is removed and
				// replaced whenever either provider reports while both have a fix.
				if (lastBetweenLine != null) {
					lastBetweenLine.remove();
					lastBetweenLine = null;
				}
				PolylineOptions options = new PolylineOptions();
				options.add(locationCenter[0]).add(locationCenter[1])
						.color(0xAAFF0000).width(5);
				lastBetweenLine = mMap.addPolyline(options);
			}

			// 精度円
			CircleOptions options = new CircleOptions();
			// The radius is in metres, so the circle scales with map zoom. Colours follow the
			// trail colours: green for GPS, blue for network.
			options.center(locationCenter[provider])
					.radius(circleRadius[provider]).strokeWidth(4);
			if (provider == 0) {
				options.fillColor(0x3300FF00).strokeColor(Color.GREEN);
			} else {
				options.fillColor(0x330000FF).strokeColor(Color.BLUE);
			}
			lastCircle[provider] = mMap.addCircle(options);

			// マーカー（初回は生成、以降は移動のみ）
			if (marker[provider] == null) {
				int[] markerIcon = { R.drawable.ic_location_gps,
						R.drawable.ic_location_wifi };
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions
						.position(new LatLng(lat, lon))
						.title("Loc by " + sensorNameString[provider])
						.snippet("( Lat , Lon )=( " + lat + " , " + lon + " )")
						.icon(BitmapDescriptorFactory
								.fromResource(markerIcon[provider]));
				marker[provider] = mMap.addMarker(markerOptions);
			} else {
				marker[provider].setPosition(new LatLng(lat, lon));
			}

			// 初回測位でその地点へ、両方そろったら両測位点が収まるようにカメラ移動
			if (movedToNowLocationKaisuu == 0) {
				movedToNowLocationKaisuu = 1;
				CameraPosition pos = new CameraPosition.Builder()
						.target(new LatLng(lat, lon)).zoom(17).build();
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
			} else if (movedToNowLocationKaisuu == 1
					&& locationCenter[0] != null && locationCenter[1] != null) {
				movedToNowLocationKaisuu = 2;
				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(locationCenter[0]).include(locationCenter[1])
						.build();
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
						50));
			}
		}
	}

	/**
	 * One instance per provider. Each forwards its fixes to the shared drawer with its own index,
	 * so the drawer knows which slot to update.
	 */
	private class LocationInfoClass implements LocationListener {

		private LocationManager mLocationManager;
		private String provider_string = null;
		private int provider; /* 0=gps ,1=wifi */

		/**
		 * コンストラクタ
		 * 
		 * @param gpsOrWifi 0=GPS , 1=Wifi
		 */
		public LocationInfoClass(int gpsOrWifi) {
			this.provider = gpsOrWifi;
			// Index 0 selects the GPS provider; any other value selects the network provider.
			provider_string = (gpsOrWifi == 0) ? LocationManager.GPS_PROVIDER
					: LocationManager.NETWORK_PROVIDER;
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		/**
		 * 通知のリスナへの登録
		 */
		public void sensorOn() {
			// A minimum time and distance of 0 ask for every update the provider produces. The
			// activity is the context, so the matching sensorOff in onPause is needed to stop
			// them.
			if (mLocationManager != null) {
				// 通知のリスナへの登録
				mLocationManager.requestLocationUpdates(provider_string,
						0, 0, this);
			}
		}

		/**
		 * 通知の停止
		 */
		public void sensorOff() {
			if (mLocationManager != null) {
				// Removes all requests made with this listener. One call undoes sensorOn whatever
				// its provider.
				mLocationManager.removeUpdates(this);
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			// drawInformation is created in onCreate, before onResume starts any updates, so it is
			// set when fixes arrive.
			drawInformation.setLocationCenter(this.provider, location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// ステータスが変更された時の処理
			// status :
			// OUT_OF_SERVICE(サービス圏外) ・TEMPORARILY_UNAVAILABLE(一時的に取得不能状態)・AVAILABLE(利用可能状態)
		}
	}

	// ==========================================================================
	// private class for buttery info
	// --------------------------------------------------------------------------
	// バッテリ情報初期化（プライベートクラスの生成）
	// --------------------------------------------------------------------------
	private class BatteryInfoClass {

		/**
		 * Initialised when the object is constructed, which happens after setContentView in
		 * onCreate, so the lookup finds the inflated view.
		 */
		private TextView textViewBatteryInformation = (TextView) findViewById(R.id.textViewBatteryInformation);

		// ----------------------------------------------------------------------
		// コンストラクタ
		// ----------------------------------------------------------------------
		public BatteryInfoClass() {
		}

		// ----------------------------------------------------------------------
		// レシーバ登録
		// ----------------------------------------------------------------------
		public void registReceiver() {
			// IntentFilterオブジェクトを生成
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is called with the
			// current state right after registration and then on each change.
			registerReceiver(mBroadcastReceiver, mFilter);
		}

		// ----------------------------------------------------------------------
		// レシーバ × 解除
		// ----------------------------------------------------------------------
		public void unregistReceiver() {
			// Must follow a matching registReceiver; onPause calls it after the registration made
			// in onResume.
			unregisterReceiver(mBroadcastReceiver);
		}

		// ----------------------------------------------------------------------
		// レシーバクラスの本体 / インナークラスのメソッド=onReceiver
		// ----------------------------------------------------------------------
		public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Only the battery action is registered, but the check keeps other actions from
				// being parsed.
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Health
					int health = intent.getIntExtra(
							BatteryManager.EXTRA_HEALTH, 0);

					// レベル（現在の残量）
					int level = intent.getIntExtra(
							BatteryManager.EXTRA_LEVEL, 0);

					// Scale
					int scale = intent.getIntExtra(
							BatteryManager.EXTRA_SCALE, 0);

					// Plugged
					// BATTERY_PLUGGED_AC / BATTERY_PLUGGED_USB が来る想定
					int plugged = intent.getIntExtra(
							BatteryManager.EXTRA_PLUGGED, 0);

					// Status
					int status = intent.getIntExtra(
							BatteryManager.EXTRA_STATUS, 0);

					// Technology
					String technology = intent
							.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

					// temperature
					int temperature = intent.getIntExtra(
							BatteryManager.EXTRA_TEMPERATURE, 0);

					// voltage
					int voltage = intent.getIntExtra(
							BatteryManager.EXTRA_VOLTAGE, 0);

					// 表示テキストの作成
					String text = "Battery information\n";
					text += "    CellKind : " + technology + "\n";

					switch (health) {
					case BatteryManager.BATTERY_HEALTH_DEAD:
						text += "    Health : DEAD\n";
						break;
					case BatteryManager.BATTERY_HEALTH_GOOD:
						text += "    Health : GOOD\n";
						break;
					case BatteryManager.BATTERY_HEALTH_OVERHEAT:
						text += "    Health : OVERHEAT\n";
						break;
					case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
						text += "    Health : OVER_VOLTAGE\n";
						break;
					case BatteryManager.BATTERY_HEALTH_UNKNOWN:
						text += "    Health : UNKNOWN\n";
						break;
					case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
						text += "    Health : UNSPECIFIED_FAILURE\n";
						break;
					default:
						text += "    Health : UNKNOWN\n";
						break;

					}

					// Level is out of scale, so 85 with scale 100 prints "85/100" rather than a
					// percentage.
					text += "    CellRemine : " + level + "/" + scale + "\n";

					// The extra is in tenths of a degree Celsius, so 312 prints as about 31.2; the
					// double product can show extra digits.
					text += "    Temprature : " + temperature * 0.1
							+ "℃\n";
					// The extra is in millivolts, so 4123 prints as about 4.123 V.
					text += "    Voltage : " + voltage * 0.001 + "V\n";

					// Only AC and USB are named; 0 (unplugged) and any other source fall to
					// UNKNOWN.
					switch (plugged) {
					case BatteryManager.BATTERY_PLUGGED_AC:
						text += "    CableKind : AC\n";
						break;
					case BatteryManager.BATTERY_PLUGGED_USB:
						text += "    CableKind : USB\n";
						break;
					default:
						text += "    CableKind : UNKNOWN\n";
						break;
					}

					// This switch has no default, so an unlisted status adds no ChargingState
					// line.
					switch (status) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
						text += "    ChargingState : CHARGING";
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						text += "    ChargingState : DISCHARGING";
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						text += "    ChargingState : FULL";
						break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						text += "    ChargingState : NOT_CHARGING";
						break;
					case BatteryManager.BATTERY_STATUS_UNKNOWN:
						text += "    ChargingState : UNKNOWN";
						break;
					}

					textViewBatteryInformation.setText(text);

				} // if
			}// onReceiveメソッド
		};// レシーバクラスの本体（無名クラスのインスタンス生成）
	}

	// ==========================================================================
	// private class for sensor info
	// --------------------------------------------------------------------------
	// センサー状態表示クラス
	// --------------------------------------------------------------------------
	private class SensorInfoClass implements View.OnClickListener, View.OnLongClickListener {

		/**
		 * Chosen by the constructor's type table. An unrecognised type only sets
		 * unknownSensorFlag, and the remaining fields stay unset.
		 */
		private int sensorType = 0;
		private String title;
		private String printFormat;
		/**
		 * When true, every axis shares one range symmetric about zero, sized from the largest
		 * magnitude seen on any axis.
		 */
		private boolean zerocenter; // ゼロを中心に対称なレンジで表示するか
		/**
		 * Number of values shown from each event; extra values in the event array are ignored.
		 */
		private int sensorNum; // センサ数は加速度センサならXYZなどで３とかなるから必要

		public boolean unknownSensorFlag = false; // 未知のセンサ（センサIDが不明）のフラグ

		/**
		 * Min and max are stored per axis and persisted as strings. The pair 0/0 means "no range
		 * yet" and makes the next reading seed the range.
		 */
		private float[] sensorValue;
		private float[] sensorMin;
		private float[] sensorMax;
		/**
		 * Counts events handled by this panel; the title shows the count after the sensor name.
		 */
		private int kousinkaisuu = 0; // 更新回数

		/**
		 * Each axis gets a frame that stacks its text view over its progress bar, so the value is
		 * drawn on top of the bar.
		 */
		private FrameLayout[] framelayout;
		private ProgressBar[] progressbar;
		private TextView[] textview;

		private LinearLayout baselinearlayout;
		private TextView titletextview;

		/**
		 * Fills the title, the axis count, the format and the zero-centre flag from the type, then
		 * builds the panel views and loads any saved range. An unknown type returns before any of
		 * that.
		 */
		public SensorInfoClass(int sensorType) {
			this.sensorType = sensorType;

			if (sensorType == (Sensor.TYPE_PRESSURE)) {
				this.title = "PRESSURE"; // 気圧
				this.sensorNum = 1;
				this.printFormat = "%.2f hPa";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_ACCELEROMETER)) {
				this.title = "ACCELEROMETER"; // 加速度センサ
				this.sensorNum = 3;
				this.printFormat = "%+6.2f m/sec^2";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_GYROSCOPE)) {
				this.title = "GYROSCOPE"; // 角速度センサ
				this.sensorNum = 3;
				this.printFormat = "%+6.3f rad/sec";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_ORIENTATION)) {
				this.title = "ORIENTATION"; // 方位センサ
				this.sensorNum = 3;
				this.printFormat = "%+8.3f deg";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_MAGNETIC_FIELD)) {
				this.title = "MAGNETIC_FIELD"; // 磁気センサ
				this.sensorNum = 3;
				this.printFormat = "%+8.3f μT";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_LIGHT)) {
				this.title = "LIGHT"; // 照度センサ
				this.sensorNum = 1;
				this.printFormat = "%.2f lx";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_PROXIMITY)) {
				this.title = "PROXIMITY"; // 近接センサ
				this.sensorNum = 1;
				this.printFormat = "%.2f cm";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_TEMPERATURE)) {
				this.title = "TEMPERATURE"; // 温度センサ
				this.sensorNum = 1;
				this.printFormat = "%.2f ℃";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_GRAVITY)) {
				this.title = "GRAVITY";
				this.sensorNum = 3;
				this.printFormat = "%+6.3f m/sec^2";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_LINEAR_ACCELERATION)) {
				this.title = "LINEAR_ACCELERATION";
				this.sensorNum = 3;
				this.printFormat = "%+8.3f m/sec^2";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_ROTATION_VECTOR)) {
				this.title = "ROTATION_VECTOR";
				this.sensorNum = 3;
				this.printFormat = "%+8.3f";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_RELATIVE_HUMIDITY)) {
				this.title = "RELATIVE_HUMIDITY";
				this.sensorNum = 1;
				this.printFormat = "%.2f %%";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_AMBIENT_TEMPERATURE)) {
				this.title = "AMBIENT_TEMPERATURE";
				this.sensorNum = 1;
				this.printFormat = "%.2f ℃";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)) {
				this.title = "MAGNETIC_FIELD_UNCALIBRATED";
				// Six values are labelled X, Y, Z, X, Y, Z, because the label is taken from the
				// index modulo 3.
				this.sensorNum = 6;
				this.printFormat = "%+8.3f μT";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_GAME_ROTATION_VECTOR)) {
				this.title = "GAME_ROTATION_VECTOR";
				this.sensorNum = 3;
				this.printFormat = "%+8.3f";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
				this.title = "GYROSCOPE_UNCALIBRATED";
				this.sensorNum = 6;
				this.printFormat = "%+6.3f rad/sec";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_SIGNIFICANT_MOTION)) {
				this.title = "SIGNIFICANT_MOTION";
				this.sensorNum = 1;
				this.printFormat = "%f";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_STEP_DETECTOR)) {
				this.title = "STEP_DETECTOR";
				this.sensorNum = 1;
				this.printFormat = "%.0f detect step";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_STEP_COUNTER)) {
				this.title = "STEP_COUNTER";
				this.sensorNum = 1;
				this.printFormat = "%.0f steps";
				this.zerocenter = false;
			} else if (sensorType == (Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)) {
				this.title = "GEOMAGNETIC_ROTATION_VECTOR";
				this.sensorNum = 3;
				this.printFormat = "%+8.3f";
				this.zerocenter = true;
			} else if (sensorType == (Sensor.TYPE_HEART_RATE)) {
				this.title = "HEART_RATE";
				this.sensorNum = 1;
				this.printFormat = "%f";
				this.zerocenter = false;
			} else {
				// Returning here leaves the arrays and views null, so the caller must check
				// getUnknownSensorFlag before using the object as a panel.
				unknownSensorFlag = true;
				return;
			}

			this.sensorValue = new float[sensorNum];
			this.sensorMax = new float[sensorNum];
			this.sensorMin = new float[sensorNum];

			this.framelayout = new FrameLayout[sensorNum];
			this.progressbar = new ProgressBar[sensorNum];
			this.textview = new TextView[sensorNum];

			baselinearlayout = new LinearLayout(SensorViewer2Activity.this);
			baselinearlayout.setOrientation(LinearLayout.VERTICAL);

			titletextview = new TextView(SensorViewer2Activity.this);
			titletextview.setText(title + " " + this.kousinkaisuu);
			titletextview.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			baselinearlayout.addView(titletextview);

			// Keys take the form title_Min_i and title_Max_i, so panels of different types never
			// share entries. A missing key reads as "0", which redraw treats as unset.
			SharedPreferences pref = getSharedPreferences("SensorMinMaxVal", MODE_PRIVATE);

			for (int i = 0; i < sensorNum; i++) {
				sensorValue[i] = 0.0f;
				sensorMin[i] = Float.parseFloat(pref.getString(title + "_Min_"
						+ i, "0"));
				sensorMax[i] = Float.parseFloat(pref.getString(title + "_Max_"
						+ i, "0"));

				framelayout[i] = new FrameLayout(SensorViewer2Activity.this);
				baselinearlayout.addView(framelayout[i]);
				// Click and long-click are attached to the whole panel, so tapping anywhere on it
				// shows or clears the range for all axes.
				baselinearlayout.setOnClickListener(this);
				baselinearlayout.setOnLongClickListener(this);

				progressbar[i] = new ProgressBar(SensorViewer2Activity.this,
						null, android.R.attr.progressBarStyleHorizontal);
				// Progress runs from 0 to 1000, the scale redrawSensorInfo multiplies by, giving
				// 0.1% resolution.
				progressbar[i].setMax(1000);
				framelayout[i].addView(progressbar[i],
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

				textview[i] = new TextView(SensorViewer2Activity.this);
				textview[i].setGravity(Gravity.CENTER);
				textview[i].setTextColor(Color.BLACK);
				textview[i].setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
				textview[i].setShadowLayer(1, 3, 3, Color.WHITE);
				framelayout[i].addView(textview[i],
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

			} // forループ

			// Panels are appended in construction order, one below another in the root layout.
			globalRootLinearLayout.addView(baselinearlayout);

		} // コンストラクタ終わり

		// -------------------------------------------------
		// OnClickListenerインターフェースだったので必要
		// -------------------------------------------------
		@Override
		public void onClick(View v) {
			// Shows the saved range of this panel in the shared min/max text view, replacing
			// whatever panel was shown before.
			String text;

			text = this.title + " sensor Min & Max\n";
			// A zero-centred range is the same on every axis after redraw, so one value is shown.
			// For a range of -9.8 to +9.8, sensorMin[0] prints as -9.8.
			if (this.zerocenter == true) {
				text += "Min&Max=" + sensorMin[0] + "\n\n\n";
			} else if (this.sensorNum == 1) {
				text += "Min=" + sensorMin[0] + " Max=" + sensorMax[0]
						+ "\n\n\n";
			} else {
				for (int i = 0; i < this.sensorNum; i++) {
					// Axis letters come from 'X' + i, so indexes 0, 1 and 2 give X, Y and Z.
					text += "Min[" + (char) ('X' + i) + "]=" + sensorMin[i]
							+ " Max[" + (char) ('X' + i) + "]=" + sensorMax[i]
							+ "\n";
				}
			}
			textViewSensorMinMax.setText(text);
		}

		// -------------------------------------------------
		// OnLongClickListenerインターフェースだったので必要
		// -------------------------------------------------
		// LongPressした場合の処理
		// Min/Maxのクリア
		@Override
		public boolean onLongClick(View v) {
			// Zeroing both bounds puts every axis back in the unset state, so the next event seeds
			// a new range and, because that counts as a change, saves it.
			for (int i = 0; i < this.sensorNum; i++) {
				sensorValue[i] = 0.0f;
				sensorMin[i] = 0.0f;
				sensorMax[i] = 0.0f;
			}

			Toast toast = Toast.makeText(SensorViewer2Activity.this, title
					+ "sensor Min&Max cleared", Toast.LENGTH_LONG);
			toast.show();
			// Returning true consumes the long press, so the click handler does not also run.
			return true;
		}

		// ----------------------------------------------------
		// 未知のセンサに関するフラグ取得
		// ----------------------------------------------------
		public boolean getUnknownSensorFlag() {
			return this.unknownSensorFlag;
		}

		// ----------------------------------------------------
		// センサタイプ取得
		// ----------------------------------------------------
		public int getSensorType() {
			return this.sensorType;
		}

		// ----------------------------------------------------
		// センサ登録
		// ----------------------------------------------------
		public void registSensorListener(SensorEventListener targetSensorListener) {
			// Registers for the system default sensor of this type; onPause removes it through the
			// activity's unregisterListener call.
			sensorManager.registerListener(
					targetSensorListener,
					sensorManager.getDefaultSensor(this.sensorType),
					SensorManager.SENSOR_DELAY_NORMAL // 通常の速度で取得
					);
		}

		// --------------------------------------------------------------------------
		// 自センサの値であればMin/Maxを更新して表示を描き直す
		// --------------------------------------------------------------------------
		public void redrawSensorInfo(int targetSensorType, float[] sensorValue) {

			// Each event reaches every panel, so this check limits the update to the panel whose
			// type matches.
			if (targetSensorType != this.sensorType) {
				return;
			}

			kousinkaisuu++;
			titletextview.setText(this.title + " " + kousinkaisuu);

			boolean modifiedFlag = false;

			for (int i = 0; i < sensorNum; i++) {
				// An unset axis is seeded with a tiny range around the value, so the division
				// below is not by zero. For a value of 9.8 the range becomes about 9.799999 to
				// 9.800001, and the bar shows 500.
				if (sensorMin[i] == 0.0f && sensorMax[i] == 0.0f) {
					sensorMin[i] = sensorValue[i] - 1e-6f;
					sensorMax[i] = sensorValue[i] + 1e-6f;
					modifiedFlag = true;
				} else {
					if (sensorMin[i] > sensorValue[i]) {
						sensorMin[i] = sensorValue[i];
						modifiedFlag = true;
					}
					if (sensorMax[i] < sensorValue[i]) {
						sensorMax[i] = sensorValue[i];
						modifiedFlag = true;
					}
				}
			}

			// ゼロセンタの場合の処理
			// 加速度とかジャイロとかは中心が明らかにゼロだし対称が望ましい
			// XYZに対称なので、絶対値最大レンジは「XYZの絶対値レンジの中での最大」を共通分母とする
			if (this.zerocenter == true) {
				// Folds the absolute min and max of every axis into one magnitude, then gives all
				// axes that range. For example, X in [-2,3], Y in [-1,1] and Z in [5,9.8] all
				// become [-9.8,9.8].
				float maxAbs = sensorMax[0];
				for (int i = 0; i < sensorNum; i++) {
					maxAbs = retMaxAbs(maxAbs, sensorMin[i], sensorMax[i]);
				}
				for (int i = 0; i < sensorNum; i++) {
					sensorMin[i] = (-maxAbs);
					sensorMax[i] = (+maxAbs);
				}
			}

			// Only a range that grew, or was just seeded, is written. apply saves in the
			// background and does not block the sensor callback.
			if (modifiedFlag == true) {
				SharedPreferences pref = getSharedPreferences(
						"SensorMinMaxVal", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				for (int i = 0; i < sensorNum; i++) {
					editor.putString(this.title + "_Min_" + i,
							String.valueOf(sensorMin[i]));
					editor.putString(this.title + "_Max_" + i,
							String.valueOf(sensorMax[i]));
				}
				editor.apply();
			}

			String XYZ = "";

			for (int i = 0; i < sensorNum; i++) {
				// XYZの設定
				if (sensorNum == 1)
					XYZ = "";
				else {
					// Labels repeat every three axes, matching the six-value uncalibrated sensors.
					if (i % 3 == 0)
						XYZ = "X : ";
					else if (i % 3 == 1)
						XYZ = "Y : ";
					else
						XYZ = "Z : ";
				}

				// Maps the value linearly into the range. With a range of -9.8 to 9.8, a value of
				// 0 gives 500 and 9.8 gives 1000; the int cast truncates toward zero.
				progressbar[i]
						.setProgress((int) (1000.0f * (sensorValue[i] - sensorMin[i]) / (sensorMax[i] - sensorMin[i])));
				// The axis label becomes part of the format string, so a "%%" in printFormat still
				// prints a single percent sign.
				textview[i]
						.setText(String.format(XYZ + printFormat,
								sensorValue[i]));

			}

		}

		// -----------------------------------------------------------
		// 3つの値の絶対値のうち最大のものを返す
		// -----------------------------------------------------------
		private float retMaxAbs(float a, float b, float c) {

			// Returns the largest of the three absolute values. The last test uses !(ic < ret), so
			// c wins when it ties the current maximum.
			float ia = Math.abs(a);
			float ib = Math.abs(b);
			float ic = Math.abs(c);
			float ret = ia;

			if (ret < ib) {
				ret = ib;
			}

			if (!(ic < ret)) {
				ret = ic;
			}

			return ret;

		}

	} // SensorInfoClass クラスの終わり
} // SensorViewer2Activity extends FragmentActivity implements SensorEventListener
