/*
 * Holds one tour entry, filled from a split text record by the array constructor.
 */
package com.jaldavo.android.client.data;

public class VETour10Info {
	public String tourid;
	public double tourx;
	public double toury;
	public String sname;
	public String saddr;
	public String pageaddr;
	public String sindex;
	public boolean iswave;
	public String wavename;
	
	public VETour10Info() {
		
	}
	
	public VETour10Info(String[] creates) {
		// Index 0 is skipped, and an array of eight or fewer elements leaves every field at its
		// default.
		if(creates.length > 8) {
			tourid = creates[1];
			tourx = Double.parseDouble(creates[2]);
			toury = Double.parseDouble(creates[3]);
			sname = creates[4];
			saddr = creates[5];
			pageaddr = creates[6];
			sindex = creates[7];
			// Only 1 sets iswave.
			iswave = (Integer.parseInt(creates[8]) == 1) ? true : false;
			if(creates.length > 9) {
				wavename = creates[9];
			} else {
				wavename = null;
			}
		}
	}
}
