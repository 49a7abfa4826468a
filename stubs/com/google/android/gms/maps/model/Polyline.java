// Stand-in for Google Play services maps (served by no registry reachable here): keeps what the app gives it, draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

	public final PolylineOptions options;
	private final List<Polyline> map;

	public Polyline(List<Polyline> map, PolylineOptions options) {
		this.options = options;
		this.map = map;
		map.add(this);
	}

	public void remove() {
		map.remove(this);
	}
}
