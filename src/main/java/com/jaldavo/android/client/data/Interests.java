package com.jaldavo.android.client.data;

import android.graphics.Bitmap;

import com.jaldavo.android.client.Utils.FileSupport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Interests implements java.io.Serializable {
    /**
     * Written as the first long of the stream; readObject rejects any other value with
     * ClassNotFoundException.
     */
    private static final long serialVersionUID = 1L;

  
    /** Id of the interest */
    private int fIdent;
   

    /** The name of the interest */
    private String fName;


    /** The type of interest */
    private String fType;   
    
	private java.util.ArrayList<Interests> fInterests;
	
    private Bitmap fImage;
 	
    public Interests()
    {
    }

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeLong(serialVersionUID);
		
		out.writeInt(fIdent);
		out.writeUTF(fName == null ? "" : fName);
		out.writeUTF(fType == null ? "" : fType);
				
		out.writeObject(fInterests);
		
		// The image goes last, after the child list. readObject must read in exactly this order.
		FileSupport.writeBitmap(out, fImage);
	}
	
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		long ver = in.readLong();
		if (ver != serialVersionUID)
			throw new ClassNotFoundException("Illegal version");
		
		fIdent = in.readInt();
		fName = in.readUTF();
		fType = in.readUTF();
		fInterests = (ArrayList<Interests>) in.readObject();

		fImage = FileSupport.readBitmap(in);
	}
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public Interests(java.util.Map jsonObject)
    {
    	// get the interests
		List array = (List) jsonObject.get("interests");
		// Children are parsed recursively. A missing "interests" key gives an empty list.
		fInterests = new ArrayList<Interests>();
		if (array != null)
		{
			int len = array.size();
			for (int i = 0; i < len; i++)
			{
				fInterests.add(new Interests( (Map) array.get(i)));
			}
		}
		// "id" must be present and numeric.
		fIdent = ((Number) jsonObject.get("id")).intValue();
		fType = (String) jsonObject.get("type");
		fName = (String) jsonObject.get("name");

		// "img" must be a String or absent; any other type throws ClassCastException.
		fImage = ParseSupport.convertStringToImage((String) jsonObject.get("img"));
    }
    
	/**
	 * Constructs an interest
	 * 
	 * @param ident
	 *            The id of the interest
	 * @param name
	 *            The name of the interest
	 * @param type
	 *            the type of the interest.
	 * @param interests
	 *            Child interests
	 * @param image
	 *            The image of the interest
	 */
    public Interests(int ident,
			String name,                
            String type, 
            java.util.ArrayList<Interests> interests, 
            Bitmap image)
    {
		fIdent = ident;
		fName = name;
		fType = type;
		fInterests= interests;
		fImage = image;
    }
	 
	 
	/**
	 * @return the id
	 */
	public int getIdent() {
		return fIdent;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return fName;
	}	

	/**
	 * @return the type
	 */
	public String getType() {
		return fType;
	}
	
	public java.util.ArrayList<Interests> getInterests()
	{
		return fInterests;
	}

	public Bitmap getImage()
	{
		return fImage;
	}	

}
