/*
 * Holds a lazily created list of TileMapInfo; getTileMapInfo never returns null and hands out the
 * live list.
 */
package org.torsara;

import java.util.ArrayList;
import java.util.List;

public class TileMapInfos {

    protected List<TileMapInfo> tileMapInfo;

    public List<TileMapInfo> getTileMapInfo() {
        if (tileMapInfo == null) {
            tileMapInfo = new ArrayList<TileMapInfo> ();
        }
        return this.tileMapInfo;
    }
}
