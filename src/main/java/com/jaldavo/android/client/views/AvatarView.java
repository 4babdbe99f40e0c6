/*
 * Draws a location marker: an avatar picture standing on a blue ellipse whose size grows with an
 * accuracy distance, four tick marks that rotate around the ellipse while animating, and an
 * accuracy caption. setDistance supplies the distance and GPS flag; startAnimation schedules a
 * repeating UITimer task that advances the tick angle by 30 degrees per run, and stopAnimation
 * cancels it and resets the angle. The avatar image is picked on every draw from the gender stored
 * in GeodelicSettings.
 */
package com.jaldavo.android.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jaldavo.android.client.Utils.UITimer;
import com.jaldavo.android.client.Utils.Utilities;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.itourseoul.R;

public class AvatarView extends View {

	/**
	 * Tick rotation in degrees; grows without bound while animating and is reset to 0 only by
	 * stopAnimation.
	 */
	private double fAngle;
	private double fDistance;
	private boolean fHasGPS;
	private Drawable fMaleAvatar;
	private Drawable fFemaleAvatar;
	private Drawable fRobotAvatar;
	private UITimer.Task fTask;

	public AvatarView(Context context) {
		super(context);
		initView();
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		fMaleAvatar = getResources().getDrawable(R.drawable.avatar_man);
		fFemaleAvatar = getResources().getDrawable(R.drawable.avatar_woman);
		fRobotAvatar = getResources().getDrawable(R.drawable.avatar_robot);
		// Starting at 300 makes the size factor exactly 1, so before any setDistance the ellipse
		// is 100 wide and 20 high.
		fDistance = 300;

	}

	private void doAnimation() {
		fAngle += 30;
		invalidate();
	}

	public void stopAnimation() {
		if (fTask != null) {
			fTask.cancel();
			fTask = null;
			fAngle = 0;
			invalidate();
		}
	}

	public void startAnimation() {
		// The null check keeps a second repeating task from being scheduled; stopAnimation must
		// run before the animation can be restarted.
		if (fTask == null)
			fTask = UITimer.sharedInstance().startRepeating(250L, new Runnable() {
				public void run() {
					doAnimation();
				}
			});
	}

	public void setDistance(double distance, boolean hasGPS) {
		fDistance = distance;
		fHasGPS = hasGPS;
		invalidate();
	}

	protected void onDraw(Canvas canvas) {

		float centerWidth = getWidth()/2;
		// The ellipse centre sits 15 pixels above the bottom edge, or 45 on screens at least 800
		// pixels tall.
		float centerHeight = getHeight() - 15;
		if (GeodelicSettings.HEIGHT_PIXELS >= 800) {
			centerHeight = getHeight() - 45;
		}
		Paint p = new Paint();
		p.setColor(0x3300B3FF);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		// Shadow size grows with the accuracy distance, clamped to [0, 2]
		float alpha = (float)(fDistance/300.0);
		if (alpha < 0)
			alpha = 0;
		if (alpha > 2)
			alpha = 2;

		float height = 8.0f + alpha * 12;
		float width = 40.0f + alpha * 60;

		RectF oval = new RectF(centerWidth - width/2, centerHeight - height/2, centerWidth + width/2, centerHeight + height/2);
		canvas.drawOval(oval, p);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);
		p.setColor(0xEE00A0DF);
		canvas.drawOval(oval, p);

		for (int i=0; i<4; i++) {

			// Each tick runs from half the ellipse's radius vector inward to 0.7 of that, i.e.
			// from 50% to 35% of the width and height, at angles 90 degrees apart.
			float x1 = (float) Math.cos(((double)(i * 90 + fAngle) * Math.PI / 180.0)) / 2.0f;
			float y1 = (float) Math.sin(((double)(i * 90 + fAngle) * Math.PI / 180.0)) / 2.0f;

			float x2 = x1 * 0.7f;
			float y2 = y1 * 0.7f;

			canvas.drawLine(centerWidth + width * x1, centerHeight + height * y1, centerWidth + width * x2, centerHeight + height * y2, p);
		}

		Drawable d;

		switch(GeodelicSettings.sharedInstance().getGender()) {
		case 0:
			d = fMaleAvatar;
			break;
		case 1:
			d = fFemaleAvatar;
			break;
		default:
			d = fRobotAvatar;
			break;
		}

		int xpos = (getWidth() - d.getIntrinsicWidth())/2;
		// The avatar's bottom edge is placed on the ellipse centre line, so it appears to stand in
		// the middle of the shadow.
		int ypos = (int) ((centerHeight - d.getIntrinsicHeight()));

		d.setBounds(xpos, ypos, d.getIntrinsicWidth() + xpos, d.getIntrinsicHeight() + ypos);
		canvas.save();
		d.draw(canvas);
		canvas.restore();

		p.setStrokeWidth(1);
		p.setTextSize(14);
		p.setStrokeWidth(1);
		p.setColor(0xff000000);
		p.setStyle(Paint.Style.FILL);
		p.setTypeface(Typeface.DEFAULT);

		String str = null;

		// Without GPS no caption is drawn at all, whatever the stored distance.
		if (!fHasGPS) 
			str = null;
		else
			str =  getResources().getText(R.string.Accuracy) + " ±" + Utilities.distanceToString(fDistance, GeodelicSettings.sharedInstance().getCurrentLocale());

		if (str != null) {
			float w = p.measureText(str);
			// The caption is right-aligned 10 pixels from the right edge and 12 above the bottom.
			canvas.drawText(str, getWidth() - w - 10, getHeight() - 12, p);
		}
	}
}
