/*
 * Keeps a fixed grid of map tiles, indexed tiles[x][y] with each cell imgSize pixels square, and
 * paints it onto an Android Canvas. Callers fill cells through put, set a base offset with
 * setStartX and setStartY, then call draw. draw walks the grid row by row and paints each tile
 * from its own bitmaps or, when the tile has no image, from a bitmap that OTMap.drawTile renders.
 * setStop clears runMode so that any draw loop under way returns at its next cell.
 */
package com.selvatra.data;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.selvatra.view.OTMap;

public class TilesImage {
	/**
	 * The first index is the x column and the second is the y row; cells stay null until put fills
	 * them.
	 */
	Tile[][] tiles = null;
	/**
	 * These source and destination rectangles are reused for every tile of every draw call rather
	 * than allocated per tile.
	 */
	Rect imgRect = new Rect();
	RectF tileRect = new RectF();
	Paint imagePaint;
	int xGridCnt; //격자 갯수 (x축)
	int yGridCnt; //격자 갯수 (y축)
	int imgSize; // 이미지 사이즈
	
	int width;
	int height;
	
	int startX;
	int startY;
	
	OTMap map;
	/**
	 * Both draw methods check this before each cell; only the constructor sets it to true, so once
	 * setStop clears it, drawing never resumes for this instance.
	 */
	boolean runMode = true;
	
	/**
	 * width and height cover the whole grid in pixels: for example, 4 by 3 cells of 256 give 1024
	 * by 768.
	 */
	public TilesImage(int xgrid, int ygrid, int pixel, OTMap map){
		runMode = true;
		tiles = new Tile[xgrid][ygrid];
		width = xgrid * pixel;
		height = ygrid * pixel;
		
		xGridCnt = xgrid;
		yGridCnt = ygrid;
		imgSize = pixel;
		
		this.map = map;
		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);
		
		BlurMaskFilter mask = new BlurMaskFilter(1,BlurMaskFilter.Blur.SOLID);
		imagePaint.setMaskFilter(mask);
	}
	
	public void setStop() {
		runMode = false;
	}
	
	public boolean getRunMode() {
		return runMode;
	}
	
	public void setStartX(int x) {
		startX = x;
	}
	
	public int getXGridCnt(){
		return xGridCnt;
	}
	
	public int getYGridCnt(){
		return yGridCnt;
	}
	
	public void setStartY(int y) {
		startY = y;
	}
	
	/**
	 * Returns false and leaves the grid unchanged when (x, y) lies outside it; passing a null tile
	 * clears the cell.
	 */
	public boolean put(int x, int y, Tile tile){
		
		if(!validateCheck(x, y)){
			return false;
		}
		
		tiles[x][y] = tile;
		
		return true;
	}
	
	public Tile get(int x, int y){
		if(!validateCheck(x, y)){
			return null;
		}
		
		return tiles[x][y];
	}
	
	/**
	 * Both ranges are half-open: x runs from 0 to xGridCnt - 1 and y from 0 to yGridCnt - 1.
	 */
	public boolean validateCheck(int x, int y){
		return (xGridCnt > x && x >= 0)
		&& (yGridCnt > y && y >= 0);
	}
	
	/**
	 * Each tile's screen position is the sum of the stored startX and startY fields and these
	 * parameters of the same name.
	 */
	public void draw(Canvas canvas, int startX, int startY) {
		int x = 0;
		int y = 0;
		
		float drawX = 0;
		float drawY = 0;
		
		for(y=0; y<yGridCnt; y++) {
			for(x=0; x<xGridCnt; x++) {
				if(!runMode) {
					return;
				}
				
				// Rows grow upward from the base: with imgSize 256 and a stored startY of 1024,
				// row 0 gets drawY 768 and row 1 gets 512, while column 2 gets the stored startX +
				// 512.
				drawX = this.startX + (imgSize * x);
				drawY = this.startY - (imgSize * (y+1));

				Tile tile = tiles[x][y];
				
				if(tile == null)
					continue;
				
				// Each source bitmap is scaled from its full size into an imgSize square; the
				// overlay is cut with the base image's bounds and drawn on top of it.
				if(tile.getImg() != null && tile.getOverlayImg() != null) {
					imgRect.left = 0;
					imgRect.top = 0;
					imgRect.right = tile.getImg().getWidth();
					imgRect.bottom = tile.getImg().getHeight();
					
					tileRect.left = startX + drawX;
					tileRect.top = startY + drawY;
					tileRect.right = startX + drawX + imgSize;
					tileRect.bottom = startY + drawY + imgSize;
					
					canvas.drawBitmap(tile.getImg(), imgRect, tileRect, null);
					canvas.drawBitmap(tile.getOverlayImg(), imgRect, tileRect, null);
				}else if(tile.getImg() != null && tile.getOverlayImg() == null){
					imgRect.left = 0;
					imgRect.top = 0;
					imgRect.right = tile.getImg().getWidth();
					imgRect.bottom = tile.getImg().getHeight();
					tileRect.left = startX + drawX;
					tileRect.top = startY + drawY;
					tileRect.right = startX + drawX + imgSize;
					tileRect.bottom = startY + drawY + imgSize;
					canvas.drawBitmap(tile.getImg(), imgRect, tileRect, null);
				}else{
					// A tile with no image of its own is rendered by the map instead, and any
					// overlay image it holds is not drawn here.
					Bitmap tb = null;
					tb = map.drawTile(tile);
					
					imgRect.left = 0;
					imgRect.top = 0;
					imgRect.right = tb.getWidth();
					imgRect.bottom = tb.getHeight();
					tileRect.left = startX + drawX;
					tileRect.top = startY + drawY;
					tileRect.right = startX + drawX + imgSize;
					tileRect.bottom = startY + drawY + imgSize;
					canvas.drawBitmap(tb, imgRect, tileRect, null);
				}
			}
		}
	}
	
	// Replaces the tile with the same name and draws it; true once a match was found
	public boolean draw(Canvas canvas, int startX, int startY, Tile setTile) {
		int x = 0;
		int y = 0;
		
		float drawX = 0;
		float drawY = 0;
		
		for(y=0; y<yGridCnt; y++) {
			for(x=0; x<xGridCnt; x++) {
				if(!runMode) {
					return false;
				}
				
				drawX = this.startX + (imgSize * x);
				drawY = this.startY - (imgSize * (y+1));

				Tile tile = tiles[x][y];
				
				if(tile == null || !tile.getTileName().equals(setTile.getTileName())) {
					continue;
				}
				
				// Only the first same-named cell in row order (y outer, x inner) is replaced,
				// because the method returns right after it.
				tiles[x][y] = setTile;
				
				if(setTile.getImg() != null && setTile.getOverlayImg() != null) {
					imgRect.left = 0;
					imgRect.top = 0;
					imgRect.right = setTile.getImg().getWidth();
					imgRect.bottom = setTile.getImg().getHeight();
					
					tileRect.left = startX + drawX;
					tileRect.top = startY + drawY;
					tileRect.right = startX + drawX + imgSize;
					tileRect.bottom = startY + drawY + imgSize;
					
					canvas.drawBitmap(setTile.getImg(), imgRect, tileRect, null);
					canvas.drawBitmap(setTile.getOverlayImg(), imgRect, tileRect, null);
				}else if(setTile.getImg() != null && setTile.getOverlayImg() == null){
					imgRect.left = 0;
					imgRect.top = 0;
					imgRect.right = setTile.getImg().getWidth();
					imgRect.bottom = setTile.getImg().getHeight();
					tileRect.left = startX + drawX;
					tileRect.top = startY + drawY;
					tileRect.right = startX + drawX + imgSize;
					tileRect.bottom = startY + drawY + imgSize;
					canvas.drawBitmap(setTile.getImg(), imgRect, tileRect, null);
				}
				// Returns true even when setTile has no image and nothing was painted.
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Pulls tiles by name from this grid into tileImage, and cells with no loaded match here keep
	 * their current tile; each cell of tileImage is read for its name, so each must hold a tile.
	 */
	public void getTile(TilesImage tileImage){
		for(int y=0; y<tileImage.yGridCnt; y++){
			for(int x=0; x<tileImage.xGridCnt; x++){
				Tile tile = tileImage.tiles[x][y];
				Tile ts = getTile(tile.getTileName());
				if(ts != null){
					tileImage.tiles[x][y] = ts;
				}
			}
		}
	}

	public Tile getTile(String Tilename){
		for(int y=0; y<yGridCnt; y++){
			for(int x=0; x<xGridCnt; x++){
				Tile t = tiles[x][y];
				// Tiles without an image are skipped, so they never count as a match, and the
				// first match in row order wins.
				if(t != null && t.getImg() != null){
					if(t.getTileName().equals(Tilename)){
						return t;
					}
				}
			}
		}
		
		return null;
	}
}
