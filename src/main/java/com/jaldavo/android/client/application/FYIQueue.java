package com.jaldavo.android.client.application;

import com.jaldavo.android.client.data.LocationFYI;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Displayable items move between fUnused and fQueue. Items whose image is not loaded wait in
 * fUndisplayable until the image queue reports their URL.
 */
public class FYIQueue implements ImageQueue.Callback {

	/// Number of milliseconds after which a recently displayed element returns to the unused list
	private final static long EXPIRE=2*60*1000;
	
	private HashSet<LocationFYI> fUndisplayable;			///< List of FYI items that cannot currently be displayed
	private HashSet<LocationFYI> fUnused;					///< Collection of FYI items not used recently
	private HashSet<LocationFYI> fQueue;					///< Collection of FYI items that were displayed recently

	
	/**
	 * Create and initialize the object.
	 * 
	 */
	public FYIQueue() {
		fUndisplayable=new HashSet<LocationFYI>();
		fUnused=new HashSet<LocationFYI>();
		fQueue=new HashSet<LocationFYI>();
		
		// The shared image queue keeps a reference to this object so that loaded images can
		// promote waiting items.
		ImageQueue.sharedQueue().addCallback(this);
	}
	
	/**
	 * Get total number of displayable FYI items no matter whether they were used recently or not.
	 * This sums together the unused and recently used lists and returns the total.
	 * 
	 * @return	Total number of displayable FYI items that this queue has registered.
	 */
	public int count() {
		return fUnused.size() + fQueue.size();
	}
	
	/**
	 * Use the LocationFYI objects in the collection to update this list
	 * of FYI items.  Non-displayable items with the same info flag are discarded,
	 * and the new displayable items are added to the unused items.
	 * 
	 * @param contents			Collection of LocationFYI objects to be added to the queue
	 * @param isInfo			Info flag of the items in the collection
	 */
	public void updateFYIContents(Collection<LocationFYI> contents, boolean isInfo) {
		// Filtering works on a copy, so the caller's collection is never modified.
		HashSet<LocationFYI> tmp=new HashSet<LocationFYI>(contents);
		
		// Only waiting items with the same flag are replaced. Earlier items in fUnused and fQueue
		// stay.
		Iterator<LocationFYI> iter=fUndisplayable.iterator();
		while (iter.hasNext()) {
			LocationFYI item = iter.next();
			
			if (item.getInfo() == isInfo) {
				iter.remove();
			}
		}
		
		iter = tmp.iterator();
		while(iter.hasNext()) {
			LocationFYI item = iter.next();
			if (canDisplayFYI(item) == false) {
				fUndisplayable.add(item);
				iter.remove();
			}
		}
		
		fUnused.addAll(tmp);
	}

	
	/**
	 * Return arbitrary LocationFYI items and make them most recently used items.  This
	 * method will favor items from the unused queue, but if that is exhausted, then it will
	 * take items from the most recently used queue.  Items from the unused queue are
	 * selected randomly for fairness.
	 * 
	 * @param	number	Number of items to return from the queue
	 * @return			LocationFYI items selected from the queue, empty if the queue is empty
	 */
	public Collection<LocationFYI> getNextFYI(int number) {
		HashSet<LocationFYI> retVal=new HashSet<LocationFYI>();
		
		long now = System.currentTimeMillis();
		// Example: with EXPIRE of 120000 ms, items stamped more than two minutes before now go
		// back to fUnused.
		long expire = now - EXPIRE;
		
		// Scan through fQueue looking for items that are too old and move to fUnused
		// so they can be recycled
		Iterator<LocationFYI> iter=fQueue.iterator();
		while(iter.hasNext()) {
			LocationFYI item = iter.next();
			if (item.getTimestamp() < expire) {
				fUnused.add(item);
				iter.remove();
			}
		}

		// If there is anything in fUnused, take some of those items up to the count
		// that was requested
		int i = number;
		while (i > 0 && fUnused.isEmpty() == false) {
			// Math.random() is in [0,1), so with 5 items rand is 0 to 4. The clamp guards the
			// upper bound.
			int rand = (int)Math.floor(Math.random() * fUnused.size());
			if (rand >= fUnused.size())
				rand = fUnused.size()-1;
			
			// HashSet has no indexed access, so each pick walks the set up to position rand.
			iter=fUnused.iterator();
			while(iter.hasNext()) {
				LocationFYI item = iter.next();
				if (rand == 0) {
					iter.remove();
					retVal.add(item);
					i--;
					break;
				}
				rand--;
			}
		}
		
		// Now move the rest from fQueue into the return buffer
		if (i > 0 && fQueue.isEmpty() == false) {
			iter=fQueue.iterator();
			while(iter.hasNext() && i>0) {
				LocationFYI item = iter.next();
				i--;
				
				iter.remove();
				retVal.add(item);
			}
		}
		
		// Finally, stamp each returned item with the current time and put it back into fQueue
		for(LocationFYI item : retVal) {
			item.setTimestamp(now);
			fQueue.add(item);
		}

		return retVal;
	}
	
	/**
	 * Determine whether or not a FYI item can be displayed.  A FYI item without text may
	 * contain an image which also needs to be available (and predownloaded).  This method checks
	 * to see whether or not the necessary contents of a FYI item are available.
	 * 
	 * @param fyi		FYI item to be tested for availability
	 * @return			True if the FYI is displayable, false if not.
	 */
	private boolean canDisplayFYI(LocationFYI fyi) {
		String text = fyi.getText();
		if (text != null && text.length() > 0)
			return true;			// Has text so it can be displayed (even if has an image)
		
		// Only items with a non-empty URL can fail here, so every item in fUndisplayable has a
		// non-null URL for imageQueueLoad.
		String url = fyi.getImg_url();
		if (url == null || url.length() == 0) {
			return true;			// No URL to be displayed
		}
		
		if (ImageQueue.sharedQueue().imageFromURL(url) != null) {
			return true;			// The image is already available
		}
		return false;
	}

	@Override
	public void imageQueueLoad(ImageQueue queue, String url) {
		Iterator<LocationFYI> iter=fUndisplayable.iterator();
		while(iter.hasNext()) {
			LocationFYI fyi = iter.next();
			if (fyi.getImg_url().equalsIgnoreCase(url) == true) {
				fUnused.add(fyi);
				iter.remove();
			}
		}
	}
	
	/**
	 * Forget everything.  This will clear all FYI items held by this queue.
	 */
	public void clearAll() {
		fUndisplayable.clear();
		fQueue.clear();
		fUnused.clear();
	}
	
}
