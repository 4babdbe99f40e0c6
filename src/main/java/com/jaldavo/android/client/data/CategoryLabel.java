package com.jaldavo.android.client.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Equality and hash use only the id and the type. Labels with the same id and type are equal even
 * if their name, color or children differ.
 */
public class CategoryLabel implements Serializable {
	private static final long serialVersionUID = 3L;

	/** Id of the category */
	private int fIdent;

	/** The type of category */
	private String fType;

	/** The name of the category */
	private String fName;

	/** Child labels */
	private ArrayList<CategoryLabel> fLabels;

	/** The image url of the category */
	private String fImgUrl;

	/** The color to display in the back of the category. */
	private int fColor;

	/** Short name for quick display */
	private String fShortName;
	
	public CategoryLabel() {
		//Required for serialization
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Custom stream format: this version long comes first, then the fields in a fixed order
		// that readObject must mirror exactly. fShortName is not written, so after a round trip
		// getShortName() falls back to the name.
		out.writeLong(serialVersionUID);
		
		out.writeInt(fIdent);
		// writeUTF rejects null, so a missing name or type is written as "". The Map
		// constructor guarantees fImgUrl.
		out.writeUTF(fName == null ? "" : fName);
		
		// Write structures
		out.writeObject(fLabels);

		out.writeInt(fColor);
		out.writeUTF(fImgUrl);		
		out.writeUTF(fType == null ? "" : fType);
	}

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		long ver = in.readLong();
		// A version mismatch is reported as ClassNotFoundException.
		if (ver != serialVersionUID)
			throw new ClassNotFoundException("Illegal version");
		
		fIdent = in.readInt();
		fName = in.readUTF();
		
		// Read structures
		fLabels = (ArrayList<CategoryLabel>) in.readObject();

		fColor = in.readInt();
		fImgUrl = in.readUTF();
		fType = in.readUTF();			

	}
	
	/**
	 * Constructs a category label
	 * 
	 * @param ident
	 *            The id of the category
	 * @param type
	 *            the type of the category.
	 * @param name
	 *            The name of the category
	 * @param labels
	 *            Child labels
	 * @param imgUrl
	 *            The image url of the category
	 * @param color
	 *            The color of the category.
	 */
	public CategoryLabel(int ident, String type, String name,
			ArrayList<CategoryLabel> labels, String imgUrl, int color) {
		fIdent = ident;
		fType = type;
		fName = name;
		fLabels = labels;
		fImgUrl = imgUrl;

		fColor = color;
	}

	/**
	 * Constructs a category label.
	 * 
	 * @param jsonObject
	 *            The json object containing all the data.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CategoryLabel(Map jsonObject) {
		// get the child labels
		List array = (List) jsonObject.get("labels");
		// Children are parsed recursively. A missing "labels" key gives an empty list, not null.
		fLabels = new ArrayList<CategoryLabel>();
		if (array != null)
		{
			int len = array.size();
			for (int i = 0; i < len; i++) {
				fLabels.add(new CategoryLabel((Map) array.get(i)));
			}
		}
		
		// "id" must be present and numeric.
		fIdent = ((Number) jsonObject.get("id")).intValue();
		fType = (String) jsonObject.get("type");
		fName = (String) jsonObject.get("name");

		fColor = ParseSupport.convertStringToColor((String) jsonObject
				.get("color"));

		fImgUrl = (String) jsonObject.get("img_url");
		if (fImgUrl == null)
			fImgUrl = "";
	}

	/**
	 * @return the category type
	 */
	public String getType() {
		return fType;
	}

	/**
	 * @return the category id
	 */
	public int getIdent() {
		return fIdent;
	}

	/**
	 * @return the name of the category
	 */
	public String getName() {
		return fName;
	}

	/**
	 * @return the child labels
	 */
	public ArrayList<CategoryLabel> getLabels() {
		return fLabels;
	}

	/**
	 * @return fImgUrl
	 */
	public String getImgUrl() {
		return fImgUrl;
	}

	/**
	 * @return fColor
	 */
	public int getColor() {
		return fColor;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fIdent;
		result = prime * result + ((fType == null) ? 0 : fType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CategoryLabel other = (CategoryLabel) obj;
		if (fIdent != other.fIdent)
			return false;
		if (fType == null) {
			if (other.fType != null)
				return false;
		} else if (!fType.equals(other.fType))
			return false;
		return true;
	}
	
	/**
	 * Set the short name of a label, for quick display
	 * 
	 * @param name
	 */
	public void setShortName(String name)
	{
		fShortName = name;
	}
	
	/**
	 * Get the short name of a label, for quick display. Will
	 * return the full name if no separate short name has been set.
	 */
	public String getShortName()
	{
		if (fShortName != null)
			return fShortName;
		return fName;
	}
}
