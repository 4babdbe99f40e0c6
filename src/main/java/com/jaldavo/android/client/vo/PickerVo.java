/*
 * Plain bean holding a picker row's label and code. Both start null, and the setters store
 * whatever they are given.
 */
package com.jaldavo.android.client.vo;

/**
 * One row of a search picker wheel: the name shown and the theme code it stands for.
 */
public class PickerVo {
	private String name = null;
	private String code = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
