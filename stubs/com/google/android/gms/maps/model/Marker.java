// Stand-in for Google Play services maps (served by no registry reachable here): keeps what the app gives it, draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	public final MarkerOptions options;

	public Marker(List<Marker> map, MarkerOptions options) {
		this.options = options;
		map.add(this);
	}

	public void setPosition(LatLng position) {
		options.position = position;
	}
}
