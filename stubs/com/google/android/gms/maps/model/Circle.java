// Stand-in for Google Play services maps (served by no registry reachable here): keeps what the app gives it, draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

	public final CircleOptions options;
	private final List<Circle> map;

	public Circle(List<Circle> map, CircleOptions options) {
		this.options = options;
		this.map = map;
		map.add(this);
	}

	public void remove() {
		map.remove(this);
	}
}
