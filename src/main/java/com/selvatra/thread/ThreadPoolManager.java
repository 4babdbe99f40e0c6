/*
 * Keeps one shared pool manager and lets callers query or cancel the tile downloads held by
 * threads in usedPool. Each scan locks that list and casts its entries to TileDownThread.
 */
package com.selvatra.thread;

import com.selvatra.overlay.geo.Envelope;
import com.jaldavo.android.client.Utils.DebugMgr;

public class ThreadPoolManager extends PoolManager {
  private static ThreadPoolManager aServerThreadPoolManager;

  private ThreadPoolManager() throws NotCreateException {
    super();
  }

  /**
   * The inner null check stops two callers that both pass the outer check from building two
   * instances.
   */
  public static ThreadPoolManager getInstance() throws NotCreateException {
    if (aServerThreadPoolManager == null) {
      synchronized (ThreadPoolManager.class) {
        if (aServerThreadPoolManager == null) {
          aServerThreadPoolManager = new ThreadPoolManager();
        }
      }
    }
    return aServerThreadPoolManager;
  }

  /**
   * Keeps downloads whose tile intersects env at this level and stops all the others.
   */
  public void cancelTileDownLoad(Envelope env,int level){

    synchronized (usedPool) {
      for (int i = 0; i < usedPool.size(); i++){
        TileDownThread T = (TileDownThread) usedPool.get(i);
        if (env.intersects(T.tile.getEnv()) && T.tile.getLevel() == level)
          continue;
        DebugMgr.println("stop thread id = " +T.id);
        if (!T.setStopMode(true))
          T.closeConnect();
      }
    }
  }

  /**
   * Closes each worker's streams without setting stop mode, so the copy in progress fails on the
   * closed stream.
   */
  public void cancelTileDownLoad(){
    synchronized (usedPool) {
      for (int i = 0; i < usedPool.size(); i++){
        TileDownThread T = ((TileDownThread) usedPool.get(i));
        T.closeConnect();
      }
    }
  }

  public boolean isTileDownLoad(String tileName){
    synchronized (usedPool) {
      for (int i = 0; i < usedPool.size(); i++){
        TileDownThread T = ((TileDownThread) usedPool.get(i));
        if(T.tile.getTileName().equals(tileName))
          return true;
      }
    }
    return false;
  }

  /**
   * Matching the overlay flag as well lets a base tile and an overlay tile share a name.
   */
  public boolean isTileDownLoad(String tileName,boolean isOverlayTile){
    synchronized (usedPool) {
      for (int i = 0; i < usedPool.size(); i++){
        TileDownThread T = ((TileDownThread) usedPool.get(i));
        if(T.tile.getTileName().equals(tileName) && T.isOverlayTile == isOverlayTile)
          return true;
      }
    }
    return false;
  }
}
