/*
 * Draws two concentric rings around one map coordinate, each labelled with a distance string from
 * setDistance. The centre is projected to screen pixels through the map's ScreenCoordUtil, but the
 * radius is used directly as a pixel length, unlike Circle, so the rings keep their size when the
 * map zooms. Set both labels with setDistance before the first draw, because draw passes them
 * straight to drawText.
 */
package com.selvatra.overlay.geo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;

public class FixedCircle extends Geometry{
	private int radius;
	
	private String cir1Distance;
	private String cir2Distance;
	
	public FixedCircle(Coordinate coordinate, int radius) {
		super();
		this.addCoordinate(coordinate);
		setRadius(radius);
	}
	private Context context = iTourSeoulApplication.sharedApplication();
	
	
	@Override
	public void draw(OTMap map, Canvas canvas) {
		if(map.isInitDraw() == false || getVisible() == false)return;
		if(getPaint() == null){
			initPaint();
		}
		
		ScreenCoordUtil scu = map.getScreenCoordUtil();
		Coordinate currCoord = this.getCoordinate(0);
		float currX = (float) scu.getMapXToScrX(currCoord.getX());
		float currY = (float) scu.getMapYToScrY(currCoord.getY());
		
		// With radius 200 the outer ring has a radius of 170 and the inner one 70. Below 60,
		// integer division makes the inner value negative: 59 gives 29 - 30 = -1.
		canvas.drawCircle(currX, currY, (radius - 30), getPaint());
		canvas.drawCircle(currX, currY, (radius / 2) - 30, getPaint());
		Paint textPaint = new Paint();
		textPaint.setColor(0x99405D85);
		textPaint.setTextSize(DisplayUtil.PixelFromDP(context, 15));
		// Each label sits on the centre's horizontal line and starts 60 dp left of the undrawn
		// radius (radius or radius/2), not of the drawn ring.
		canvas.drawText(cir1Distance, currX + radius - DisplayUtil.PixelFromDP(context, 60), currY, textPaint);
		canvas.drawText(cir2Distance, currX + ((radius / 2)) - DisplayUtil.PixelFromDP(context, 60), currY, textPaint);
		
	}
	
	public void setDistance(String cir1, String cir2){
		cir1Distance = cir1;
		cir2Distance = cir2;
	}	

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	public void setTag(Object value) {
		
	}

	@Override
	public Object getTag() {
		return null;
	}
}
