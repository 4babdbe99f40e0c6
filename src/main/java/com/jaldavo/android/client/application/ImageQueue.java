/*
 * Caches images fetched by URL in three layers: a set of failed URLs, an in-memory map filled
 * through addImage, and an SQLite table in the cache directory. imageFromURL answers from these
 * layers at once, or on a miss queues the URL and returns null. A daemon Loader thread takes
 * queued URLs, downloads them and stores the bytes in the table, then calls every registered
 * Callback on the UI thread so callers can request the image again. The queue, failed set, map and
 * database are locked on themselves where the caller and loader threads share them.
 */
package com.jaldavo.android.client.application;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldavo.android.client.Utils.UIThread;
import com.jaldavo.android.client.Utils.URLSupport;
import com.jaldavo.android.client.data.Experience;
import com.jaldavo.android.client.data.PointOfInterest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageQueue
{
    /**
     * Built eagerly when the class loads, which opens the database and starts the loader thread.
     */
    private static ImageQueue gQueue = new ImageQueue();

    private SQLiteDatabase  fDatabase;
    private int             fQueryIndex = 0;
    /**
     * URLs whose download failed; nothing in this class removes entries, so they are refused for
     * the rest of the process.
     */
    private HashSet<String> fFailed = new HashSet<String>();
    /**
     * Requests are added at the front and the loader takes from the back, so URLs load in the
     * order first requested; a URL asked for again before it loads is queued again.
     */
    private LinkedList<String> fQueue = new LinkedList<String>();
    /**
     * Images handed in through addImage; they are not written to the database and this class never
     * evicts them.
     */
    private HashMap<String,Bitmap> fHardLink = new HashMap<String,Bitmap>();
    private HttpClient		fClient = new DefaultHttpClient();
    private HashSet<Callback> fCallbacks = new HashSet<Callback>();

    // ---- callback support.

    public interface Callback
    {
        /**
         * Called on the UI thread with the URL that just became available; the listener then
         * fetches it through imageFromURL.
         */
        public void imageQueueLoad( ImageQueue iq, String url );
    }

    public static ImageQueue sharedQueue()
    {
        return(gQueue);
    }
    
    private ImageQueue()
    {
    	// ---- Open (or create) our local database.

    	try {
    		File path = iTourSeoulApplication.sharedApplication().getCacheDir();
    		File f = new File( path, "stoImages.db" );
			try{
				fDatabase = SQLiteDatabase.openOrCreateDatabase( f, null );
			} catch( SQLiteException e )
			{
				// A file that cannot be opened is deleted and recreated empty, losing the cache
				// rather than failing.
				f.delete();	
            	fDatabase = SQLiteDatabase.openOrCreateDatabase( f, null );
			}
			
			// ---- Setup a shutdown hook to close the database.
			
			Runtime.getRuntime().addShutdownHook
			(
				new Thread()
				{
					public void run()
					{
						fDatabase.close();
					}
				}
			);
            // Rows hold the URL as name, the raw downloaded bytes and the store time in
            // milliseconds; the indexes serve lookups by name and the expiry delete by age.
            fDatabase.execSQL( "CREATE TABLE IF NOT EXISTS ImageTable ( name TEXT, image BLOB, age INTEGER )" );
            fDatabase.execSQL( "CREATE INDEX IF NOT EXISTS ImageTableIndex1 on ImageTable ( name )" );
            fDatabase.execSQL( "CREATE INDEX IF NOT EXISTS ImageTableIndex2 on ImageTable ( age )" );
		} catch (SQLException e) {
		}
    	
    	// ---- Drop cached images older than 24 hours.
    	
    	try{
    		long currentTime = System.currentTimeMillis();
    	
    		// The cutoff is 24 hours before now: at 100000000 ms, rows stored before 13600000 are
    		// deleted, and VACUUM then shrinks the file.
    		long old = currentTime - 86400000L;
    		fDatabase.execSQL( "DELETE FROM ImageTable WHERE age < " + old );
    		fDatabase.execSQL( "VACUUM" );
    	}catch( SQLiteException e ){
    	}

		// ---- And startup the loader thread.
		
		Loader thread = new Loader();
		// Daemon so the endless loader loop does not keep the process alive.
		thread.setDaemon( true );
		thread.start();
    }


    public void addCallback( Callback c )
    {
        fCallbacks.add( c );
    }
    
    public void removeCallback( Callback c )
    {
        fCallbacks.remove( c );
    }
    
    /**
     * Posted to the UI thread so callbacks run there rather than on the loader thread.
     */
    private class Event implements Runnable
    {
    	private String fName;
    	
    	private Event( String name )
    	{
    		fName = name;
    	}
    	
    	public void run()
    	{
    		fireCallback( fName );
    	}
    }
    
    private void fireCallback( String name )
    {
    	for( Callback c: fCallbacks )
    		c.imageQueueLoad( this, name );
    }
    
    public Bitmap imageFromURL( String str )
    {
    	Bitmap bmap;
    	
    	// ---- Periodically release SQLite memory.
            
        fQueryIndex++;
        // Counts every call, including those with an empty URL; every 100th call asks SQLite to
        // free what memory it can.
        if( fQueryIndex >= 100 )
        {
        	fQueryIndex = 0;
        	SQLiteDatabase.releaseMemory();
        }
        
        if( str == null || str.length() == 0 )
        	return(null);
        
        synchronized( fFailed )
		{
    		if( fFailed.contains( str ) )
    			return(null);
		}
        
        synchronized( fHardLink )
		{
        	bmap = fHardLink.get( str );
			if( bmap != null )
			{
				return(bmap);
			}
		}
        
        // ---- Check the database.
        
        synchronized( fDatabase )
		{
        	String a[] = { str };
        	Cursor c = fDatabase.rawQuery( "select image from ImageTable where name = ?", a );
        
        	// Only the first matching row is used, and the blob is decoded on the caller's thread.
        	if( c.moveToFirst() )
        	{
       			byte b[] = c.getBlob( 0 );
       			c.close();
       			bmap = BitmapFactory.decodeByteArray( b, 0, b.length );
       			return(bmap);
        	}
        	c.close();
		}
        
        // ---- Schedule for future load.
        
        synchronized( fQueue )
		{
        	// The caller gets null now; the image arrives later through a callback.
        	fQueue.addFirst( str );
        	fQueue.notifyAll(); // wake the loader.
        	bmap = null;
		}
        
        return(bmap);
    }

    public Bitmap imageForPOI( PointOfInterest poi )
    {
    	// Falls back to the icon while the main image is unavailable; a miss on either URL queues
    	// that URL.
    	Bitmap bmap = imageFromURL( poi.getV2image() );
    	if( bmap == null )
    		bmap = imageFromURL( poi.getV2icon() );
		    	
    	return(bmap);
    }

    public Bitmap imageForExperience( Experience exp )
    {
    	return imageFromURL( exp.GetImageURL());
    }

    public void addImage( String url, Bitmap img )
    {
    	synchronized( fHardLink )
		{
    		fHardLink.put( url, img );
    		// Fires the callback even for a directly supplied image, so listeners refresh the same
    		// way as after a download.
    		UIThread.executeInUIThread( this.new Event( url ) );
		}
    }
    
    /**
     *  Background thread that downloads queued images into the database.
     */
    
    private class Loader extends Thread
    {
        public void run()
        {
        	// The outer loop restarts the worker after any throwable escapes the per-URL handling,
        	// so the thread keeps running.
        	for(;;) try {
                ContentValues cv;
                String url;
                
				for(;;)
		        {
		        	synchronized( fQueue )
		        	{
		                for(;;)
		                {
		                    if ( fQueue.isEmpty() )
		                    {
		                    	try {
		            				// Blocks until imageFromURL notifies after adding a URL.
		            				fQueue.wait();
		            			} catch( InterruptedException e ) {
		            			}
		                    }
		                    url = fQueue.removeLast();
		                    if ( url != null )
		                        break;
		                }
		        	}
		               
		        	String expandedUrl = URLSupport.expandImageURL( url );
		            try
		            {
						HttpGet getMethod = new HttpGet(expandedUrl);

						HttpResponse response = fClient.execute(getMethod);

						StatusLine statusline = response.getStatusLine();

						// Any status of 400 or above counts as a failure, so the URL goes into the
						// failed set below.
						if( statusline.getStatusCode() >= 400 )
						{
							throw new IOException("Server returned " + statusline.getStatusCode() );
						}

						HttpEntity entity = response.getEntity();
						InputStream in = entity.getContent();

		        		// ---- read the data.

		                int len;
		            	byte buffer[] = new byte[256];
		            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            	
		            	// Reads the whole body in 256-byte chunks; read returns -1 at end of
		            	// stream, which ends the loop.
		            	while ( (len = in.read( buffer )) > 0 )
		            	{
		            		baos.write( buffer, 0, len );
		            	}
		               
		        		// ---- Save the data in the database.
		            	
		            	cv = new ContentValues();
		            	cv.put( "name", url );
		            	cv.put( "image", baos.toByteArray() );
		            	cv.put( "age", System.currentTimeMillis() );
		            	synchronized( fDatabase )
						{
		            		fDatabase.insertOrThrow( "ImageTable", null, cv );
						}

		                // Listeners are told only after the row is inserted, so their follow-up
		                // imageFromURL finds it in the database.
		                UIThread.executeInUIThread( new Event( url ) );
		            }
		            catch ( Exception e )
		            {
		            	// Any connection, status or insert error marks the URL failed, and
		            	// imageFromURL returns null for it at once from then on.
		            	synchronized( fFailed )
						{
		            		fFailed.add( url );
						}
		            }
		        }
        	} catch( Throwable t1 ){
        		// ignore this and keep going.
        	}
        }
    }
}
