/*
 * Callback that reports a tile download's outcome by tile name, using the SUCCESS or TIME_OUT
 * codes.
 */
package com.selvatra.event;

public interface DownLoadListener {
    static final int TIME_OUT = -1;

    static final int SUCCESS = 0;

    public boolean callStatus(String tileName, int msg);

}
