/*
 * Pairs a point of interest with a distance so that lists of these records sort nearest first by
 * natural ordering.
 */
package com.jaldavo.android.client.data;

public class POISortRecord implements Comparable<POISortRecord>{
	private double fDist;
	private PointOfInterest fPOI;
	public POISortRecord(double dist, PointOfInterest poi) {
		fDist = dist;
		fPOI = poi;
	}
	// this class need to be sorted by distance
	public int compareTo(POISortRecord other) {
		return fDist < other.fDist ? -1 : (fDist > other.fDist ? 1 : 0);
	}
	/**
	 * Hash and equality use only the distance, matching compareTo returning 0. Two records for
	 * different points at the same distance are therefore equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(fDist);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		POISortRecord other = (POISortRecord) obj;
		if (Double.doubleToLongBits(fDist) != Double
				.doubleToLongBits(other.fDist))
			return false;
		return true;
	}
	public PointOfInterest getPOI() {
		return fPOI;
	}
	public double getDistance() {
		return fDist;
	}
}
