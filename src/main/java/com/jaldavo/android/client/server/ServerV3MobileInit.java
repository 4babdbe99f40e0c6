/*
 * Performs the "mobile_init" request and holds what it returns: media path, category labels,
 * interests, operating areas, interest profile, images, icons, go-to locations and map bounds.
 * generateRequest adds device and network headers and, when a modification time is set, an
 * if-modified-since header. processResponse parses the body, publishes the image path, images and
 * map bounds to shared singletons, then serializes the fields to init.dat. The constructor runs
 * loadFromCache, which clears the modification time before testing it, so the file is not read and
 * wasLoadedFromCache returns false. saveToCache and loadFromCache must write and read fields in
 * the same order.
 */
package com.jaldavo.android.client.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.Utils.URLSupport;
import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.data.CategoryLabel;
import com.jaldavo.android.client.data.GotoLocation;
import com.jaldavo.android.client.data.Interests;
import com.jaldavo.android.client.data.OperatingArea;
import com.jaldavo.android.client.data.ParseSupport;
import com.jaldavo.android.client.data.ResponseIcon;
import com.jaldavo.android.client.data.UserInterest;
import com.jaldavo.android.client.json.JSONParseEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class ServerV3MobileInit extends ServerRequest
{
	private String						fMediaPath;
	private ArrayList<CategoryLabel>	fCategory;
	private ArrayList<Interests>		fInterests;
	private ArrayList<OperatingArea>	fOperatingAreas;
	private ArrayList<UserInterest>	fUserInterests;
	private ArrayList<ResponseIcon>	fIcons;
	private ArrayList<GotoLocation>	fGotoLocations;
	private String						fModifiedTime;
	private HashMap<String, Bitmap>		fImages;
	/**
	 * Marked transient, so it would be left out if this object itself were serialized; the cache
	 * file stores fields one by one instead.
	 */
	private transient boolean			fLoadFromCache;
	
	public ServerV3MobileInit(Delegate delegate)
	{
		super(delegate);

		this.loadFromCache();
	}

	@Override
	protected HttpUriRequest generateRequest()
	{
		HttpGet	get	= this.generateBaseRequest("mobile_init");

		//	Add the If-Modified-Since and device headers.
		
		if (fModifiedTime != null)
		{
			get.setHeader("if-modified-since", fModifiedTime);
		}
		
 		// mno is "UNKNOWN" when the telephony service is unavailable.
 		String mno = getNetworkOperator();
 		String bld = getNetworkBrand();	
 		String prd = getProduct();
 		// Build.BRAND can be null, so it is replaced with an empty string before being sent as a
 		// header.
 		if(bld == null)
 		{
 			bld="";
 		}
 		DebugMgr.log_d("TourClient", "Phone info: " + mno + ":" + bld + ":" + prd);
 		get.setHeader("X-Geodelic-MNOActual", mno);
 		get.setHeader("X-Geodelic-MNO", bld);		
 		get.setHeader("X-Geodelic-Device", prd);
 		
		return get;
	}
	
	private String getNetworkOperator()
	{
		TelephonyManager		tm	= (TelephonyManager)iTourSeoulApplication.sharedApplication().getSystemService(Context.TELEPHONY_SERVICE);
		
		// The result joins the operator name with its numeric code, for example "Name (12345)".
		return (tm == null) ? "UNKNOWN" : tm.getNetworkOperatorName() + " (" + tm.getNetworkOperator() + ")";
	}
	
	private String getNetworkBrand()
	{
		return android.os.Build.BRAND;
	}
	
	private String getProduct()
	{
		// Product, model and device are joined with slashes, for example "p/m/d".
		return android.os.Build.PRODUCT + "/" + android.os.Build.MODEL + "/" + android.os.Build.DEVICE;
	}
	
	private void saveToCache()
	{
		ObjectOutputStream		oos	= null;
		
		try
		{
			OutputStream	os		= iTourSeoulApplication.sharedApplication().openFileOutput("init.dat", Context.MODE_PRIVATE);
			
			oos = new ObjectOutputStream(os);
			
			//	Write version code, currently 1
			
			oos.writeInt(1);
			
			//	First write the modification header
			
			if (fModifiedTime == null)
			{
				fModifiedTime = "0";
			}
			
			oos.writeUTF(fModifiedTime);
			
			//	Next, the path
			
			oos.writeUTF(fMediaPath);
			
			//	Finally, the label stuff.
			
			oos.writeObject(fCategory);
			oos.writeObject(fInterests);
			oos.writeObject(fOperatingAreas);
			oos.writeObject(fUserInterests);
			
			//	And the cached images
			
			Map<String,Bitmap>	images	= (fImages != null) ? fImages : new HashMap<String,Bitmap>();
			
			// The count comes first so the reader knows how many key and bitmap pairs follow; an
			// absent map is written as zero pairs.
			oos.writeInt(images.size());

			Iterator<Map.Entry<String,Bitmap>>	iter	= images.entrySet().iterator();
			
			while (iter.hasNext())
			{
				Map.Entry<String,Bitmap>	e	= iter.next();
				
				oos.writeUTF(e.getKey());
				
				FileSupport.writeBitmap(oos, e.getValue());
			}
			
			// Icons and go-to locations follow the images, the same order loadFromCache reads them
			// in.
			oos.writeObject(fIcons);
			oos.writeObject(fGotoLocations);
		}
		catch (IOException ex)
		{
			// A failed write is only logged; the file may be left partly written.
			ex.printStackTrace();
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (IOException ex2)
				{
					ex2.printStackTrace();
				}
			}
		}
	}
	
	private void loadFromCache()
	{
		ObjectInputStream	ois	= null;
		fLoadFromCache = false;
		fModifiedTime	= null;
		
		//	The modification time has just been cleared, so the cache is never read here.
		
		if (fModifiedTime != null)
		{
			try
			{
				InputStream					is = iTourSeoulApplication.sharedApplication().openFileInput("init.dat");
				
				ois = new ObjectInputStream(is);
				
				//	Version number
				
				if (1 == ois.readInt())
				{
					fModifiedTime	= ois.readUTF();
					fMediaPath		= ois.readUTF();
					
					fCategory		= (ArrayList<CategoryLabel>)ois.readObject();
					fInterests		= (ArrayList<Interests>)ois.readObject();
					fOperatingAreas	= (ArrayList<OperatingArea>)ois.readObject();
					fUserInterests	= (ArrayList<UserInterest>)ois.readObject();

					ImageQueue		imgQueue	= ImageQueue.sharedQueue();
					
					fImages = new HashMap<String,Bitmap>();
					
					int	len	= ois.readInt();
					
					for (int i = 0; i < len; i++)
					{
						String	key		= ois.readUTF();
						Bitmap	image	= FileSupport.readBitmap(ois);
						
						fImages.put(key, image);
						
						// Cached images are also registered in the shared ImageQueue, as fresh
						// ones are in internalProcessResponse.
						imgQueue.addImage(key, image);
					}
					fIcons = (ArrayList<ResponseIcon>)ois.readObject();
					fGotoLocations = (ArrayList<GotoLocation>)ois.readObject();
					
					fLoadFromCache = true;
				}
				else
				{
					fLoadFromCache	= false;
					fModifiedTime	= null;
				}
			}
			catch (Exception ex)
			{
				// Any read failure clears the flag and the time, so the next request omits
				// if-modified-since; fields read before the failure keep their values.
				fLoadFromCache	= false;
				fModifiedTime	= null;
			}
			finally
			{
				if (ois != null)
				{
					try
					{
						ois.close();
					}
					catch (Exception ex2)
					{
					}
				}
			}
		}
	}
	
	public boolean wasLoadedFromCache()
	{
		return fLoadFromCache;
	}
	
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
			
			// Rethrown after the delegate is told, so the caller sees the failure too.
			throw ex;
		}
	}
	public void internalProcessResponse(InputStream is, String time) throws IOException
	{
		// The field takes the second argument before parsing; processResponse passes its url
		// parameter here.
		fModifiedTime	= time;

		long		startTime	= System.currentTimeMillis();
		JSONParseEngine pe = new JSONParseEngine(is);
		Map<String,Object> data = (Map<String,Object>)pe.parse();
		
		long		elapsed		= System.currentTimeMillis() - startTime;
	
		//	This value holds the server image root path.
		
		fMediaPath	= (String)data.get("media_url");
		
		if (fMediaPath == null)
		{
			// Used as the media root when the response has no "media_url".
			fMediaPath	= "http://media.tourserver.example";
		}

		// Published before the lists are parsed, so the image path is already set if a later step
		// throws.
		URLSupport.setImagePath(fMediaPath);
		
		//	Parse various supporting information

		List<Object> array = (List<Object>)data.get("labels");

		// Each section below replaces its field only when its key is present; an absent key keeps
		// the earlier value.
		if (array != null)
		{
			ArrayList<CategoryLabel> larray = new ArrayList<CategoryLabel>();
			
			int	size	= array.size();
			
			for (int i = 0; i < size; i++)
			{
				larray.add(new CategoryLabel((Map<String,Object>)array.get(i)));
			}
			
			fCategory = larray;
		}

		array = (List<Object>)data.get("interests");

		if (array != null)
		{
			ArrayList<Interests> larray = new ArrayList<Interests>();
			
			int	size	= array.size();
			
			for (int i = 0; i < size; i++)
			{
				larray.add(new Interests((Map<String,Object>)array.get(i)));
			}
			
			fInterests = larray;
		}

		array = (List<Object>)data.get("operating_areas");

		if (array != null)
		{
			ArrayList<OperatingArea> larray = new ArrayList<OperatingArea>();
			
			int	size	= array.size();
			
			for (int i = 0; i < size; i++)
			{
				larray.add(new OperatingArea((Map<String,Object>)array.get(i)));
			}
			
			this.fOperatingAreas = larray;
		}
		
		array = (List<Object>)data.get("interest_profile");

		if (array != null)
		{
			ArrayList<UserInterest> larray = new ArrayList<UserInterest>();
			
			int	size	= array.size();
			
			for (int i = 0; i < size; i++)
			{
				// Interest profile entries are lists of numbers rather than maps, unlike the other
				// sections.
				larray.add(new UserInterest((List<Double>)array.get(i)));
			}
			
			this.fUserInterests = larray;
		}

		//	Process and add images into the image queue.
		
		ImageQueue	imgQueue	= ImageQueue.sharedQueue();
		
		Map<String,String>	images = (Map<String,String>)data.get("images");
		
		if (images != null)
		{
			HashMap<String,Bitmap> mdata = new HashMap<String,Bitmap>();
			
			Iterator<Map.Entry<String,String>>	iter	= images.entrySet().iterator();
			
			while (iter.hasNext())
			{
				Map.Entry<String,String>	e	= iter.next();
				
				String  k	= e.getKey();
				
				// Each value is an encoded image string; the resulting Bitmap goes under the same
				// key into both the local map and the shared queue.
				Bitmap	img	= ParseSupport.convertStringToImage(e.getValue());
				
				mdata.put(k, img);
				
				imgQueue.addImage(k, img);
			}
			
			fImages = mdata;
		}
		
		array = (List<Object>)data.get("icons");
		
		if (array != null)
		{
			ArrayList<ResponseIcon> rarray = new ArrayList<ResponseIcon>();
			int	size	= array.size();
			for (int i = 0; i < size; i++)
			{
				rarray.add(new ResponseIcon((Map<String,Object>)array.get(i)));
			}
			fIcons = rarray;
		}
		
		array = (List<Object>)data.get("goto_locations");
		
		if (array != null)
		{
			ArrayList<GotoLocation> garray = new ArrayList<GotoLocation>();
			int	size	= array.size();
			
			for (int i = 0; i < size; i++)
			{
				garray.add(new GotoLocation((Map<String,Object>)array.get(i)));
			}
			
			fGotoLocations = garray;
		}

		Map<String,Object>	m	= (Map<String,Object>)data.get("map");
		
		if (m != null)
		{
			String		url		= (String)m.get("map_url");
			// The map object must hold all four bounds as numbers for these casts to succeed.
			double		minLat	= ((Number)m.get("minLat")).doubleValue();
			double		minLng	= ((Number)m.get("minLng")).doubleValue();
			double		maxLat	= ((Number)m.get("maxLat")).doubleValue();
			double		maxLng	= ((Number)m.get("maxLng")).doubleValue();
			
			GeodelicModel.sharedInstance().setMapInfo(url, minLat, minLng, maxLat, maxLng);
		}
		// The cache is written only after every section has been parsed, so a throw earlier leaves
		// init.dat as it was.
		this.saveToCache();
		
		// Covers parsing, conversion and the cache write together.
		long	finishTime	= System.currentTimeMillis() - startTime;
		
		DebugMgr.log_d("TourClient", "Finished processing init. Elapsed "  + finishTime + " ms");
	}
	
	public String getMediaPath()
	{
		return fMediaPath;
	}
	
	public ArrayList<CategoryLabel> getCategory()
	{
		return fCategory;
	}
		
	public ArrayList<Interests> getInterests()
	{
		return fInterests;
	}
	
	public ArrayList<OperatingArea> getOperatingAreas()
	{
		return fOperatingAreas;
	}
	
	public ArrayList<UserInterest> getUserInterests()
	{
		return fUserInterests;
	}

	public HashMap<String, Bitmap> getImages()
	{
		return fImages;
	}
	
	public ArrayList<ResponseIcon> getIcons()
	{
		return fIcons;
	}
	
	public ArrayList<GotoLocation> getGotoLocations()
	{
		return fGotoLocations;
	}
}
