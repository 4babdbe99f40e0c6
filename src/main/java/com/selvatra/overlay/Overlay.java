package com.selvatra.overlay;

import android.graphics.Canvas;

import com.selvatra.view.OTMap;

/**
 * Overlay의 최상위 계층으로 정의되며, OT 엔진의 오버레이 최상위 클래스로 정의된다.
 */
public interface Overlay {
	/**
	 * 오버레이가 화면 그리기를 수행하는 부분으로 정의되며 상속 받은 오버레이 각각이 화면에 그림을 그리기 위해 수행되는 
	 * 부분을 구현한다.
	 * @param con 오버레이가 그려질 OTMap
	 * @param canvas 화면 그리기를 위한 Canvas 객체
	 */
	void draw(OTMap con,Canvas canvas);
	/**
	 * 오버레이의 그리기 순서을 반환한다.
	 * @return 오버레이 그리기 순서
	 */
	int getDrawOrder();
	/**
	 * 오버레이의 그리기 순서를 설정한다. 낮은 값을 가진 오버레이 먼저 그리기된다. Range : 0 ~ MaxInt
	 * @param value 그리기 순서
	 */
	void setDrawOrder(int value);
	/**
	 * 오버레이의 가시 설정을 설정한다.
	 * @param value 가시 여부
	 */
	void setVisible(boolean value);
	/**
	 * 오버레이의 가시 설정 값를 반환한다.
	 * @return 가시 여부
	 */
	boolean getVisible();
	/**
	 * 오버레이를 사용자가 삭제시 처리되는 부분으로 사용자가 직접 지정해 주어야 한다. 메모리 Release
	 */
    void finallize();
	/**
	 * Tag accessors for caller data. The Geometry subclasses here ignore setTag and always return
	 * null from getTag.
	 */
	Object getTag();
	void setTag(Object value);
}
