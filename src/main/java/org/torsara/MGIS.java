/*
 * Groups a Header, a TileMapInfos and a TileMapInfosReq, each set independently, so any of them
 * may be null.
 */
package org.torsara;

public class MGIS {

    protected Header header;
    protected TileMapInfos tileMapInfos;
    /**
     * Nothing ties this to tileMapInfos; setting one leaves the other unchanged.
     */
    protected TileMapInfosReq tileMapInfosReq;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header value) {
        this.header = value;
    }

    public TileMapInfosReq getTileMapInfosReq() {
        return tileMapInfosReq;
    }

    public void setTileMapInfosReq(TileMapInfosReq value) {
        this.tileMapInfosReq = value;
    }
    public TileMapInfos getTileMapInfos() {
        return tileMapInfos;
    }

    public void setTileMapInfos(TileMapInfos value) {
        this.tileMapInfos = value;
    }



}
