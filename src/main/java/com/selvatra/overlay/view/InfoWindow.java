package com.selvatra.overlay.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

/**
 * Ballon과 같은 정보를 표시하는 부분으로 사용된다. android 자체의 View 통합도 지원되는 부분으로 InnerView 
 * 부분에 추가될수 있는 View에는 제한이 없다. 자유롭게 추가된다. 단 표시 영역에서 최대 크기는 화면 크기를 
 * 넘지 않게 사용한다.
 */
public class InfoWindow extends OverlayView {
	/**
	 * 정수 값으로 정의되며,팝업창의 왼쪽 연결 정보룰 정의하는 부분으로 0로 지정되어 있다.
	 */
	private final int LEFT = 0;
	/**
	 * 정수 값으로 정의되며,팝업창의 위쪽 연결 정보룰 정의하는 부분으로 1로 지정되어 있다.
	 */
	private final int TOP = 1;
	/**
	 * 정수 값으로 정의되며,팝업창의 오른쪽 연결 정보룰 정의하는 부분으로 2로 지정되어 있다.
	 */
	private final int RIGHT = 2;
	/**
	 * 정수 값으로 정의되며,팝업창의 아래쪽 연결 정보룰 정의하는 부분으로 3로 지정되어 있다.
	 */
	private final int BOTTOM = 3;
	/**
	 * Balloon 배경의 라인 색상
	 */
	private int backGroundLineColor;
	
	/** 
	 * Balloon 배경 색상
	 */
	private int backGroundColor;
	
	/* 
	 * 팝업창이 연결되는 방향
	 */
	private int direction = 0;
	/**
	 * 인접한 바운더리의 마진을 저장하는 변수
	 */
	private Rect arrowMargin = null;
	/**
	 * 팝업창 안에 표시될 View
	 */
	private View innerView;
	private ViewGroup.LayoutParams innerViewParam;
	
	/**
	 * Leaves the coordinate unset. When anchored to a coordinate (location 4), draw returns before
	 * layout until one is set.
	 */
	public InfoWindow(Rect marginValue,View innerView, ViewGroup.LayoutParams innerViewParam) {
		super();
		if(marginValue != null) {
			setArrowMargin(marginValue);
		}else {
			// In the default margin, bottom (30) is largest, so direction becomes BOTTOM and the
			// window is placed above its anchor.
			setArrowMargin(new Rect(5,5,5,30));
		}
		initStyle();
		this.innerView = innerView;
		this.innerViewParam = innerViewParam;
	}
	/**
	 * 새로운 풍선형도움말을 생성하는 생성자
	 */
	public InfoWindow(Coordinate coordinate, Rect marginValue,View innerView, ViewGroup.LayoutParams innerViewParam) {
		super();
		setCoord(coordinate);
		if(marginValue != null) {
			setArrowMargin(marginValue);
		}else {
			setArrowMargin(new Rect(5,5,5,30));
		}
		initStyle();
		this.innerView = innerView;
		this.innerViewParam = innerViewParam;
	}
	
	private void initStyle(){
		setBackGroundLineColor(Color.DKGRAY);
		setBackGroundColor(Color.WHITE);
	}

	public View getView(){
		return this.view;
	}
	/**
	 * Builds a new WindowView on each call and adds it to the map. Touch and click listeners are
	 * attached only if they are already set at this point.
	 */
	private void createView(OTMap con){
		if(view != null) view = null;
			
			WindowView bov = new WindowView(con.getContext(), getArrowMargin() ,0);
			bov.setBackgroundColor(0x00000000);
			bov.setRoundColor(getBackGroundLineColor());
			bov.setInnerColor(getBackGroundColor());
			bov.setupView(innerView,innerViewParam);
			con.addView(bov);			
			view = bov;				
		
		//OverlayTouchEventListener, OverlayClickEventListener 설정
		if(otel != null) view.setOnTouchListener(this);
		if(ocel != null) view.setOnClickListener(this);
	}
	@Override
	public void draw(OTMap map, Canvas canvas) {
		if(map.isInitDraw() == false) return;
		super.draw(map, canvas);
		if(view == null)createView(map);
		if(this.getVisible()){
			view.setVisibility(android.view.View.VISIBLE);
			
			ScreenCoordUtil coord = map.getScreenCoordUtil();
			
			//View의 크기 측정
			view.measure(0, 0);
			// measure(0, 0) above passes UNSPECIFIED for both axes, so these are the view's wanted
			// sizes and nothing caps them to the screen.
			int viewWidth = view.getMeasuredWidth();
			int viewHeight = view.getMeasuredHeight();
			//meter to screen
			int viewX = 0;
			int viewY = 0;
			
			//childViewItemLocation 변수에 따라 Item의 위치 처리 (4 : 좌표 기준)
			if(this.getChildViewItemLocation() != ATTACH_PARRENT){
				//Parent 좌표를 가져온다.
				OverlayView vi = this.getParentViewItem();
				RectF parentViewArea = vi.getViewArea();
				// For 0 to 3, the anchor is the midpoint of that side of the parent's area, and
				// direction points back at the parent. For example, left (0) gets RIGHT, so the
				// window ends at the anchor.
				int attachMode = this.getChildViewItemLocation();
				WindowView view = (WindowView)this.getView();
				
				// 0 : 왼쪽, 1 : 위쪽, 2 : 오른쪽, 3 : 아래쪽
				if(attachMode == ATTACH_LEFT){
					viewX = (int) parentViewArea.left;
					viewY = (int) (parentViewArea.top + parentViewArea.bottom) / 2;
					direction = RIGHT;
				}else if(attachMode == ATTACH_TOP){
					viewX = (int) (parentViewArea.left + parentViewArea.right) / 2;
					viewY = (int) parentViewArea.top;
					direction = BOTTOM;
				}else if(attachMode == ATTACH_RIGHT){
					viewX = (int) parentViewArea.right;
					viewY = (int) (parentViewArea.top + parentViewArea.bottom) / 2;
					direction = LEFT;
				}else if(attachMode == ATTACH_BOTTOM) {
					viewX = (int) (parentViewArea.left + parentViewArea.right) / 2;
					viewY = (int) parentViewArea.bottom;
					direction = TOP;
				}
			}else{
				if(getCoord() == null) return;
				viewX = (int) coord.getMapXToScrX(getCoord().getX());
				viewY = (int) coord.getMapYToScrY(getCoord().getY());
			}
			// Direction is the side where the anchor touches the window. BOTTOM puts the window
			// above, TOP below, RIGHT to the left, and otherwise to the right. For example, 100x40
			// anchored at (200,300) with BOTTOM gives x 150, y 260, before offsets.
			int x,y;
			// 방향에 따른 위치 판정
			if(direction == BOTTOM){
				x = (viewX - (viewWidth / 2)) + getOffsetX();
				y = (viewY - (viewHeight)) + getOffsetY();
			}else if(direction == TOP){
				x = (viewX - (viewWidth / 2)) + getOffsetX();
				y = viewY + getOffsetY();
			}else if(direction == RIGHT){
				x = (viewX - viewWidth) + getOffsetX();
				y = (viewY - (viewHeight / 2)) + getOffsetY();
			}else{
				x = viewX + getOffsetX();
				y = (viewY - (viewHeight / 2)) + getOffsetY();
			}
			
			view.layout(x, y, x + viewWidth, y + viewHeight);
			
			// Item 영역 처리  
			RectF viewArea = getViewArea();
			// The view area mirrors the laid-out bounds, and child items read it through
			// getViewArea to attach. A hidden window reports (-1,-1,-1,-1).
			viewArea.set(x, y, x + viewWidth, y + viewHeight);
		} else {
			view.setVisibility(android.view.View.INVISIBLE);
			RectF viewArea = getViewArea();
			viewArea.set(-1,-1,-1,-1);
		}
	}
	public int getBackGroundLineColor() {
		return backGroundLineColor;
	}
	public void setBackGroundLineColor(int backGroundLineColor) {
		this.backGroundLineColor = backGroundLineColor;
		if(view != null) ((WindowView)view).setRoundColor(backGroundLineColor);
	}
	public int getBackGroundColor() {
		return backGroundColor;
	}
	public void setBackGroundColor(int backGroundColor) {
		this.backGroundColor = backGroundColor;
		if(view != null) ((WindowView)view).setInnerColor(backGroundColor);
	}
	public Rect getArrowMargin() {
		return arrowMargin;
	}
	/**
	 * 마진을 설정하고, 가장 큰 마진의 방향을 팝업창 방향으로 정한다.
	 */
	private void setArrowMargin(Rect value) {
		// Indices 0 to 3 match LEFT, TOP, RIGHT and BOTTOM. Only a strictly larger value replaces
		// the choice, so ties go to the earlier side. For example, (5,5,5,30) gives 3 (BOTTOM).
		this.arrowMargin = value;
		
		int[] idxArr = new int[] {
				value.left,
				value.top,
				value.right,
				value.bottom
		};
		int tmp = Integer.MIN_VALUE;
		int selectIdx = 0;
		for(int i=0;i < idxArr.length;i++){
			if(tmp < idxArr[i]){
				tmp = idxArr[i];
				selectIdx = i;
			}
		}
		direction = selectIdx;
	}
	/**  도움말창 방향을 설정하는 메소드
	 *
	 */
	@Override
	protected void setChildViewItemLocation(int childViewItemLocation) {
		// Each location gets a margin whose 30 side gives the same direction draw assigns for that
		// location. For example, 0 makes right largest, so direction is RIGHT. Other values keep
		// the current margin.
		super.setChildViewItemLocation(childViewItemLocation);
		if(this.childViewItemLocation == ATTACH_LEFT){
			this.setArrowMargin(new Rect(5,5,30,5));
		}else if(this.childViewItemLocation == ATTACH_TOP){
			this.setArrowMargin(new Rect(5,5,5,30));
		}else if(this.childViewItemLocation == ATTACH_RIGHT){
			this.setArrowMargin(new Rect(30,5,5,5));
		}else if(this.childViewItemLocation == ATTACH_BOTTOM){
			this.setArrowMargin(new Rect(5,30,5,5));
		}
	}
}
