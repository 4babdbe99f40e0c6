package com.selvatra.overlay.geo;

import android.graphics.Paint;

import com.selvatra.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay를 상속 받는 클래스이며, 선,모양, 원, 사각도형등을 표현하는 기본 클래스이다.
 */
public abstract class Geometry implements Overlay{
	/**
	 * OT 엔진에서 구분을 위한 ID가 저장된다.
	 */
	private int id = -1;
	/**
	 * 사용자가 지정한 그리기 순서가 저장 된다.
	 */
	private int drawOrder = Integer.MAX_VALUE;
	/**
	 * Visible 설정 여부가 저장 된다.
	 */
	private boolean visible = true;
	/**
	 * Stays null until initPaint or setPaint. Subclasses create the default only when it is still
	 * null, so a paint set before the first draw is kept.
	 */
	private Paint pt;
	/**
	 * Geometry의 좌표 목록를 정의하는 변수
	 */
	protected List<Coordinate> coords = new ArrayList<Coordinate>();
	
	public Geometry() {
		super();
	}
	/**
	 * Geometry의 좌표 목록에 신규 좌표를 추가하기 위한 메소드
	 * Coordinate : 신규로 추가될 좌표
	 */
	public void addCoordinate(Coordinate item){
		coords.add(item);
	}
	/**
	 * Geometry의 좌표 목록중 특정 인덱스의 좌표를 반환한다.
	 */
	public Coordinate getCoordinate(int idx){
		// An index at or past the end returns null instead of throwing. A negative index reaches
		// List.get and throws.
		Coordinate returnItem = null;
		if(idx < coords.size()){
			returnItem = coords.get(idx);
		}
		return returnItem;
	}
	public int getCoordinateCnt() {
		return coords.size();
	}
	public boolean removeCoordinate(int idx){
		if(idx < coords.size()){
			coords.remove(idx);	
		}
		return false;
	}
	/**
	 * Overlay의 Draw 오더를 반환한다.
	 */
	@Override
	public int getDrawOrder() {
		// Unless set, this is Integer.MAX_VALUE. Under the Overlay rule that lower values draw
		// first, such a geometry comes after any with an explicit order.
		return drawOrder;
	}
	/**
	 * Overlay의 Draw 오더를 설정한다.
	 */
	@Override
	public void setDrawOrder(int drawOrder) {
		this.drawOrder = drawOrder;
	}
	/**
	 * Geometry의 가시 설정을 처리하기 위한 메소드
	 */
	@Override
	public void setVisible(boolean mode) {
		visible = mode;
	}
	/**
	 * Geometry의 가시 여부를 판단하기 위한 메소드
	 */
	@Override
	public boolean getVisible() {
		return visible;
	}
	@Override
	public void finallize() {
	}
    /**
     * Geometry에서 선을 그리기 위해 사용되는 Paint 객체를 반환하기 위한 메소드
     */
    public Paint getPaint(){
    	return this.pt;
	}
	/**
	 * Geometry에서 선을 그리기 위해 사용되는 Paint 객체를 설정하기 위한 메소드
	 */
	public void setPaint(Paint value){
    	this.pt = value;
	}
    /**
     * Default style is a 4px outline in semi-transparent green (alpha 0x76), anti-aliased.
     */
    protected void initPaint() {
		pt = new Paint();
		
		pt.setStyle(Paint.Style.STROKE);
		pt.setStrokeWidth(4);
		pt.setColor(0x7600FF00);

		pt.setAntiAlias(true);
	}
}
