/*
 * Pairs an integer level id with a double scale; both start at zero and the setters accept any
 * value.
 */
package org.torsara;

public class LevelInfo {

    protected int levelId;
    protected double scale;

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int value) {
        this.levelId = value;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double value) {
        this.scale = value;
    }



}
