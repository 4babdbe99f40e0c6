/*
 * Holds one typed, weighted interest, read from a list holding a type string, a numeric ident and
 * a numeric weight, in that order.
 */
package com.jaldavo.android.client.data;

import java.util.List;

public class UserInterest implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
	
    public UserInterest(){
    	
    }
    
    @SuppressWarnings("rawtypes")
	public UserInterest(List jsonObject) {
		// The list needs at least three elements. The ident is truncated to an int, so 12.7
		// becomes 12.
		type = (String) jsonObject.get(0);
		ident = ((Number) jsonObject.get(1)).intValue();
		weight = ((Number) jsonObject.get(2)).doubleValue();
	}
	
    public UserInterest(String _type, int _ident, double _weight){
    	type = _type;
    	ident = _ident;
    	weight = _weight;
    }
    
	private String type;
	private int ident;
	private double weight;

	public String getType() {
		return this.type;
	}
	public int getIdent() {
		return this.ident;
	}
	public double getWeight() {
		return this.weight;
	}
}
