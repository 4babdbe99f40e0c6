/*
 * Keeps a lazily created list of strings; the getter returns the live list, to which callers add
 * directly.
 */
package org.torsara;

import java.util.ArrayList;
import java.util.List;

public class TileMapInfosReq {

    protected List<String> tileMapInfoName;

    public List<String> getTileMapInfoName() {
        if (tileMapInfoName == null) {
            tileMapInfoName = new ArrayList<String> ();
        }
        return this.tileMapInfoName;
    }
}
