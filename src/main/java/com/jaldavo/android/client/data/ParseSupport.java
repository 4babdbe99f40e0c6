package com.jaldavo.android.client.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ParseSupport {
	
	// converting hex string to binary value
	private static int hexchar(char c){
		if(c >= '0' && c <= '9') return c - '0';
		if(c >= 'a' && c <= 'f') return c + 10 - 'a';
		if(c >= 'A' && c <= 'F') return c + 10 - 'A';
		return 0;
	}
	
	// converting hex char pair to binary value
	private static int hex(char c1, char c2){
		return (hexchar(c1) << 4) | hexchar(c2); 
	}

	public static Bitmap convertStringToImage(String str){
		// extract hex digits and decode the image bytes
		if(str == null) return null;
		// An odd length drops the trailing character: "4a7" yields the single byte 0x4A.
		int len = str.length()/2;
		byte[] data = new byte[len];
		for(int i=0;i<len;i++) data[i] = (byte) hex(str.charAt(2*i),str.charAt(2*i+1));
		// Returns null when the bytes do not decode as an image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	
	// converting hex string to color
	public static int convertStringToColor(String json){
		int data = 0xff000000;
		if (json != null) {
			int len = json.length();
			int tmp = 0;
			for(int i=0;i<len;i++) tmp = (tmp << 4) | hexchar(json.charAt(i));
			data = 0xff000000 | tmp;
		}
		return data;
	}
	
}
