// Stand-in for Google Play services maps (served by no registry reachable here): keeps what the app gives it, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	// one of the two is set
	public final CameraPosition position;
	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
		this.position = position;
		this.bounds = bounds;
		this.padding = padding;
	}
}
