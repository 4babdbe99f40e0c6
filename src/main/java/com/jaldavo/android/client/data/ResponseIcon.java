/*
 * Holds an icon with an ident, name, bitmap and color. It is built from a map whose image and
 * color arrive as hex text, and it uses a custom stream format in which FileSupport writes and
 * reads the bitmap.
 */
package com.jaldavo.android.client.data;

import android.graphics.Bitmap;

import com.jaldavo.android.client.Utils.FileSupport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class ResponseIcon implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	
	public ResponseIcon(){
		
	}
	
    /**
     * The stream layout is version 1, then ident, name, color and bitmap. readObject must read
     * them in the same order.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
    	stream.writeLong(1); // version
    	stream.writeInt(ident);
    	// A null name is written as an empty string, so after a round trip it reads back as empty,
    	// never null.
    	stream.writeUTF(name == null ? "" : name);
    	stream.writeInt(color);
    	FileSupport.writeBitmap(stream, image);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    	long _version = stream.readLong();
    	// Any stream that does not start with version 1 is rejected before any other field is
    	// read.
    	if(_version != 1) throw new ClassNotFoundException("Illegal version");
    	ident = stream.readInt();
    	name = stream.readUTF();
    	color = stream.readInt();
    	image = FileSupport.readBitmap(stream);
    }
    
    private int ident;
    private String name;
    private Bitmap image;
    private int color;
    

    
    public ResponseIcon(int _ident, String _name, Bitmap _image, int _color) {
    	ident = _ident;
    	name = _name;
    	image = _image;
    	color = _color;
    }
	
    /**
     * The img text is decoded from pairs of hex digits into a bitmap, giving null when absent. The
     * color is read as hex with alpha forced opaque, so "ff0000" gives 0xffff0000 and a missing
     * color gives opaque black.
     */
    public ResponseIcon(Map jsonObject) {
    	ident = ((Number) jsonObject.get("id")).intValue();
    	name = (String) jsonObject.get("name");
    	image = ParseSupport.convertStringToImage((String) jsonObject.get("img"));
    	color = ParseSupport.convertStringToColor((String) jsonObject.get("color"));
    }
    
    public int getIdent(){
    	return ident;
    }
    
    public String getName(){
    	return name;
    }
    
    public Bitmap getImage(){
    	return image;
    }
    
    public int getColor(){
    	return color;
    }
}
