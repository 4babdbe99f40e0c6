/*
 * Table from level to resolution, plus a current level. zoomIn and zoomOut step the level by one
 * and reload metersPerPixel from the table; setNowLevel changes only the level.
 */
package com.selvatra.view;

import java.util.HashMap;
import java.util.Map;

/**
 * 레벨별 축척표. scales 와 metersPerPixel 는 화면 1픽셀당 지도 거리(m)를 담는다.
 */
public class Scale {
	public int level = 0;
	public int minLevel = 0;
	public int maxLevel = 0;
	public double metersPerPixel = 0;
	public Map<Integer, Double> scales = new HashMap<Integer, Double>();

	/**
	 * v 는 1m당 픽셀 수이며, 표에는 그 역수(m/픽셀)가 들어간다.
	 */
	public void addScale(int id, double v) {
		// The first entry seeds both bounds, so they don't stay at 0 when every id lies above or
		// below 0.
		if (scales.isEmpty()) {
			minLevel = id;
			maxLevel = id;
		}
		scales.put(id, 1 / v);
		minLevel = Math.min(minLevel, id);
		maxLevel = Math.max(maxLevel, id);
	}

	public void setNowLevel(int level) {
		this.level = level;
	}

	public double getScaleRatio(int level) {
		// The level must be present: a missing key returns null, and unboxing it throws
		// NullPointerException, as zoomIn and zoomOut do past the bounds.
		return scales.get(level);
	}

	public void zoomIn() {
		level++;
		metersPerPixel = scales.get(level);
	}

	public void zoomOut() {
		level--;
		metersPerPixel = scales.get(level);
	}

	public boolean isMaxLevel() {
		return level >= maxLevel;
	}

	public boolean isMinLevel() {
		return level <= minLevel;
	}

	@Override
	public Scale clone() {
		// The table is copied into the new object's own map, so adjustRatio on the copy leaves
		// this one unchanged.
		Scale s = new Scale();
		s.level = level;
		s.minLevel = minLevel;
		s.maxLevel = maxLevel;
		s.metersPerPixel = metersPerPixel;
		s.scales.putAll(scales);
		return s;
	}

	/**
	 * 타일을 v 배로 키워 그릴 때: 픽셀당 거리가 1/v 로 줄어든다.
	 */
	public void adjustRatio(double v) {
		metersPerPixel /= v;
		for (Map.Entry<Integer, Double> e : scales.entrySet()) {
			e.setValue(e.getValue() / v);
		}
	}
}
