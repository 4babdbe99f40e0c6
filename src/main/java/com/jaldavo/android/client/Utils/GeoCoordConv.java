/*
 * Converts a longitude and latitude in degrees between the two ellipsoids held in A and F, then,
 * unless the destination system is geographic, hands the point to Projection for TM coordinates.
 * SetSrcType and SetDstType must be called before Conv. The fields start at 0, so an unset
 * converter means Bessel to Bessel with geographic output, which returns the input unchanged.
 */
package com.jaldavo.android.client.Utils;

import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.projection.Projection;

/**
 * 경위도를 다른 타원체로 옮기고(Molodensky, WGS84 -> Bessel 이동량 128, -481, -664 m) TM 좌표로 바꾼다.
 */
public class GeoCoordConv {
	public static final int kBessel1984 = 0;
	public static final int kWgs84 = 1;
	public static final int kGeographic = 0;
	public static final int kTmMid = 2;
	private static final double[] A = {6377397.155, 6378137.0};
	private static final double[] F = {1 / 299.1528128, 1 / 298.257223563};
	private int srcEllips, dstEllips, dstSystem;

	public void SetSrcType(int ellips, int system) {
		srcEllips = ellips;
	}

	public void SetDstType(int ellips, int system) {
		dstEllips = ellips;
		dstSystem = system;
	}

	/**
	 * x 경도, y 위도 (도)
	 */
	public GeoPoint Conv(double x, double y) {
		GeoPoint p = new GeoPoint(x, y);
		if (srcEllips != dstEllips) {
			// s flips the shift's sign: +1 when the source is WGS84, -1 for the opposite
			// direction.
			double s = srcEllips == kWgs84 ? 1 : -1, dx = 128 * s, dy = -481 * s, dz = -664 * s;
			// Ellipsoid codes index A and F directly, so only 0 and 1 are valid.
			double a = A[srcEllips], f = F[srcEllips], da = A[dstEllips] - a, df = F[dstEllips] - f;
			double e2 = 2 * f - f * f, b = a * (1 - f);
			double lat = Math.toRadians(y), lon = Math.toRadians(x);
			double sp = Math.sin(lat), cp = Math.cos(lat), sl = Math.sin(lon), cl = Math.cos(lon);
			double rn = a / Math.sqrt(1 - e2 * sp * sp), rm = a * (1 - e2) / Math.pow(1 - e2 * sp * sp, 1.5);
			// The shift divided by the meridian radius rm gives the latitude change in radians;
			// longitude below divides by the parallel radius rn * cos(lat).
			p.latitude += Math.toDegrees((-dx * sp * cl - dy * sp * sl + dz * cp + da * rn * e2 * sp * cp / a
					+ df * (rm * a / b + rn * b / a) * sp * cp) / rm);
			p.longitude += Math.toDegrees((-dx * sl + dy * cl) / (rn * cp));
		}
		// After this step longitude holds TM x and latitude holds TM y.
		if (dstSystem != kGeographic) {
			Projection tm = new Projection();
			tm.SetDstType(dstEllips, dstSystem);
			Coordinate c = tm.Conv(new Coordinate(p.longitude, p.latitude));
			p.longitude = c.getX();
			p.latitude = c.getY();
		}
		return p;
	}
}
