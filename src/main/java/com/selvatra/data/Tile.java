/*
 * Plain data holder for one map tile: each field is written and read only through its setter and
 * getter, with no checks. Nothing keeps tileName, env or the images in step with level, xIdx and
 * yIdx, so whoever fills a Tile must set them together.
 */
package com.selvatra.data;

import android.graphics.Bitmap;

import com.selvatra.overlay.geo.Envelope;

/**
 * 타일 한 장: 격자 위치(레벨, x, y), 이름 "레벨_x_y.png", 지도 영역, 받은 이미지와 오버레이 이미지.
 */
public class Tile {
	private int xIdx;
	private int yIdx;
	private int level;
	private String tileName;
	private Envelope env;
	private Bitmap img;
	private Bitmap overlayImg;

	public int getxIdx() {
		return xIdx;
	}

	public void setxIdx(int xIdx) {
		this.xIdx = xIdx;
	}

	public int getyIdx() {
		return yIdx;
	}

	public void setyIdx(int yIdx) {
		this.yIdx = yIdx;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getTileName() {
		return tileName;
	}

	public void setTileName(String tileName) {
		this.tileName = tileName;
	}

	public Envelope getEnv() {
		return env;
	}

	public void setEnv(Envelope env) {
		this.env = env;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public Bitmap getOverlayImg() {
		return overlayImg;
	}

	/**
	 * The setter is spelled setOverLayImg while the getter is getOverlayImg; both work on the same
	 * overlayImg field.
	 */
	public void setOverLayImg(Bitmap overlayImg) {
		this.overlayImg = overlayImg;
	}
}
