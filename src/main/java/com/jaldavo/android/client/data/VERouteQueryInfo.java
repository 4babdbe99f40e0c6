package com.jaldavo.android.client.data;

/**
 * 경로 계산을 위해 Engine 에 전달하는 데이터 정의
 *
 */
public class VERouteQueryInfo {
	
	public double		skx;			// 시작 x(long), geodelic
	public double		sky;			// 시작 y(lat), geodelic
	public double		ekx;			// 끝 x
	public double		eky;			// 끝 y
	
	public VERouteQueryInfo() {
		
	}
	
	/**
	 * x is longitude and y is latitude, for both start and end.
	 */
	public VERouteQueryInfo(double skx, double sky, double ekx, double eky) {
		this.skx = skx;
		this.sky = sky;
		this.ekx = ekx;
		this.eky = eky;
	}
}
