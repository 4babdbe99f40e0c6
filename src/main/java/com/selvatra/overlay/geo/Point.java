package com.selvatra.overlay.geo;

import android.graphics.Canvas;

import com.selvatra.view.OTMap;

/**
 * 하나의 좌표를 저장하고 있으며, 화면에 포인트를 표시하기 위해 사용되는 클래스이다.
 * 현재 OT 엔진의 메인뷰에는 위 클래스와 연관된 부분이 없고, 이는 사용자가  사용시 직접 드로잉을 수행하여야 한다.
 * CLASS HIERARCHY:
 * com.selvatra.overlay.Overlay
 * └ com.selvatra.overlay.geo.Geometry
 * └ Point
 */
public class Point extends Geometry {

	public Point(Coordinate coordinates) {
		super();
		this.addCoordinate(coordinates);
	}
	
	/**
	 * Wraps x and y in a new Coordinate, so this point never shares its coordinate object with the
	 * caller.
	 */
	public Point(double x, double y){
		super();
		Coordinate coordinate = new Coordinate(x, y);
		this.addCoordinate(coordinate);
	}
	
	/**
	 * Only prepares the paint. Nothing is drawn here, so a visible Point shows nothing on its own.
	 */
	@Override
	public void draw(OTMap map, Canvas canvas) {
		if(map.isInitDraw() == false || getVisible() == false) return;
		if(getPaint() == null){
			initPaint();
		}
	}
	@Override
	public void setTag(Object value) {
		
	}
	@Override
	public Object getTag() {
		return null;
	}
}
