/*
 * Converts integer degree and minute fields to decimal coordinates, with minutes scaled by 100000,
 * so a latMinute of 3000000 adds 3000000 / 6000000 = 0.5 degree. The minute fraction takes the
 * sign of its degree, and isValid checks only the degrees.
 */
package com.zalvelio.sportwatch.ble.config;

public class LatLngValitor {

	private int latDegree;
	
	private int latMinute;
	
	private int lngDegree;
	
	private int lngMinute;
	
	public LatLngValitor(int latDegree, int latMinute, int lngDegree, int lngMinute) {
		super();
		this.latDegree = latDegree;
		this.latMinute = latMinute;
		this.lngDegree = lngDegree;
		this.lngMinute = lngMinute;
	}
	
	public boolean isValid() {
		return latDegree >= -90 && latDegree <= 90 && lngDegree >= -180 && lngDegree <= 180;
	}

	
	public double getLat() {
		double minuteDegrees = latMinute / (100000d * 60);
		return latDegree + (latDegree >= 0 ? 1 : -1) * minuteDegrees;
	}
	
	public double getLng() {
		double minuteDegrees = lngMinute / (100000d * 60);
		return lngDegree + (lngDegree >= 0 ? 1 : -1) * minuteDegrees;
	}
}
