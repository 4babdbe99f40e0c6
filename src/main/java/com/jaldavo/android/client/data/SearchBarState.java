/*
 * Identifies one search bar entry by its ident and whether it is a category, together with a
 * display label.
 */
package com.jaldavo.android.client.data;

public class SearchBarState {
	private int fIdent;
	private boolean fCategory;
	private String fLabel;
	
	public final static int BRANDFILTER = 0;
	public final static int SEARCHBUTTON = 1;
	
	public SearchBarState(int ident, boolean category, String label){
		fIdent = ident;
		fCategory = category;
		fLabel = label;
	}
	public int getIdent() {
		return fIdent;
	}
	public boolean isCategory() {
		return fCategory;
	}
	public String getLabel() {
		return fLabel;
	}
	/**
	 * Hash and equality use only the ident and the category flag, so two states that differ only
	 * in label are equal. 1231 and 1237 are the hash values Boolean uses.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (fCategory ? 1231 : 1237);
		result = prime * result + fIdent;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchBarState other = (SearchBarState) obj;
		if (fCategory != other.fCategory)
			return false;
		if (fIdent != other.fIdent)
			return false;
		return true;
	}
}
