/*
 * Stores four double bounds, each set separately and starting at 0.0.
 */
package org.torsara;

public class Mbr {

    protected double minx;
    protected double miny;
    protected double maxx;
    protected double maxy;

    public double getMinx() {
        return minx;
    }

    /**
     * No check compares this against maxx, and the other setters check nothing either, so any
     * ordering of bounds is stored as given.
     */
    public void setMinx(double value) {
        this.minx = value;
    }

    public double getMiny() {
        return miny;
    }

    public void setMiny(double value) {
        this.miny = value;
    }

    public double getMaxx() {
        return maxx;
    }

    public void setMaxx(double value) {
        this.maxx = value;
    }

    public double getMaxy() {
        return maxy;
    }

    public void setMaxy(double value) {
        this.maxy = value;
    }



}
