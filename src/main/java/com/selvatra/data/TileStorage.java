package com.selvatra.data;

import com.selvatra.overlay.geo.Envelope;
import com.selvatra.view.OTMap;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Tile cache kept at maxSize and keyed by tile name; it grows past it only while every stored
 * tile is held by the grid on screen. A key starts with the level before the
 * first "_".
 */
public class TileStorage {
	private Hashtable<String, TileGrid> tileStorage = new Hashtable<String, TileGrid>();
	private int maxSize = 50;
	private TilesImage ti = null;
	
	Envelope temp = new Envelope();
	
	public TileStorage(int _maxSize){
		maxSize = _maxSize;
	}
	public Hashtable<String, TileGrid> getTileStorage(){
		return tileStorage;
	}
	public void setNowTilesImage(TilesImage ti)
	{
		this.ti = ti;
	}

	
	/**
	 * An existing name keeps its first tile. If the cache is full, at most one entry not shown on
 * screen is evicted first.
	 * Always returns false.
	 */
	public boolean put(Tile tile){
		if(!tileStorage.containsKey(tile.getTileName())){
			checkMaxSize();
			synchronized(tileStorage){
				tileStorage.put(tile.getTileName(),new TileGrid(tile));
			}
		}
		return false;
	}
	
	
	public Tile get(String name){
		return (tileStorage.containsKey(name)) ? tileStorage.get(name).getTile() : null;
	}
	
	public void checkMaxSize()
	{
		int nowCnt = tileStorage.size();
		// Evicts at most one entry per call, so the size stays within maxSize only when this runs
		// before every insert.
		if(nowCnt >= maxSize)
		{
			synchronized(tileStorage){
				Set<String> set = tileStorage.keySet();
				Iterator<String> it = set.iterator();
				// Starting at Long.MIN_VALUE lets the first eligible entry always win.
				long callCnt = Long.MIN_VALUE;
				int idx = 0;
				Object o = null;
				
				long currentTime = System.currentTimeMillis();
				
				// evict the oldest tile that is not currently shown
				while(it.hasNext()){
					Object key = it.next();
					TileGrid tg = tileStorage.get(key);
					// Picks the smallest cnt among tiles that ti does not hold. cnt starts at
					// creation time and each getTile() adds 1, so a tile created at t=1000 and
					// read 5 times has cnt 1005.
					if(currentTime-tg.cnt > callCnt)
					{
						if(ti==null || ti.getTile(tg.tile.getTileName())==null)
						{
							callCnt = currentTime-tg.cnt;
							o = key;
						}
					}
					idx++;
				}
				
				// If every stored tile is held by ti, o stays null and nothing is evicted this time.
				if(o == null) return;
				TileGrid tg = tileStorage.remove(o);
				if(tg.tile.getImg()!=null)
				{
					tg.tile.getImg().recycle();
				}
				tg.tile.setImg(null);
				if(tg.tile.getOverlayImg()!=null)
				{
					tg.tile.getOverlayImg().recycle();
				}
				
			}
		}
	}
	
	public void clear(){
		synchronized(tileStorage){
			Set<String> set = tileStorage.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()){
				Object key = it.next();
				TileGrid tg = tileStorage.get(key);
				if(tg!=null && tg.tile != null && tg.tile.getImg()!=null)
				{
					tg.tile.getImg().recycle();
					tg.tile.setImg(null);
				}
				if(tg.tile.getOverlayImg()!=null)
				{
					tg.tile.getOverlayImg().recycle();
					tg.tile.setOverLayImg(null);
				}
			}
			
			tileStorage.clear();
		}
	}
	
	public Vector getTile(int level, Envelope env){
		Vector tiles = new Vector();
		synchronized(tileStorage){
			Set<String> set = tileStorage.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()){
				String key = it.next();
				// A key without a numeric prefix throws NumberFormatException. This lookup reads
				// .tile directly and does not refresh cnt.
				int tileLevel = Integer.parseInt(key.split("_")[0]);
				Tile saveTile = tileStorage.get(key).tile;
				if(tileLevel==level){
					if(env.intersects(saveTile.getEnv())){
						tiles.add(saveTile);
					}
				}
			}
			
			return tiles;
		}
	}
	public void drawTile(OTMap map){
		synchronized(tileStorage){
			Set<String> set = tileStorage.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()){
				Object key = it.next();
				
				TileGrid tg = tileStorage.get(key);
				if(map.getNowMBR().intersects(tg.tile.getEnv()))
				{
					map.drawTile(tg.tile);
				}
				
			}
		}
	}
	
	public class TileGrid
	{
		Tile tile;
		long cnt;
		public TileGrid(Tile _tile)
		{
			tile = _tile;
			// Creation time is the eviction age baseline.
			cnt = System.currentTimeMillis();
		}
		public Tile getTile()
		{
			cnt++;
			return tile;
		}
	}
	
	//1 : intersects
	//2 : higher level & intersects
	public Vector<Tile> getTile(int command, Tile tile){
		// Command 1 returns every stored tile intersecting tile. Command 2 returns only those at a
		// strictly higher level. Any other command returns an empty list. Every stored tile's cnt
		// is bumped either way.
		Vector<Tile> list = new Vector<Tile>();
		synchronized(tileStorage){
			Set<String> set = tileStorage.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()){
				Object key = it.next();
				
				TileGrid tg = tileStorage.get(key);
				Tile saveTile = tg.getTile();
				if(command==2)
				{
					if(tile.getEnv().intersects(saveTile.getEnv()) && saveTile.getLevel() > tile.getLevel() )
					{
						list.add(saveTile);
					}
				}
				else if(command==1)
				{
					if(saveTile.getEnv().intersects(tile.getEnv()))
					{
						list.add(saveTile);
					}
				}
				
			}
			return list;
		}
	}
}
