/*
 * A single shared model drives the nearby search, the rotating FYI display and switching between
 * experiences, and reports each change through one UI Callback. A search goes runSearch, then
 * ServerV3Search, then SearchResultsDelegate, then finishSearch, which stores POIs and location,
 * feeds the FYI queue and may then judge an auto-switch. A switch (switchToExperience) saves the
 * current experience and categories and enqueues ServerV3MobileInit. Its ExperienceSwitchCallback
 * loads categories and runs a search, and a failure or cancel restores them. The fPrev* fields
 * snapshot state for rollback until completeSearchState clears them, and a one-second UITimer
 * polls refreshFYIItem.
 */
package com.jaldavo.android.client.application;

import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.Utils.UITimer;
import com.jaldavo.android.client.Utils.Utilities;
import com.jaldavo.android.client.data.CategoryLabel;
import com.jaldavo.android.client.data.Experience;
import com.jaldavo.android.client.data.GotoLocation;
import com.jaldavo.android.client.data.LocationFYI;
import com.jaldavo.android.client.data.PointOfInterest;
import com.jaldavo.android.client.data.SearchBarState;
import com.jaldavo.android.client.data.SearchFilter;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.server.ServerConnection;
import com.jaldavo.android.client.server.ServerRequest;
import com.jaldavo.android.client.server.ServerV3Info;
import com.jaldavo.android.client.server.ServerV3MobileInit;
import com.jaldavo.android.client.server.ServerV3Search;
import com.jaldavo.android.client.startup.Init;
import com.jaldavo.android.client.views.FYIView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GeodelicModel {
    /**
     * UI hooks called on the thread that runs the model's code; every call site null-checks the
     * callback except setExperience.
     */
    public interface Callback {
        void doUpdateSearchResults();
        void doShowSearchOverlay();
        void doHideSearchOverlay();
        void doShowStartupOverlay();
        void doHideStartupOverlay();
        void doShowStartupSearching();
        void doUpdateFYIDisplay(FYIView.Display newDisplay);
        void doUpdateSearchBar();
        void doUpdateExperience();
        void doUpdateExperienceList();
        void doShowExperienceSwitch();
        void doHideExperienceSwitch();
        void doShowSearchFailed(Throwable ex);
        void doShowExperienceFailed(Throwable ex);
        void doUpdateLocation();
		void doHideExperienceOverlay();
        void doshowNoResultsOverlay();
        void doshowConnectionFailedAlert();
    }

    /**
     * Only one listener is held; setCallback replaces it and clearCallback drops it, so updates in
     * between are lost.
     */
    private Callback fCallback;
    private boolean fStartSearch;
    private FYIQueue fFYIQueue = new FYIQueue();
    private FYIView.Display fCurrentFYI = new FYIView.Display();
    /**
     * Absolute deadline in epoch milliseconds; refreshFYIItem shows the next FYI only after it
     * passes.
     */
    private long fFYITimer;
    private boolean fStartup;
    private String fUserId;
    private boolean fAlreadySigned;
    /**
     * Rollback snapshot: cancelSearch restores these, and completeSearchState nulls them once a
     * search ends.
     */
    private LocManager.SaveState fPrevGotoState;
    private SearchFilter fPrevSearchFilter;
    private SearchBarState fPrevSearchBarState;
    private ServerV3Search fCurrentSearch;
    /**
     * Set when results arrive so a late cancelSearch cannot undo a search whose results are being
     * applied; runSearch resets it.
     */
    private boolean ftooLateToCancel;
    private List<PointOfInterest> fCurrentPOIs;
    private String fCurrentLocation;
    /**
     * Coordinates of the last search result, compared with the live location to decide on
     * refreshes.
     */
    private double fCurrentLatitude;
    private double fCurrentLongitude;
    private SearchFilter fSearchFilter;
    private SearchBarState fSearchBarState;
    private LocManager fLocManager;
    private Experience fCurExperience;
    private Experience fPrevExperience;
    private ArrayList<CategoryLabel> fPrevCategories;
    private ServerV3MobileInit fMobileInit;
    private boolean fSwitchExperience;
    private boolean fRefreshInfo;
    private List<Experience> fLocalExperiencesQueued; 
    private List<Experience> fRemoteExperiencesQueued; 
    private Experience fDefaultExperience;
    /**
     * -1 means no exited experience; updateExperiences resets it to -1 when that ID is absent from
     * the local list.
     */
    private int fExitExperienceID = -1;
    private ArrayList<Experience> fCurExperienceAsList;
    private ArrayList<Experience> fDefaultExperienceAsList;
    private int fCurrentSelected = 0;
    private ArrayList<CategoryLabel> fCategories;
    private static GeodelicModel gModel;
    private boolean expSwitchInProgress = false;
    private Init fInitData =new Init();
	private String mapURL;
	private double minLat;
	private double minLng;
	private double maxLat;
	private double maxLng;
	
	public LocManager locationManager() {
		return fLocManager;
	}
	
	/**
	 * The first call builds the model and runs init, so the location manager and startup requests
	 * exist before any other use.
	 */
	public static GeodelicModel sharedInstance() {
        if (gModel == null) {
        	gModel = new GeodelicModel();
        	gModel.init();
        }
        return gModel;
    }

    private GeodelicModel() {
        this.fCurrentLocation = "";
        this.fCategories = fInitData.getCategoriesForLanguage(
                GeodelicSettings.sharedInstance().getInternalLanguage());
    }
    
    private void init() {
        // fLocManager must exist before finishSearch below, which reads its latitude and
        // longitude.
        fLocManager = new LocManagerImpl(iTourSeoulApplication.sharedApplication(), new LocManagerCallback());
        fMobileInit = new ServerV3MobileInit(new ExperienceSwitchCallback());
        ServerConnection.getInstance().enqueueRequest(fMobileInit);
        // A search saved on disk, if any, fills POIs and FYIs at once; expSwitch false skips the
        // experience queue and auto-switch logic.
        ServerV3Search search = ServerV3Search.initFromSavedFile();
        if (null != search)
            finishSearch(search, false);
        
        this.fUserId = "";
        this.fAlreadySigned = false;
        fStartup = true;
        fStartSearch = true;
        if (null != fCallback)
        	fCallback.doShowStartupOverlay();
        // The first FYI rotation waits 5 seconds; the repeating 1-second tick then checks the
        // deadline.
        fFYITimer = System.currentTimeMillis() + 5000;
        UITimer.sharedInstance().startRepeating(1000, new Runnable(){
			public void run() {
				refreshFYIItem();
        	}
        });
    }
    
    /**
     * Each tick pulls one FYI and shows it for its own duration, e.g. getTime() 7.5 gives t+7500
     * ms. An empty or short queue retries 5 seconds later and keeps the current display.
     */
    private void refreshFYIItem() {
    	long t = System.currentTimeMillis();
    	if (t > fFYITimer) {
    		int num = 1;
    		Collection<LocationFYI> fyi = fFYIQueue.getNextFYI(num);
    		if (fyi != null && fyi.size() >= num) {
    			LocationFYI item = fyi.iterator().next();
    			fCurrentFYI = new FYIView.Display(item);
    			fFYITimer = t + (long)(item.getTime()*1000);
    			if (fCallback != null)
    				fCallback.doUpdateFYIDisplay(fCurrentFYI);
    		} else {
    			fFYITimer = t + 5000;
    		}
    	}
    }
    
    public FYIView.Display getCurrentFYIDisplay() {
    	return fCurrentFYI;
    }
	
    /**
     * A POI's FYI replaces the rotation and holds for 3 seconds; since the timer ticks each
     * second, the next rotation starts up to a second later. A null poi is ignored.
     */
    public void setCurrentFYIFromPOI(PointOfInterest poi) {
    	if (null != poi) {
    		fCurrentFYI = new FYIView.Display(poi);
	    	fFYITimer = System.currentTimeMillis() + 3000;
	    	if (null != fCallback)
	    		fCallback.doUpdateFYIDisplay(fCurrentFYI);
    	}
    }
    public void setCallback(Callback c) {
    	fCallback = c;
    }
    
    public void clearCallback() {
    	fCallback = null;
    }
    
    public boolean isStartingUp() {
    	return fStartup;
    }

    public void cancelStartup() {
        fStartup = false;
        fStartSearch = false;
    }
    
    public void cancelAutoSearch() {
    	fStartSearch = false;
    }
    
    /**
     * Does nothing without a goto or GPS position, or while a search is already in flight, so
     * repeated calls never stack requests.
     */
    private void runSearch() {
    	LocManager m = GeodelicModel.sharedInstance().locationManager();
    	if (m.isGotoSet() || m.isGPSSet()) {
            ftooLateToCancel = false;
            if (null == fCurrentSearch) {
                fCurrentSearch = new ServerV3Search(new SearchResultsDelegate(), 20);
                fCurrentSearch.setSearchFilter(fSearchFilter);
                ServerConnection.getInstance().enqueueRequest(fCurrentSearch);
                // Startup and experience switches have their own overlays, so the plain search
                // overlay is shown only otherwise.
                if (!fStartup && !fSwitchExperience) {
                	if (null != fCallback)
                		fCallback.doShowSearchOverlay();
                }
                if (null != fCallback)
                	fCallback.doUpdateSearchBar();
            }
    	}
    }
    
    /**
     * Marks no search in flight (isSearching false) and drops the rollback snapshot, so a later
     * cancelSearch restores nothing stale.
     */
    private void completeSearchState() {
        fPrevGotoState = null;
        fPrevSearchFilter = null;
        fPrevSearchBarState = null;
        fCurrentSearch = null;
        fPrevExperience = null;
        fPrevCategories = null;
        if (null != fCallback)
        	fCallback.doUpdateSearchBar();
    }
    
    /**
     * The info request only goes out when the device has moved more than 100 distance units from
     * the last result, or a switch asked for a refresh, and no experience is current.
     */
    private void finishSearch(ServerV3Search search, boolean expSwitch) {
        fPrevSearchFilter = fSearchFilter;
        fPrevSearchBarState = fSearchBarState;
        double lat = fLocManager.getLatitude();
        double lng = fLocManager.getLongitude();
        // fRefreshInfo is cleared only when there is no current experience or the search brought
        // no FYIs; otherwise it stays set for the next search.
        if ((Utilities.distance(lat, lng, fCurrentLatitude, fCurrentLongitude) > 100) || (fRefreshInfo) ) {
        	if ((GeodelicModel.sharedInstance().getCurExperience() == null) || (search.getLocationFYI().size() == 0)) {
	        	if (fRefreshInfo) {
	        		fFYIQueue.clearAll();
	        		fRefreshInfo = false;
	        	}
	        	
	        	if (GeodelicModel.sharedInstance().getCurExperience() == null) {
	            	ServerV3Info info = new ServerV3Info(new InfoResultsDelegate());
	            	ServerConnection.getInstance().enqueueRequest(info);
	        	}
	        }
        }
        fCurrentPOIs = search.getPois();
        fCurrentLocation = search.getStreet();
        fCurrentLatitude = search.getLatitude();
        fCurrentLongitude = search.getLongitude();
        fFYIQueue.updateFYIContents(search.getLocationFYI(), false);
        // Queues must be set before updateExperiences below, whose loop walks
        // fLocalExperiencesQueued.
        if (expSwitch)
            updateExperienceQueues(search.getLocalExperiences(), search.getRemoteExperiences(), search.getBrandExperience());
        completeSearchState();
        if (null != fCallback)
        	fCallback.doUpdateSearchResults();
        // Ends the overlay and its flag first; updateExperiences may then start a new switch that
        // sets fSwitchExperience again. completeSearchState has already nulled fCurrentSearch, so
        // that switch can start its own search.
        hideSearchOverlay();
        //Experience switch is considered done at this point
        if (expSwitch) {
        	updateExperiences(search.getLocalExperiences(), search.getRemoteExperiences());
        }
    }
    
    /**
     * Startup wins over an experience switch, which wins over a plain search; only the matching
     * flag is cleared.
     */
    private void hideSearchOverlay() {
        if (fStartup) {
        	if (null != fCallback)
            	fCallback.doHideStartupOverlay();
            fStartup = false;
        } else if (fSwitchExperience) {
        	if (null != fCallback)
        		fCallback.doHideExperienceSwitch();
        	fSwitchExperience = false;
        } else if (null != fCallback) {
        	fCallback.doHideSearchOverlay();
        }
    }
    
    /**
     * Has no effect once results have arrived. Otherwise it drops the queued request, moves the
     * location back if a goto saved a state, and restores the filter and search bar.
     */
    public void cancelSearch() {
    	if (!ftooLateToCancel) {
    		if (null != fCurrentSearch)
    			ServerConnection.getInstance().dequeueRequest(fCurrentSearch);
    		if (null != fPrevGotoState)
    			fLocManager.restoreSaveState(fPrevGotoState);
    		this.fSearchFilter = fPrevSearchFilter;
    		this.fSearchBarState = fPrevSearchBarState;
    		completeSearchState();
    		hideSearchOverlay();
    	}
    }
    
    public boolean isSearching() {
    	return null != fCurrentSearch;
    }
    
    private class SearchResultsDelegate implements ServerRequest.Delegate {
        public void requestCompleted(ServerRequest req) {
            // A null fCurrentSearch means the search was cancelled, so late results are dropped.
            if (null != fCurrentSearch) {
                ftooLateToCancel = true;
                ServerV3Search search = (ServerV3Search)req;
                finishSearch(search, true);
            }
        }

        public void requestFailed(ServerRequest req, Throwable ex, byte[] data){
            requestFailed(req, ex);
        }

        public void requestFailed(ServerRequest req, Throwable ex) {
            if (null != fCurrentSearch) {
                // Nulled before cancelSearch so it skips dequeuing the failed request but still
                // restores the prior filter, goto state and overlay.
                fCurrentSearch = null;
                cancelSearch();
				if (null != fCallback)
					fCallback.doShowSearchFailed(ex);
            }
        }
    }

    /**
     * FYIs from the info request merge into the queue; failures are ignored and the current FYIs
     * stay.
     */
    private class InfoResultsDelegate implements ServerRequest.Delegate {
        public void requestCompleted(ServerRequest req) {
            ServerV3Info info = (ServerV3Info)req;
            fFYIQueue.updateFYIContents(info.getFyis(), true);
        }

        public void requestFailed(ServerRequest req, Throwable ex, byte[] data){
        }

        public void requestFailed(ServerRequest req, Throwable ex) {
        }
    }

    /**
     * False when no experience is current; otherwise compares idents, so thisExperience must then
     * be non-null.
     */
    public boolean isCurrentExperience(Experience thisExperience)
    {
    	if (null == fCurExperience)
    		return false;
    	
    	return fCurExperience.getIdent() == thisExperience.getIdent();
    }

    public List<PointOfInterest> getPOIs() {
        return fCurrentPOIs;
    }
    
    public String getCurrentLocation() {
        return fCurrentLocation;
    }
    
    /**
     * The caller has already moved the location; oldState lets cancelSearch move it back.
     */
    public void fireGotoSearch(LocManager.SaveState oldState) {
        fPrevGotoState = oldState;
        fPrevSearchFilter = fSearchFilter;
        fPrevSearchBarState = fSearchBarState;
    	runSearch();
    }
    
    /**
     * Snapshots the old filter and bar state before applying the new ones, so a cancel or failure
     * reverts to them.
     */
    public void doSearch(SearchFilter filter, SearchBarState searchBarState) {
        fPrevGotoState = null;
        fPrevSearchFilter = fSearchFilter;
        fPrevSearchBarState = fSearchBarState;
        fSearchFilter = filter;
        fSearchBarState = searchBarState;
        runSearch();
    }

    public List<CategoryLabel> getCategories() {
        return fCategories;
    }
    
    /**
     * False with no bar state or when the bar's category ident is one of the current categories;
     * true for text searches or categories outside the current set.
     */
    public boolean getCustomSearchActive() {
        if (null == fSearchBarState) return false;
        if (!fSearchBarState.isCategory()) return true;
        for (CategoryLabel category : fCategories) {
            if (category.getIdent() == fSearchBarState.getIdent()) return false;
        }
        return true;
    }

    public String getSearchLabel() {
        if (null == fSearchBarState) return (String) iTourSeoulApplication.sharedApplication().getResources().getText(R.string.Search_Your_Surroundings);
        return fSearchBarState.getLabel();
    }

    public boolean getExperiencesActive() {
        if (null != fLocalExperiencesQueued && fLocalExperiencesQueued.size() > 0) return true;
        if (null != fRemoteExperiencesQueued && fRemoteExperiencesQueued.size() > 0) return true;
        
        return false;
    }
    
    public SearchBarState getSearchBarState() {
        return fSearchBarState;
    }
    
    /**
     * Reruns with the current filter; the snapshot equals the current state, so cancelling leaves
     * it unchanged.
     */
    public void refreshSearch() {
        fPrevGotoState = null;
        fPrevSearchFilter = fSearchFilter;
        fPrevSearchBarState = fSearchBarState;
    	runSearch();
    }
    
    public void refreshSearchIfNeeded() {
        double lat = fLocManager.getLatitude();
        double lng = fLocManager.getLongitude();
        // A 10-unit threshold, finer than the 100 used for info refreshes, so searches refresh
        // before FYI sources do.
        if (Utilities.distance(lat, lng, fCurrentLatitude, fCurrentLongitude) > 10)
        	refreshSearch();
    }
    
    /**
     * A null label clears both filter and bar state, giving a general search.
     */
    public void doSearch(CategoryLabel label) {
        if (null == label) GeodelicModel.sharedInstance().doSearch(null, null);
        else GeodelicModel.sharedInstance().doSearch(SearchFilter.initWithCategoryLabel(label), new SearchBarState(label.getIdent(), true, label.getName()));
    }

    public boolean switchingExperience() {
    	return fSwitchExperience;
    }
    
    /**
     * With no experience, "Geodelic" stands for the default.
     */
    public String getExperienceName() {
    	return (fCurExperience == null) ? "Geodelic" : fCurExperience.getName();
    }
    
    public String getExperienceSplashUrl() {
    	return (fCurExperience == null) ? null : fCurExperience.getSplashURL();
    }
    
    /**
     * Restores the experience and categories saved by switchToExperience and drops the pending
     * init request. cancelSearch rolls back the search state and overlay; the flag is cleared
     * last.
     */
    public void cancelExperienceSwitch() {
    	if (fSwitchExperience) {
    		if (null != fCallback) 
    			fCallback.doHideExperienceSwitch();
    		if (null != fMobileInit)
    			ServerConnection.getInstance().dequeueRequest(fMobileInit);
    		fCurExperience = fPrevExperience;
    		fCategories = fPrevCategories;
    		cancelSearch();
            if (null != fCallback)
            	fCallback.doUpdateExperience();
    		fPrevExperience = null;
    		fPrevCategories = null;
    		fSwitchExperience = false;
    	}
    }
    
    /**
     * Clears the search filter so the new experience starts with a general search. fRefreshInfo
     * makes the next finishSearch refresh FYIs.
     */
    private void switchToExperience(Experience e) {
        fPrevGotoState = null;
        fPrevSearchFilter = fSearchFilter;
        fPrevSearchBarState = fSearchBarState;
        fSearchFilter = null;
        fSearchBarState = null;
        fPrevExperience = fCurExperience;
    	fPrevCategories = fCategories;
    	fRefreshInfo = true;
    	fCurExperience = e;
    	fSwitchExperience = true;
    	if (null != fCallback) {
        	fCallback.doUpdateExperience();
            fCallback.doUpdateSearchBar();
        	fCallback.doShowExperienceSwitch();
    	}
    	// Default categories come from local data, so the search starts now. Otherwise it waits
    	// for ExperienceSwitchCallback to load them.
    	if (null == e) {
    		fCategories = fInitData.getCategoriesForLanguage(GeodelicSettings.sharedInstance().getInternalLanguage());
    		//Default categories come from local init data, so search right away
    		runSearch();
    	} else {
            // Replacing fMobileInit makes responses to any earlier init request fail the identity
            // check in the callback.
            fMobileInit = new ServerV3MobileInit(new ExperienceSwitchCallback());
            ServerConnection.getInstance().enqueueRequest(fMobileInit);
    	}
    }
    
    private class ExperienceSwitchCallback implements ServerRequest.Delegate {
        public void requestCompleted(ServerRequest req) {
        	// A request replaced by a later switch is ignored.
        	if (req != fMobileInit)
        		return;
        	fCategories = fMobileInit.getCategory();
        	fMobileInit = null;
            if (null != fCallback)
                fCallback.doUpdateSearchBar();
            // Makes the next updateExperiences skip auto-switching for this search and show the
            // no-results overlay if it found nothing.
            GeodelicModel.sharedInstance().expSwitchInProgress = true;
            runSearch();
        }
        public void requestFailed(ServerRequest req, Throwable ex, byte[] data){
        	// Only the latest init request may cancel the switch.
        	if (req != fMobileInit)
        		return;
        	fMobileInit = null;
        	cancelExperienceSwitch();
			if (null != fCallback)
				fCallback.doShowExperienceFailed(ex);
        }
        public void requestFailed(ServerRequest req, Throwable ex) {
        	if (req != fMobileInit)
        		return;
        	fMobileInit = null;
        	cancelExperienceSwitch();
			if (null != fCallback)
				fCallback.doShowExperienceFailed(ex);
        }
    }
    
    /**
     * fDefaultExperienceAsList must already hold an entry at index 0, because set replaces it and
     * does not append.
     */
    private void updateExperienceQueues(ArrayList<Experience> localExperiences, ArrayList<Experience> remoteExperiences, Experience theBrandExperience) {
    	fLocalExperiencesQueued = localExperiences;
    	fRemoteExperiencesQueued = remoteExperiences;
    	if (theBrandExperience != null)
    	{
    		fDefaultExperience = theBrandExperience;
    		fDefaultExperienceAsList.set(0, theBrandExperience);
    	}
    }
    
    private void updateExperiences(ArrayList<Experience> localExperiences, ArrayList<Experience> remoteExperiences) {
		Experience experience = null;
        if (null != fCallback)
        	fCallback.doUpdateExperienceList();
        
        // Right after an experience's own search, only the empty-results case is reported and the
        // flag is consumed.
        if (GeodelicModel.sharedInstance().expSwitchInProgress) {
        	GeodelicModel.sharedInstance().expSwitchInProgress = false;
        	if ((GeodelicModel.sharedInstance().getPOIs() != null) && 
        		(GeodelicModel.sharedInstance().getPOIs().size() == 0)) {
        		if (null != fCallback)
        			fCallback.doshowNoResultsOverlay();
        	}
        } else {
        	// lostExperience starts true whenever the current ID differs from the brand ID, and
        	// becomes false if that ID is still in the local list.
        	boolean lostExperience = false;
	        boolean gotoBrandExperience = true;
	        int experienceID = GeodelicModel.sharedInstance().getExperienceID();
	        int brandID = GeodelicSettings.sharedInstance().getBrandID();
	        if (experienceID != brandID)
	        	lostExperience = true;
	
	        // The last auto-switch candidate in list order wins. For example, with current ID 7
	        // and local auto-switch experiences 9 then 12, both different from the exited ID, 12
	        // is chosen.
	        for (Experience e : fLocalExperiencesQueued) {
	        	if (e.isAutoSwitch() && 
	        		(e.getIdent() != fExitExperienceID) &&
	        		(e.getIdent() != experienceID) )
	        	{
	        		experience = e;
	        	}
	        	if (e.getIdent() == experienceID)
	        		lostExperience = false;
	        	if (e.getIdent() == fExitExperienceID)
	        		gotoBrandExperience = false;
	        }
	        //The exited experience is no longer nearby, so forget it
	        if (gotoBrandExperience)
	        	fExitExperienceID = -1;
	        	
	        // If the experience was lost but no candidate exists, experience becomes the current
	        // one, so the identity check below makes no switch.
	        if ((experience != null) || (lostExperience)) {
				if (null == experience)
					experience = GeodelicModel.sharedInstance().getCurExperience();
				if (fCurExperience != experience)
					switchToExperience(experience);
			}
		}
    }



    /**
     * Falls back to the brand ID, so the default experience compares equal to the brand.
     */
    public int getExperienceID() {
    	return (fCurExperience == null) ? GeodelicSettings.sharedInstance().getBrandID() : fCurExperience.getIdent();
    }
    
    public Experience getCurExperience() {
    	return fCurExperience;
    }
    
    public int getCurrentSelected() {
    	return fCurrentSelected;
    }
    
    public void setCurrentSelected(int newval) {
    	fCurrentSelected = newval;
    }

    /**
     * Plain index lookup; an index outside the queued list makes List.get throw, as does a null
     * queue before the first search.
     */
    public Experience findExperienceLocal(int isearch) {
    	return fLocalExperiencesQueued.get(isearch);
    }
    
    public Experience findExperienceRemote(int isearch) {
    	return fRemoteExperiencesQueued.get(isearch);
    }

    public void createExperienceLists() {
        fCurExperienceAsList = new ArrayList<Experience>();
        fDefaultExperienceAsList = new ArrayList<Experience>();
        fDefaultExperience = new Experience();
    }

    public List<Experience> getDefaultExperienceAsList()
    {
    	return fDefaultExperienceAsList;
    }
    
    /**
     * Returns one reused list, rebuilt on each call; createExperienceLists must have run first.
     * Callers holding an earlier result see it change.
     */
    public List<Experience> getCurExperienceAsList()
    {
    	fCurExperienceAsList.clear();
    	if (fCurExperience == null)
    		fCurExperienceAsList.add(fDefaultExperience);
    	else
    		fCurExperienceAsList.add(fCurExperience);
    	return fCurExperienceAsList;
    }

    public List<Experience> getLocalExperiences() {
    	return fLocalExperiencesQueued;
    }
    
    public List<Experience> getRemoteExperiences() {
    	return fRemoteExperiencesQueued;
    }

    public int getNumLocalExperiences() {
    	return fLocalExperiencesQueued.size();
    }

    /**
     * fCallback is used without a null check, so a callback must be set before calling. FYIs are
     * cleared first so the old experience's items don't rotate in.
     */
    public void setExperience(Experience e) {
        GeodelicModel.sharedInstance().clearFYIList();
    	
        if (null != e) {
            ImageQueue.sharedQueue().imageFromURL(e.getSplashURL());
		}
    	fCallback.doHideExperienceOverlay();
    	
		if (e != null && (!e.equals(fDefaultExperience)))
		{
			//Switching to experience of some sort
			switchToExperience(e);
            GotoLocation poi = e.getGoto_location();
            // An experience not available at the user's location moves the location to its goto
            // point. The old state is saved so a cancelled search moves back.
            if (null != poi && !e.getAvailAtMyLocation()) {
                LocManager lm = GeodelicModel.sharedInstance().locationManager();
                LocManager.SaveState oldState = lm.getCurrentState();
                lm.setLocation(poi.getLatitude(),poi.getLongitude(), poi.getName());
                GeodelicModel.sharedInstance().fireGotoSearch(oldState);
            }
		}
		else
		{
			//Switching to default/none
			fCurExperience = null;
            LocManager lm = GeodelicModel.sharedInstance().locationManager();
            lm.setLocationKeepGPSon(lm.getLatitude(), lm.getLongitude(), "Current");
            lm.setLocation(lm.getLatitude(), lm.getLongitude(), "Current");
			switchToExperience(e);
			GeodelicModel.sharedInstance().doSearch(null);
            if (null != fCallback)
                fCallback.doUpdateSearchBar();
			
		}
    }
    
    /**
     * Stores the map URL and bounds as given; no ordering or range check is made.
     */
    public void setMapInfo(String dMapURL, double dMinLat, double dMinLng, double dMaxLat, double dMaxLng)
    {
    	mapURL = dMapURL;
    	minLat = dMinLat;
    	minLng = dMinLng;
    	maxLat = dMaxLat;
    	maxLng = dMaxLng;
    }
    
    public String getMapURL() { return mapURL; }
    public double getMinLat() { return minLat; }
    public double getMinLng() { return minLng; }
    public double getMaxLat() { return maxLat; }
    public double getMaxLng() { return maxLng; }

    private class LocManagerCallback implements LocManagerDelegate {
        public void locationManagerUpdated(LocManager lm)
        {
        	// Only the first location update during startup triggers the automatic search.
        	// Clearing fStartSearch first stops later updates from starting more.
        	if (fStartup && fStartSearch) {
            	fStartSearch = false;
            	if (null != fCallback)
            		fCallback.doShowStartupSearching();
                // The connect sequence is marked done before the search, so runSearch sees the
                // current position.
                lm.initConnectSequenceDone();
                refreshSearch();
        	}
        }
        public void locationManagerDisabled(LocManager locManager)
        {
        }
        
        /**
         * Failure only raises an alert; a disable notice does nothing.
         */
        public void locationManagerFailed(LocManager locManager)
        {
        	if (null != fCallback)
        		fCallback.doshowConnectionFailedAlert();
        }
    }

    public void clearFYIList()
    {
    	fFYIQueue.clearAll();
    }
    
    public void setValidUserSign(String id, String pw)
    {
    	// The ID is kept in memory and saved to userid.dat, so getUserId can recover it after a
    	// restart.
    	fUserId = id;
    	fAlreadySigned = true;
    	FileSupport.saveStringToFile(fUserId, "userid.dat");
    }
    
    public boolean alreadySigned()
    {
    	return fAlreadySigned;
    }
    
    public String getUserId()
    {
    	// An empty in-memory ID, as set by init, falls back to the saved file.
    	return (fUserId.length() == 0) ? FileSupport.loadStringFromFile("userid.dat") : fUserId;
    }
}
