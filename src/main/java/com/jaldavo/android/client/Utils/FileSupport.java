/*
 * Reads and writes byte arrays, PNG bitmaps and strings, either through a caller-supplied
 * DataOutput/DataInput or through files in the application's private internal storage. Most pairs
 * share one format: a four-byte int length followed by that many bytes, so each reader expects
 * what its matching writer produced. The file variants of writeData/readData and
 * saveStringToFile/loadStringFromFile wrap the file in ObjectOutputStream/ObjectInputStream, which
 * add their own stream header, so those files must be read back through ObjectInputStream.
 * writeBitmap(String, ...) instead stores bare PNG bytes, which readBitmap(String) decodes
 * directly.
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldavo.android.client.application.iTourSeoulApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileSupport {

	/**
	 * Writes the int count first so readData(DataInput) knows how many bytes follow; an empty
	 * array writes only the length 0.
	 */
	public static void writeData(DataOutput o, byte[] in_data) throws IOException{
		o.writeInt(in_data.length);
		o.write(in_data);
	}
	
	/**
	 * Same length-prefixed layout as the DataOutput version, inside an ObjectOutputStream over a
	 * private app file that replaces any earlier contents; an IOException is caught here, so the
	 * caller gets no result either way.
	 */
	public static void writeData(String fileName, byte[] in_data){
		OutputStream os = null;
		ObjectOutputStream o = null;
		try {
			os = iTourSeoulApplication.sharedApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
			o = new ObjectOutputStream(os);
			o.writeInt(in_data.length);
			o.write(in_data);
		}catch(IOException e){
		
		}finally{
			// Closing the ObjectOutputStream flushes its buffered bytes and also closes the
			// underlying file stream.
			if(o!=null) try { o.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * A null bitmap is written as length 0, which readBitmap(DataInput) turns back into null;
	 * otherwise the PNG bytes go out length-prefixed.
	 */
	public static void writeBitmap(DataOutput o, Bitmap bmp) throws IOException{
		byte[] b = null;
		if(bmp==null){
			o.writeInt(0);
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.close();
			b = bos.toByteArray();
			writeData(o, b);
		}
	}
	
	/**
	 * Writes bare PNG bytes with no length prefix, so the file is read with readBitmap(String),
	 * not readData(String); bmp must be non-null, and false is returned only when an IOException
	 * is caught.
	 */
	public static boolean writeBitmap(String fileName, Bitmap bmp) throws IOException{
		boolean is_success = true;
		OutputStream os = null;
		ByteArrayOutputStream bos = null;
		try {
			os = iTourSeoulApplication.sharedApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
			bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.close();
			byte[] b = bos.toByteArray();
			os.write(b);
		}catch(IOException e){
			is_success = false;
		}finally{
			if(bos!=null) try { bos.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		return is_success;
	}
	
	/**
	 * readFully throws EOFException if the stream ends before len bytes arrive, and a negative
	 * length makes the array allocation throw.
	 */
	public static byte[] readData(DataInput o) throws IOException{
		int len = o.readInt();
		byte[] data = new byte[len];
		o.readFully(data);
		return data;
	}
	
	/**
	 * Any exception, such as a missing file, a bad stream header or short data, yields null
	 * instead of propagating.
	 */
	public static byte[] readData(String fileName){
		byte[] data = null;
		InputStream is = null;
		ObjectInputStream o = null;
		try {
			is = iTourSeoulApplication.sharedApplication().openFileInput(fileName);
			o = new ObjectInputStream(is);
			int len = o.readInt();
			data = new byte[len];
			o.readFully(data);
		} catch (Exception e) { data = null; }
		finally {
			if(o!=null) try { o.close(); } catch (IOException e) {}
		}
		return data;
	}
	
	public static Bitmap readBitmap(DataInput o) throws IOException{
		byte[] data = readData(o);
		// Length 0 is the marker writeBitmap(DataOutput, null) writes; decodeByteArray can still
		// return null for bytes it cannot decode.
		if(data.length==0) return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	/**
	 * Decodes the whole file as an image, and any failure is caught and returned as null.
	 */
	public static Bitmap readBitmap(String fileName) throws IOException{
		Bitmap bmp = null;
		InputStream is = null;
		try {
			is = iTourSeoulApplication.sharedApplication().openFileInput(fileName);
			bmp = BitmapFactory.decodeStream(is);
		} catch (Exception e) { bmp = null; }
		finally {
			if(is!=null) try { is.close(); } catch (IOException e) {}
		}
		return bmp;
	}
	
	/**
	 * Copies in 256-byte chunks until read returns -1 at end of stream; neither stream is closed
	 * here.
	 */
	public static void copyFileStream(InputStream i, OutputStream o) throws IOException{
		byte[] data = new byte[256];
		int count;
		while((count = i.read(data))>0){
			o.write(data, 0, count);
		}
	}
	
	public static void saveStringToFile(final String contents, final String fileName){
		OutputStream os = null;
		ObjectOutputStream o = null;
		try {
			os = iTourSeoulApplication.sharedApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
			o = new ObjectOutputStream(os);
			// getBytes uses the platform default charset, and loadStringFromFile decodes with the
			// same default, so the text round-trips on one device.
			byte[] buff = contents.getBytes();
			o.writeInt(buff.length);
			o.write(buff);
		}catch(IOException e){
		
		}finally{
			if(o!=null) try { o.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * Returns an empty string rather than null when the file is missing or cannot be read.
	 */
	public static String loadStringFromFile(final String fileName){
		String contents = "";
		InputStream is = null;
		ObjectInputStream o = null;
		try {
			is = iTourSeoulApplication.sharedApplication().openFileInput(fileName);
			o = new ObjectInputStream(is);
			int len = o.readInt();
			byte[] data = new byte[len];
			o.readFully(data);
			contents = new String(data);
		} catch (Exception e) { 
		} finally {
			if(o!=null) try { o.close(); } catch (IOException e) {}
		}
		return contents;
	}
	
}
