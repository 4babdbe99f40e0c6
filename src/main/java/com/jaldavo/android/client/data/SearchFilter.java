/*
 * Describes one search request. Each factory fills one criterion: category labels, the interests
 * flag, a search string, a point ident or a brand name. The setters can add more criteria later,
 * and getFilterName turns whatever is set into a display title, which toString also returns.
 * equals and hashCode cover all five fields, so filters can serve as keys.
 */
package com.jaldavo.android.client.data;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.itourseoul.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchFilter implements Serializable {
	 
	private static final long serialVersionUID = 1L;

	/**
	 * fPOI uses 0 to mean no point, while the other criteria use null or false.
	 */
	private List<CategoryLabel> fCatLabels;
	private boolean fInterests;
	private String fSearch;
	private int fPOI;
	private String fBrandName;
	
	/**
	 * Private, so plain instances come only from the factories or from the ident constructor.
	 */
	private SearchFilter(){
		
	}
	
	static public SearchFilter initWithCategoryLabel(CategoryLabel catLabel) {
		SearchFilter search = new SearchFilter();
		search.fCatLabels = new ArrayList<CategoryLabel>();
		search.fCatLabels.add(catLabel);
		return search;
	}

	static public SearchFilter initWithInterests() {
		SearchFilter recommended = new SearchFilter();
		recommended.fInterests = true;
		return recommended;
	}

	static public SearchFilter initWithSearchString(String searchString) {
		SearchFilter filter = new SearchFilter();
		filter.fSearch = searchString;
		return filter;
	}

	static public SearchFilter initWithPOI(int ident) {
		SearchFilter filter = new SearchFilter();
		filter.fPOI = ident;
		return filter;
	}

	static public SearchFilter initWithBrandedModeWithBrandName(String brandName) {
		SearchFilter filter = new SearchFilter();
		filter.fBrandName = brandName;
		return filter;
	}

	public SearchFilter(int ident) {
		fPOI = ident;
	}

	public List<CategoryLabel> getCatLabels() {
		return fCatLabels;
	}

	public void setCatLabels(List<CategoryLabel> catLabels) {
		fCatLabels = catLabels;
	}

	public String getSearch() {
		return fSearch;
	}

	public void setSearch(String search) {
		this.fSearch = search;
	}

	public boolean getInterests() {
		return fInterests;
	}

	public void setInterests(boolean b) {
		fInterests = b;
	}

	public int getPOI() {
		return fPOI;
	}

	public void setPOI(int fpoi) {
		this.fPOI = fpoi;
	}
	
	// for Filter name
	public String getFilterName(){
		// Builds the title by joining, in a fixed order, the category names, the search text, the
		// Recommended text and the Interests text with " & ".
		String filter;
		StringBuffer sbuffer = new StringBuffer();
		// The brand name, possibly null, is returned only when none of the other criteria is set;
		// once any of them is set, the brand name is ignored.
		if(fCatLabels == null && fSearch == null && !fInterests && fPOI == 0){
			filter = this.fBrandName;
		} else {
			if(fCatLabels != null) {
				final int count = fCatLabels.size();
				for(int i=0;i < count;i++) {
					CategoryLabel clabel = fCatLabels.get(i);
					if(i > 0) sbuffer.append(" & ");
					sbuffer.append(clabel.getName());
				}
			}
			if(fSearch != null) {
				if (sbuffer.length() > 0) sbuffer.append(" & ");
				sbuffer.append(fSearch);
			}
			if(fPOI != 0) {
				if (sbuffer.length() > 0) sbuffer.append(" & ");
				sbuffer.append(iTourSeoulApplication.sharedApplication().getText(R.string.Recommended));
			}
			if(fInterests){
				if(sbuffer.length() > 0) sbuffer.append(" & ");
				sbuffer.append(iTourSeoulApplication.sharedApplication().getText(R.string.Interests));
			}
			// Reached when the label list is empty and nothing else is set. By contrast, labels
			// Food and Cafe plus search tea give "Food & Cafe & tea".
			if(sbuffer.length() == 0) sbuffer.append("Empty Search");
			filter = sbuffer.toString();
		}
		return filter;
	}
	@Override
	public String toString() {
		return getFilterName();
	}
	public String getBrandName() {
		return fBrandName;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((fBrandName == null) ? 0 : fBrandName.hashCode());
		result = prime * result
				+ ((fCatLabels == null) ? 0 : fCatLabels.hashCode());
		result = prime * result + (fInterests ? 1231 : 1237);
		result = prime * result + fPOI;
		result = prime * result
				+ ((fSearch != null ? fSearch.hashCode() : 0));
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
		SearchFilter other = (SearchFilter) obj;
		if (fBrandName == null) {
			if (other.fBrandName != null)
				return false;
		} else if (!fBrandName.equals(other.fBrandName))
			return false;
		// The label lists are compared element by element through List.equals, so order matters
		// and the result depends on CategoryLabel.equals.
		if (fCatLabels == null) {
			if (other.fCatLabels != null)
				return false;
		} else if (!fCatLabels.equals(other.fCatLabels))
			return false;
		if (fInterests != other.fInterests)
			return false;
		if (fPOI != other.fPOI)
			return false;
		if (fSearch == null) {
			if (other.fSearch != null)
				return false;
		} else if (!fSearch.equals(other.fSearch))
			return false;
		return true;
	}
}
