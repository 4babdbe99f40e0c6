package com.selvatra.overlay.geo;

import android.graphics.Canvas;

import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

/**
 * 원형 정보를 가지는 Geometry 클래스로,
 * 화면에 원을 그리기 위한 용도로 사용되는 클래스 
 */
public class Circle extends Geometry{
	/**
	 * 원의 반지름을 저장하는 변수
	 */
	private int radius;
	
	public Circle(Coordinate coordinate, int radius) {
		super();
		this.addCoordinate(coordinate);
		setRadius(radius);
	}
	/**
	 * map : OTMap
	 * canvas : Canvas
	 */
	@Override
	public void draw(OTMap map, Canvas canvas) {
		// Nothing is drawn until the map reports isInitDraw, or while hidden. The default paint is
		// only created on the first draw that gets past this check.
		if(map.isInitDraw() == false || getVisible() == false)return;
		if(getPaint() == null){
			initPaint();
		}
		ScreenCoordUtil scu = map.getScreenCoordUtil();
		Coordinate currCoord = this.getCoordinate(0);
		float currX = (float) scu.getMapXToScrX(currCoord.getX());
		float currY = (float) scu.getMapYToScrY(currCoord.getY());
		
		// The radius is in map units. It is added to the centre's map X and converted to screen X,
		// so the circle scales with zoom. For example, centre at screen X 100 and centre+radius at
		// 160 gives r = 60 px.
		float r = (float) (scu.getMapXToScrX(currCoord.getX() + this.radius) - currX);
		canvas.drawCircle(currX,currY, r, getPaint());
	}

	public int getRadius() {
		return radius;
	}
	/**
	 * 반지름을 설정한다.
	 * @param radius
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}
	/**
	 * Tag : Overlay
	 */
	@Override
	public void setTag(Object value) {
	}
	/**
	 * Tag : Overlay
	 */
	@Override
	public Object getTag() {
		return null;
	}
}
