/*
 * Describes one entry: a name, description, url, an Mbr, an image size, an origin point and
 * LevelInfo entries. The level list has no setter and is filled by adding to the list that
 * getLevelInfos returns.
 */
package org.torsara;

import java.util.ArrayList;
import java.util.List;

public class TileMapInfo {

    protected String name;
    protected String desc;
    protected String url;
    protected Mbr mbr;
    protected int imageSize;
    protected double originX;
    protected double originY;
    protected List<LevelInfo> levelInfos;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public Mbr getMbr() {
        return mbr;
    }

    public void setMbr(Mbr value) {
        this.mbr = value;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int value) {
        this.imageSize = value;
    }

    public double getOriginX() {
        return originX;
    }

    public void setOriginX(double value) {
        this.originX = value;
    }

    public double getOriginY() {
        return originY;
    }

    public void setOriginY(double value) {
        this.originY = value;
    }

    /**
     * Creates the list on first call, so it never returns null; the returned list is the field
     * itself, so additions or removals change this object.
     */
    public List<LevelInfo> getLevelInfos() {
        if (levelInfos == null) {
            levelInfos = new ArrayList<LevelInfo> ();
        }
        return this.levelInfos;
    }
}
