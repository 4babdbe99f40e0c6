/*
 * Stores byte arrays in one scratch file as appended records, each a 4-byte length from writeInt
 * followed by the bytes, and keeps an in-memory map from trimmed key to record offset. The file is
 * deleted on construction and on init, so nothing survives a new instance or a reset. All reads
 * and writes lock on the instance.
 */
package com.selvatra.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class FileStorage {
	HashMap fileKeys = new HashMap();
	RandomAccessFile raf = null;
	File file = null;
	
	public FileStorage(String fileName){
		file = new File(fileName);
		if(file.exists()){
			file.delete();
		}
		try {
			raf = new RandomAccessFile(file, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void init(){
		synchronized(this){
			if(file.exists()){
				file.delete();
			}
			try {
				raf = new RandomAccessFile(file, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			fileKeys.clear();
		}
	}
	
	/**
	 * @param key key the data was stored under
	 * @return the stored bytes, or null if the key is unknown or the entry is empty
	 */
	public Object readData(String key){
		Object data = null;
		synchronized(this){
			// Keys are trimmed on both write and read, so "a" and " a " name the same record.
			Long offset = (Long)fileKeys.get(key.trim());
			if(offset != null){
				try {
					raf.seek(offset);
					int fileSize = raf.readInt();
					if(fileSize==0 || fileSize <0){
						return null;
					}
					if(fileSize > 100000){
						raf.seek(offset);
						fileSize = raf.readInt();
					}
					byte[] byteData = new byte[fileSize];
					raf.read(byteData);
					data = byteData;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	/**
	 * An existing key returns false without writing, and data must be a byte array. Each record
	 * goes at the current file end, e.g. a first 10-byte write sits at offset 0 and the next at
	 * offset 14.
	 */
	public boolean writeData(String key, Object data){
		synchronized(this){
			if(fileKeys.containsKey(key.trim())){
				return false;
			}
			long fileSize = file.length();
			try {
				byte[] saveData = (byte[])data;
				raf.seek(fileSize);
				raf.writeInt(saveData.length);
				raf.write((byte[])data);
				fileKeys.put(key.trim(), fileSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	@Override
	public void finalize(){
		try {
			super.finalize();
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		if(fileKeys!=null){
			fileKeys.clear();
			fileKeys = null;
		}
		if(raf!=null){
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			raf = null;
		}
	}
}
