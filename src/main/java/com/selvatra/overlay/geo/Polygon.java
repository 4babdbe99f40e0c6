/*
 * Holds an ordered coordinate list as a polygon and draws it by joining the projected vertices in
 * order. Contains runs a crossing-count test in map units. If the ring is open, it appends the
 * first vertex for the duration of the call and then removes it. distance adds up the edge
 * lengths, and getArea sums cross products in a fan from the first vertex.
 */
package com.selvatra.overlay.geo;

import android.graphics.Canvas;
import android.graphics.Path;

import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

import java.util.List;

/**
 * 2개이상의 꺾임선을 표현하기 위해 사용되는 클래스이다. 첫번째 좌표와 마지막 좌표가 Closing 되어, 다각형을 표시한다.
 * CLASS HIERARCHY:
 * com.selvatra.overlay.Overlay
 * └ com.selvatra.overlay.geo.Geometry
 * └ Polygon
 */
public class Polygon extends Geometry {

	public Polygon() {
		super();
	}
	public Polygon(List<Coordinate> coordinates) {
		super();
		// The list is kept by reference, so the caller's edits and the temporary append in
		// Contains are shared.
		this.coords = coordinates;
	}
	
	@Override
	public void draw(OTMap map, Canvas canvas) {
		if(map.isInitDraw() == false || getVisible() == false)return;
		if(getCoordinateCnt() < 1)return;
		if(getPaint() == null){
			initPaint();
		}
		
		Path p = new Path();
		ScreenCoordUtil scu = map.getScreenCoordUtil();
		
		p.moveTo((float)scu.getMapXToScrX(getCoordinate(0).getX()),(float)scu.getMapYToScrY(getCoordinate(0).getY()));
		
		for(int i=1;i<getCoordinateCnt();i++){
			p.lineTo((float)scu.getMapXToScrX(getCoordinate(i).getX()),(float)scu.getMapYToScrY(getCoordinate(i).getY()));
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
	public boolean isClose(){
		return getCoordinate(0).getX() == getCoordinate(getCoordinateCnt()-1).getX() &&
				getCoordinate(0).getY() == getCoordinate(getCoordinateCnt()-1).getY();
	}
	/**
	 * targetCoord : 판정 하기 위한 좌표 Object
	 */
	public boolean Contains(Coordinate targetCoord){
		// Fewer than three vertices cannot enclose an area.
		if(coords.size() < 3) return false;
		
		boolean isClose = isClose();
		if(isClose == false){
			addCoordinate(getCoordinate(0));
		}
		int count = 0;
		double targetX = targetCoord.getX();
		double targetY = targetCoord.getY();
		
		// Each pass tests the edge from i to i+1 against a rightward ray from the target. It also
		// tests vertex i+1, with neighbours i and i+2, so that a vertex lying exactly on the ray
		// is counted.
		for(int i=0;i < getCoordinateCnt() - 2;i++){
			double p0_x = getCoordinate(i).getX();
			double p0_y = getCoordinate(i).getY();
			
			double p1_x = getCoordinate(i+1).getX();
			double p1_y = getCoordinate(i+1).getY();
			
			double p2_x = getCoordinate(i+2).getX();
			double p2_y = getCoordinate(i+2).getY();
			
			// virtly is where the edge meets the horizontal line y = targetY. The strict product <
			// 0 ignores horizontal edges, whose division gives no finite value. Example: edge
			// (0,0)-(0,10) and target (-1,5) give virtly 0 > -1, which counts.
			double virtly = ((p1_x - p0_x)* targetY-p1_x*p0_y+p0_x*p1_y)/(p1_y-p0_y);
			
			if((virtly > targetX) && ((targetY - p0_y) * (targetY - p1_y) < 0)){
				count++;
			}
			
			if(targetY == p1_y && (((p0_y - targetY) * (p2_y - targetY) < 0)
					||(targetY != p0_y) && (p1_y == p2_y))){
				count++;
			}
		}
		// Vertex 0 wraps around: its predecessor is size-2, since size-1 repeats vertex 0, and its
		// successor is 1.
		double p0_x = getCoordinate(getCoordinateCnt()-2).getX();
		double p0_y = getCoordinate(getCoordinateCnt()-2).getY();
		
		double p1_x = getCoordinate(0).getX();
		double p1_y = getCoordinate(0).getY();
		
		double p2_x = getCoordinate(1).getX();
		double p2_y = getCoordinate(1).getY();
		
		double virtly = ((p1_x - p0_x)* targetY-p1_x*p0_y+p0_x*p1_y)/(p1_y-p0_y);
		
		if((virtly > targetX) && ((targetY - p0_y) * (targetY - p1_y) < 0)){
			count++;
		}
		
		if(targetY == p1_y && (((p0_y - targetY) * (p2_y - targetY) < 0)
				||(targetY != p0_y) && (p1_y == p2_y))){
			count++;
		}
		if(isClose == false) {
			removeCoordinate(getCoordinateCnt() - 1);
		}
		// 교차 횟수가 홀수이면 내부
		double kyo = count / 2;
		// Integer division makes kyo differ from count/2.0 only for odd counts. For example, 3
		// gives 1.0 against 1.5, so the target is inside.
		if(kyo != (count / 2.0)) return true;
		else return false;
	}
	
	/**
	 * There is no closing edge, so this is the perimeter only when the last vertex repeats the
	 * first.
	 */
	public double distance(){
		double dis=0.0;
		int coordCnt=getCoordinateCnt();
		for(int i=0;i<coordCnt-1;i++){
			dis+=getCoordinate(i).distance(getCoordinate(i + 1));
		}
		return dis;
	}
	
	/**
	 * 폴리곤의 면적을 구한다.
	 */
	public double getArea(){
		// For the unit square (0,0),(1,0),(1,1),(0,1) the terms are 1 and 1, so the area is 1. A
		// repeated closing vertex adds a term of 0.
		double ax = getCoordinate(0).getX();
		double ay = getCoordinate(0).getY();
		
		double bx, by, cx, cy, temp = 0;
		for(int i=1;i<getCoordinateCnt()-1;i++){
			bx = getCoordinate(i).getX();
			by = getCoordinate(i).getY();
			
			cx = getCoordinate(i + 1).getX();
			cy = getCoordinate(i + 1).getY();
			temp += (bx-ax) * (cy-ay) - (cx-ax) * (by-ay);
		}
		return Math.abs(temp / 2.0);
	}
	
}
