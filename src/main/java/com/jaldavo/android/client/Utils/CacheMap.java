/*
 * Keeps key-value pairs in a HashMap, with a doubly linked list through the entries recording
 * recency: the most recently read or written entry is at fHead and the eviction candidate is at
 * fTail. get and put move the touched entry to the head. Replacement, eviction, remove and clear
 * pass the dropped value to removing, which subclasses can override to release it.
 */
package com.jaldavo.android.client.Utils;

import java.util.HashMap;
import java.util.Set;

public class CacheMap<K, V>{
	private class Entry{
		CacheMap<K, V>.Entry	fNext;
		CacheMap<K, V>.Entry	fPrev;
		
		V	fValue;
		K	fKey;
		
		Entry(K k, V val){
			fKey = k;
			fValue = val;
		}
	}
	
	private HashMap<K, CacheMap<K, V>.Entry>	fMap;
	private CacheMap<K, V>.Entry	fHead;
	private CacheMap<K, V>.Entry	fTail;
	private int					fCapacity;
	
	
	public CacheMap(int capacity){
		fCapacity = capacity;
		// Capacity is never below 2.
		if(fCapacity < 2)
			fCapacity = 2;
		fMap = new HashMap<K, CacheMap<K, V>.Entry>();
	}
	
	public V get(K key){
		CacheMap<K, V>.Entry ret = fMap.get(key);
		if(ret == null) return null;
		
		moveToHead(ret);
		
		return ret.fValue;
	}
	
	private void	moveToHead(CacheMap<K, V>.Entry e){
		removeEntryFromList(e);
		addEntryToList(e);
	}
	
	private void	addEntryToList(CacheMap<K, V>.Entry e){
		e.fPrev = null;
		e.fNext = fHead;
		if(fHead != null)
			fHead.fPrev = e;
		fHead = e;
		if(fTail == null)
			fTail = e;
	}
	
	/**
	 * Only the neighbors are relinked; e keeps its stale links, which addEntryToList then
	 * overwrites.
	 */
	private void	removeEntryFromList(CacheMap<K, V>.Entry e){
		if(e.fPrev != null){
			e.fPrev.fNext = e.fNext;
		}else{
			fHead = e.fNext;
		}
		
		if(e.fNext != null){
			e.fNext.fPrev = e.fPrev;
		}else{
			fTail = e.fPrev;
		}
	}
	
	/**
	 * Putting a null value removes the key.
	 */
	public void		put(K key, V val){
		if(val == null){
			remove(key);
			return;
		}
			
		CacheMap<K, V>.Entry	e = fMap.get(key);
		if(e != null){
			// The check compares references, so putting the same object again does not trigger
			// removing.
			if(e.fValue != val)
				removing(e.fValue);
			e.fValue = val;
			moveToHead(e);
		}else{
			// Eviction runs before the insert and only once size already exceeds fCapacity. With
			// capacity 2, the third new key is added without eviction and the fourth evicts the
			// tail first.
			if(fMap.size() > fCapacity){
				removeInternal(fTail);
			}
			e = new Entry(key, val);
			addEntryToList(e);
			fMap.put(key, e);
		}
	}
	
	private void	removeInternal(CacheMap<K, V>.Entry e){
		removing(e.fValue); // pre-removal
		removeEntryFromList(e);
		fMap.remove(e.fKey);
	}
	
	protected void	removing(V value){
		// override by a subclass.
	}
	
	public void		remove(K key){
		CacheMap<K, V>.Entry e = fMap.get(key);
		if(e != null) removeInternal(e);
	}
		
	public void		clear(){
		CacheMap<K, V>.Entry e = fHead;
		int i = 0;
		while(e != null){
			removing(e.fValue);
			e = e.fNext;
			++i;
		}
		
		fHead = null;
		fTail = null;
		fMap.clear();
	}
	
	/**
	 * HashMap.keySet is a live view, so later puts and removes show through it.
	 */
	public Set<K>		getKeys(){
		return fMap.keySet();
	}

	
}
