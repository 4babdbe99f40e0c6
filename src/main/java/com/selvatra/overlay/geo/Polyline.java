/*
 * Draws an ordered coordinate list as one connected screen path. Each point is projected through
 * the map's ScreenCoordUtil and joined in list order, and the last point is not linked back to the
 * first.
 */
package com.selvatra.overlay.geo;

import android.graphics.Canvas;
import android.graphics.Path;

import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

import java.util.List;

/**
 * 2개이상의 꺾임선을 표현하기 위해 사용되는 클래스이다. 제공된 좌표 목록의 순서대로 선을 그려낸다.
 * CLASS HIERARCHY:
 * com.selvatra.overlay.Overlay
 * └ com.selvatra.overlay.geo.Geometry
 * └ Polyline
 */
public class Polyline extends Geometry{
	public Polyline() {
		super();
	}
	public Polyline(List<Coordinate> coordinates) {
		super();
		// A null list keeps Geometry's empty list. Any other list is held by reference, so edits
		// to it appear on the next draw.
		if(coordinates != null) this.coords = coordinates;
	}
	
	@Override
	public void draw(OTMap map, Canvas canvas) {
		if(map.isInitDraw() == false || getVisible() == false)return;
		// With no points the method returns early, and a single point gives a path that holds only
		// a moveTo.
		if(getCoordinateCnt() < 1)return;
		if(getPaint() == null){
			initPaint();
		}
		Path p = new Path();
		ScreenCoordUtil scu = map.getScreenCoordUtil();
		p.moveTo((float)scu.getMapXToScrX(getCoordinate(0).getX()), (float)scu.getMapYToScrY(getCoordinate(0).getY()));
		for(int i=1;i<getCoordinateCnt();i++){
			p.lineTo((float)scu.getMapXToScrX(getCoordinate(i).getX()),
					(float)scu.getMapYToScrY(getCoordinate(i).getY()));
		}
		canvas.drawPath(p, getPaint());
	}
	@Override
	public void setTag(Object value) {
	}

	@Override
	public Object getTag() {
		return null;
	}

}
