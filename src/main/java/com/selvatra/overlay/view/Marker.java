package com.selvatra.overlay.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatra.event.OverlayClickEventListener;
import com.selvatra.event.OverlayTouchEventListener;
import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

/**
 * 특정 좌표에 포인트를 표시하거나, 문구를 통해 설명이 필요한 부분에 문구를 표시하는 부분이다. 이 오버레이는 Symbol과
 * 문구가 그려지는 부분으로 나누어 질수 있으며, 문구 그리기 여부를 설정할수 있다.
 */
public class Marker extends OverlayView{
	
	/** 
	 * Pin에 표시되는 정보 문구
	 */
	private String title;

	/** 
	 * PinSymbol 의 투명도 를 표시한다. (0 ~ 255) 
	 */
	private int symbolAlpha = 255;
	/** 
	 * PinSymbol 의 이미지 Bitmap 값 
	 */
	private Bitmap symbol;
	
	private int textOffsetX = 0;
	private int textOffsetY = 0;

	private int textColor = Color.DKGRAY;
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int color) {
		this.textColor = color;
	}
	private int textSize = 24;
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int size) {
		this.textSize = size;
	}

	private int textBackgroundColor = Color.TRANSPARENT; 
	private boolean textVisible = true;
	
	
	/**
	 * 문구의 Offset 좌표 지정
	 * offset X
	 * offset Y
	 */
	public void setTextOffset(int offsetX,int offsetY){
		setTextOffsetX(offsetX);
		setTextOffsetY(offsetY);
	}
	/**
	 * 문구를 표시하는 TextView
	 */
	private TextView txtView;
	public Marker(Coordinate coordinate, String title,Bitmap symbol) {
		super();
		setCoord(coordinate);
		this.title = title;
		
		// Without a symbol, neither the offset nor the bitmap is set. draw reads the bitmap's size
		// whenever the marker is visible, so a symbol is needed before it is shown.
		if(symbol !=null){
			setOffset(symbol.getWidth() / 2, symbol.getHeight() / 2);
			this.symbol = symbol;
		}
	}
	/**
	 * The label view is created lazily, because it needs the map's context. Listeners set before
	 * this point are attached here, and later ones are attached by the listener setters.
	 */
	private void createTextView(OTMap con){
		
		if(txtView != null)txtView = null;
		txtView = new TextView(con.getContext());
		txtView.setText(title);
		txtView.setTextColor(getTextColor());
		// TextView.setTextSize takes sp units, so the default 24 means 24sp.
		txtView.setTextSize(getTextSize());
		txtView.setBackgroundColor(getTextBackgroundColor());
		
		if(textEvent != null) txtView.setOnTouchListener(this);
		if(textClickEvent != null) txtView.setOnClickListener(this);
		
		con.addView(txtView);
	}
	private void createImageView(OTMap con){
		if(view != null) view = null;
		
		ImageView imgView = new ImageView(con.getContext());
		imgView.setImageBitmap(symbol);
		view = imgView;
		// Reapplies the stored alpha to the new ImageView.
		setSymbolAlpha(symbolAlpha);
		
		//OverlayTouchEventListener, OverlayClickEventListener 설정
		if(otel != null) view.setOnTouchListener(this);
		if(ocel != null) view.setOnClickListener(this);
		con.addView(view);
	}
	/**
	 * 핀 그리기를 수행하는 부분으로 문구와 Symbol을 View 통합을 통해 처리할수 있다.
	 * 그리기 및 View 통합이 자동 처리 된다. 문구 표시 여부는 문구와 Symbol 표시 자체 여부로 처리되나 문구의 
	 * 경우 기능상 표시 여부만 developer가 선별하여 표시 및 미표시로 지정할수 있다. 이경우 백그라운드에서는 
	 * 오버레이가 적재 되어 있으나 문구view 설정만 변경하는 것이다.
	 */
	@Override
	public void draw(OTMap map, Canvas canvas) {
		if(map.isInitDraw() == false)return;
		
		// The child item is drawn before this marker updates its own view area below. An item
		// placed against this marker's area therefore sees the area from the previous draw.
		if(getChildViewItem() != null ){
			getChildViewItem().draw(map, canvas);
		}
		
		super.draw(map, canvas);
		
		if(txtView == null) createTextView(map);
		if(view == null) createImageView(map);
		
		if(getVisible()){
			view.setVisibility(android.view.View.VISIBLE);
			
			ScreenCoordUtil coord = map.getScreenCoordUtil();
			
			// Layout uses the bitmap's pixel size, not a measured size, centred on the coordinate
			// before offsets. For example, 40x60 at screen (100,200) gives (80,170)-(120,230).
			int viewWidth = symbol.getWidth();
			int viewHeight = symbol.getHeight();
			
			int x = (int) coord.getMapXToScrX(getCoord().getX()) - (viewWidth / 2)
						+ getOffsetX();
			int y = (int) coord.getMapYToScrY(getCoord().getY()) - (viewHeight / 2)
						+ getOffsetY();
			//View의 위치 설정
			view.layout(x, y, x + viewWidth, y + viewHeight);
			
			//Item 영역 처리
			RectF viewArea = getViewArea();
			viewArea.set(x, y, x + viewWidth, y + viewHeight);
		} else {
			view.setVisibility(android.view.View.INVISIBLE);
			RectF viewArea = getViewArea();
			viewArea.set(-1,-1,-1,-1);
		}
		
		// Label visibility is independent of getVisible, so a hidden marker still shows its title
		// unless setTextVisible(false) is called.
		if(isTextVisible()){
			txtView.setVisibility(android.view.View.VISIBLE);
			txtView.measure(0, 0);

			ScreenCoordUtil coord = map.getScreenCoordUtil();
			
			// measure(0, 0) gives the label its natural size. It is centred on the coordinate,
			// then shifted by the text offset rather than the symbol offset.
			int x = (int) coord.getMapXToScrX(getCoord().getX()) - (txtView.getMeasuredWidth() / 2)
						+ getTextOffsetX();
			int y = (int) coord.getMapYToScrY(getCoord().getY()) - (txtView.getMeasuredHeight() / 2)
						+ getTextOffsetY();
			
			txtView.layout(x, y, x+txtView.getMeasuredWidth(), y+txtView.getMeasuredHeight());
			
		} else {
			txtView.setVisibility(android.view.View.INVISIBLE);
		}
	}
	public boolean isTextVisible() {
		return textVisible;
	}
	public void setTextVisible(boolean textVisible) {
		this.textVisible = textVisible;
	}
	public int getTextBackgroundColor() {
		return textBackgroundColor;
	}
	public void setTextBackgroundColor(int textBackgroundColor) {
		this.textBackgroundColor = textBackgroundColor;
	}
	public int getTextOffsetX() {
		return textOffsetX;
	}
	public void setTextOffsetX(int textOffsetX) {
		this.textOffsetX = textOffsetX;
	}
	public int getTextOffsetY() {
		return textOffsetY;
	}
	public void setTextOffsetY(int textOffsetY) {
		this.textOffsetY = textOffsetY;
	}
	OverlayTouchEventListener textEvent;
	OverlayClickEventListener textClickEvent;
	/**
	 * Both setters route events through this marker as the listener. The text view is wired now if
	 * it exists, otherwise in createTextView.
	 */
	@Override
	public void setOverlayTouchEventListener(OverlayTouchEventListener otel) {
		super.setOverlayTouchEventListener(otel);
		if(txtView != null) txtView.setOnTouchListener(this);
		textEvent = otel;
	}

	@Override
	public void setOverlayClickEventListener(OverlayClickEventListener ocel) {
		super.setOverlayClickEventListener(ocel);
		if(txtView != null) txtView.setOnClickListener(this);
		textClickEvent = ocel;
	}
	@Override
	public void finallize() {
		
		// Errors from the base cleanup are printed and swallowed, so the text view is still
		// removed from the map.
		try {
			super.finallize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if(map != null && txtView != null) {
			map.removeView(txtView);
		}
	}
	public int getSymbolAlpha() {
		return symbolAlpha;
	}
	/**
	 * Expects 0 to 255. The value is always stored, and it is applied to the ImageView once that
	 * exists, because createImageView reapplies it.
	 */
	public void setSymbolAlpha(int alpha) {
		this.symbolAlpha = alpha;
		
		if(view != null) {
			ImageView imgView = (ImageView)view;
			imgView.setAlpha(symbolAlpha);
		}
	}


}
