/*
 * Fetches the list of go-to locations from the server's "goto_locations" endpoint and keeps a
 * serialized copy in a private file. The constructor tries to read that file first, so
 * getGotoLocations can return the previous list before any request completes, and
 * wasLoadedFromCache reports whether that read worked. processResponse parses the JSON body into
 * GotoLocation objects and rewrites the cache file. It then notifies the delegate of completion,
 * or of failure on an IOException, which it also rethrows.
 */
package com.jaldavo.android.client.server;

import android.content.Context;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.data.GotoLocation;
import com.jaldavo.android.client.json.JSONParseEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class ServerV3GotoLocations extends ServerRequest
{
	private ArrayList<GotoLocation>	fGotoLocations;
	/**
	 * True only when the cache file opened, its leading int was 1 and the list deserialized
	 * without error.
	 */
	private boolean					fLoadFromCache;
	
	public ServerV3GotoLocations(Delegate delegate)
	{
		super(delegate);
		// Loading here means wasLoadedFromCache is meaningful as soon as the object is built.
		this.loadFromCache();
	}
	
	@Override
	protected HttpUriRequest generateRequest()
	{
		return this.generateBaseRequest("goto_locations");
	}

	private void loadFromCache()
	{
		ObjectInputStream	ois	= null;
		
		fLoadFromCache = false;
		try
		{
			// Any failure, such as a missing file, a wrong version or a corrupt stream, is
			// swallowed below, leaving the list null and the flag false.
			InputStream					is = iTourSeoulApplication.sharedApplication().openFileInput("gotolocations.dat");
			
			ois = new ObjectInputStream(is);
			
			//	Read version code. Only load if it is version 1
			
			if (1 == ois.readInt())
			{
				fGotoLocations = (ArrayList<GotoLocation>)ois.readObject();
				
				fLoadFromCache = true;
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (ois != null)
			{
				try
				{
					ois.close();
				}
				catch (Exception ex2)	{ }
			}
		}
	}
	
	public boolean wasLoadedFromCache()
	{
		return fLoadFromCache;
	}
	
	private void saveToCache()
	{
		ObjectOutputStream		oos	= null;
		
		try
		{
			// MODE_PRIVATE replaces the file on each save; the layout is the int 1 followed by the
			// list, the order loadFromCache reads.
			OutputStream	os		= iTourSeoulApplication.sharedApplication().openFileOutput("gotolocations.dat", Context.MODE_PRIVATE);
			
			oos = new ObjectOutputStream(os);
			
			//	Write version code, currently 1
			
			oos.writeInt(1);
			
			// When no response has supplied the key and nothing came from the cache, this writes
			// null.
			oos.writeObject(fGotoLocations);
		}
		catch (IOException ex)
		{
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (IOException ex2)	{ }
			}
		}
	}
	
	/**
	 * Left empty; parsing here goes through internalProcessResponse on the raw stream.
	 */
	protected void processResponseObject(JSONObject object, String url) throws GeodelicParserException
	{
	}
	
	public void processResponse(InputStream is, String url) throws IOException
	{
		try
		{
			internalProcessResponse(is, url);
			
			//	Success!
			
			this.fireComplete();
		}
		catch (IOException ex)
		{
			//	Something went wrong.
			
			this.fireFailed(ex);
			
			throw ex;
		}
	}
	/**
	 * Public and without delegate callbacks, so it can parse a stream without firing complete or
	 * failed.
	 */
	public void internalProcessResponse(InputStream is, String url) throws IOException
	{
		JSONParseEngine pe = new JSONParseEngine(is);
		Map<String,Object> data = (Map<String,Object>)pe.parse();
		
		// A missing key keeps the current list, which may be the cached one, yet the cache is
		// still rewritten below.
		List<Object> array = (List<Object>)data.get("goto_locations");
		
		if (array != null)
		{
			ArrayList<GotoLocation> garray = new ArrayList<GotoLocation>();
			
			int size = array.size();
			
			for (int i = 0; i < size; i++)
			{
				// Each element is cast to a map; other element types throw ClassCastException,
				// which processResponse's IOException handler does not catch.
				garray.add(new GotoLocation((Map<String,Object>)array.get(i)));
			}
			
			fGotoLocations = garray;
		}
		
		this.saveToCache();
	}

	public List<GotoLocation> getGotoLocations()
	{
		return fGotoLocations;
	}
}
