// Stand-in for Google Play services maps (served by no registry reachable here): keeps what the app gives it, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	// what the app put on the map, read back by a run
	public CameraUpdate camera = null;
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Circle> circles = new ArrayList<Circle>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();

	/**
	 * This stores the update at once, while the real map animates the camera toward it.
	 */
	public final void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public final Marker addMarker(MarkerOptions options) {
		return new Marker(markers, options);
	}

	public final Circle addCircle(CircleOptions options) {
		return new Circle(circles, options);
	}

	public final Polyline addPolyline(PolylineOptions options) {
		return new Polyline(polylines, options);
	}
}
