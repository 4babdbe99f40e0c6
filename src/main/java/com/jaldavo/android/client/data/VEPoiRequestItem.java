/*
 * Plain holder of one search hit's name, address and position, with public fields filled by the
 * constructor.
 */
package com.jaldavo.android.client.data;

/**
 * 장소 검색 결과 한 건. toString() 은 이름을 돌려준다 (드롭다운 필터와 선택 시 입력란 문구).
 */
public class VEPoiRequestItem {
	public String name;
	public String address;
	public double latitude;
	public double longitude;

	public VEPoiRequestItem(String name, String address, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// A null name makes toString return null.
		return name;
	}
}
