/*
 * Downloads one map tile each time a reusable worker thread is woken, and hands the decoded bitmap
 * to the tile and the map. Work is assigned with setTile, and the worker is woken through start or
 * notifyThread. Run then fetches the PNG from the layer URL, calling check() between steps so
 * setStopMode can abort the job. After each job, whether it succeeds or fails, disconnect returns
 * the worker to ThreadPoolManager and parks it on lockObject.
 */
package com.selvatra.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvatra.data.Tile;
import com.selvatra.layer.TileLayer;
import com.selvatra.view.OTMap;
import com.jaldavo.android.client.Utils.DebugMgr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TileDownThread extends ThreadObject implements Runnable {

  public static final int NETWORK = 1;
  public static final int FILE = 2;
  public static final int DBMS = 3;
  public Tile tile;
  public TileLayer tileLayer;
  public OTMap map;
  /**
   * Only NETWORK is handled in run; with any other mode a job fetches nothing and just
   * disconnects.
   */
  public int mode = NETWORK;

  private static final boolean DEBUG = false;
  public static final int IO_BUFFER_SIZE = 1024;
  private boolean isRun;
  private String trId = "";
  InputStream in = null;
  OutputStream out = null;
  boolean runMode = false;
  HttpURLConnection http = null;
  InputStream httpInput = null;
  Boolean stopMode = false;
  long stopStartT = 0;
  InputStream input = null;
  public int id = 0;
  public boolean isOverlayTile = false;
  public class PatchInputStream extends FilterInputStream {
    public PatchInputStream (InputStream in){
      super(in);
    }

    /**
     * Loops because the wrapped stream may skip fewer bytes than asked, e.g. n=100 taken as 60
     * then 40. A zero return ends the loop, so end of stream cannot spin it forever.
     */
    public long skip(long n) throws IOException{
      long skip = 0;
      while (skip < n){
        long skiped = in.skip(n - skip);
        if (skiped == 0L) break;
        skip += skiped;
      }
      return skip;
    }
  }


  TileDownThread(int id) {
    this.id = id;
    lockObject = new Object();
  }

  private void init() {
  }


  /**
   * Sets stopMode to true whatever the argument is. It then closes the open streams and connection
   * so a blocked read returns or throws and run abandons the job.
   */
  public boolean setStopMode(Boolean stop) {
    this.stopMode = true;
    if(input != null){
      try {
        input.close();
        input = null;
      } catch (NullPointerException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (http != null) {
      DebugMgr.println("thread id=" + id + ", colseConnection");
      try {
        http.disconnect();
        http = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (in != null)
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    return stopMode;
  }

  public void setTile(Tile tile, OTMap map, TileLayer tileLayer,boolean isOverlayTile) {
    this.tile = tile;
    this.map = map;
    this.tileLayer = tileLayer;
    this.isOverlayTile = isOverlayTile;
  }

  /**
   * Called between download steps so a stop request or a cleared tile aborts the job through run's
   * catch.
   */
  public void check() throws Exception {
    if (stopMode || tile == null)
      throw new IllegalStateException("check IllegalStateException id="+id);
  }
  public void copy(InputStream in, OutputStream out) throws Exception {
    byte[] b = new byte[IO_BUFFER_SIZE];
    int read;
    // Checking after each 1024-byte chunk lets a stop take effect partway through a large tile.
    while ((read = in.read(b)) != -1) {
        check();
        out.write(b, 0, read);
    }
  }
  public void setMode(int mode) {
    this.mode = mode;
  }
  long startTime = 0;
  @Override
  public void run() {
    // Each pass holds lockObject, so the wait inside disconnect can legally park the worker until
    // the next notify.
    while (isRun) {
      synchronized (lockObject) {

        long t = System.currentTimeMillis();
        startTime = System.currentTimeMillis();

        try {
          if (tile != null) {
            if (mode == NETWORK) {
                String tileurl = null;
                if(isOverlayTile && tileLayer.isOverlayVisible())
                  tileurl = tileLayer.getSubURL();
                else
                  tileurl = tileLayer.getURL();
                // Groups tiles into folders of 50 per axis: level 12, x 1234, y 567 gives
                // 12/24/11/1234_567.png.
                String fname = tile.getLevel() + "/" + (tile.getxIdx() / 50) + "/" + (tile.getyIdx() / 50) + "/" + tile.getxIdx() + "_" + tile.getyIdx() + ".png";
                URL url = new URL(tileurl+fname);
                check();
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                check();
                t = System.currentTimeMillis();
                input = url.openStream();
                check();
                in = new BufferedInputStream(input, IO_BUFFER_SIZE);
                check();
                out = new BufferedOutputStream( dataStream, IO_BUFFER_SIZE );
                check();
                copy(in, out);
                check();
                out.flush();
                check();
                dataStream.flush();  
                check();
                byte[] data = dataStream.toByteArray();
                dataStream.reset();
                check();
                // decodeByteArray returns null for undecodable data, and that null is still stored
                // on the tile.
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (!isOverlayTile)
                  tile.setImg(bm);
                else
                  tile.setOverLayImg(bm);
                if (map != null){
                  map.drawTile(tile, isOverlayTile);
                }
            }
          } else
            DebugMgr.println("run() this.tile is null");
          // Success also ends with disconnect, which releases the worker to the pool and blocks
          // until it is reused.
          disconnect();
          Thread.yield();
        } catch (Exception e) {
          disconnect();
        }
      }
    }

    DebugMgr.println("thread end");
  }

  public void closeConnect(){
    long stime = System.currentTimeMillis();
    try {
      if (http != null) {
        http.disconnect();
      }
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
    } catch (Exception e) {
      DebugMgr.println("closeConnect e="+e.toString()+"closeConnect time = "+(System.currentTimeMillis() - stime));
    }
  }

  public void disconnect(){
    try{
      closeConnect();
    } catch (Exception e){
    } finally {
      // hand the thread back to the pool and park it until it is reused
      try {
        synchronized (stopMode) {
          // Clearing stopMode before release keeps the next job from being aborted by the previous
          // stop.
          stopMode = false;
        }
        ThreadPoolManager.getInstance().release(this);
        waitThread();
      } catch (Exception p){

      }
    }
  }

  /**
   * The first call creates and starts the thread; later calls only wake the parked worker.
   */
  public void start() {
    if (runner == null) {
      runner = new Thread(this, "Server Receiver");
      isRun = true;
      runner.start();
    } else
      notifyThread();
  }

  public void stop() {
    if (runner != null) {
      isRun = false;
      // The interrupt breaks the wait in waitThread, and join waits at most one second for run to
      // end.
      runner.interrupt();
      try {
        runner.join(1000);
      } catch (Exception e) {

      }
      runner = null;
    }
  }

  @Override
  public void create() throws NotCreateException {
      waitThread();
  }

  @Override
  public void waitThread() {
    try {
      // wait needs lockObject's monitor; without it, the IllegalMonitorStateException is swallowed
      // and the call returns at once.
      lockObject.wait();
    } catch (Exception e) {

    }
  }

  @Override
  public void notifyThread() {
    synchronized (lockObject) {
      lockObject.notify();
    }
    if (runner == null) {
      start();
    }
  }

  @Override
  public void destroy() {
    disconnect();
    stop();
  }


  private Object lockObject;
  private Thread runner;
}
