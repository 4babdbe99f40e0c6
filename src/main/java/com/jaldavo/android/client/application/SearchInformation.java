/*
 * Holds, as a single shared instance, the category tree that the client shows for search.
 * refresh() registers the caller's callback and shows whichever data is available first: the
 * in-memory list if the cache key still matches, otherwise the persisted cache, the model's
 * categories or a static list for the current language. In every case it also queues a server
 * request to check or replace that data. When the request completes, its categories and
 * last-modified value replace the current ones, the lookup map is rebuilt and all listeners run.
 * Category wraps a label for display, and CategoryKey indexes every label at any depth so that a
 * category's children can be found.
 */
package com.jaldavo.android.client.application;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.UIThread;
import com.jaldavo.android.client.data.CategoryLabel;
import com.jaldavo.android.client.server.ServerConnection;
import com.jaldavo.android.client.server.ServerRequest;
import com.jaldavo.android.client.server.ServerV3Category;
import com.jaldavo.android.client.startup.Init;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SearchInformation
{
    /**
     * hasChildren is computed once at construction, so later changes to the label's children are
     * not reflected.
     */
    public static class Category
    {
        private boolean fHasChildren;
        private CategoryLabel fLabel;

        private Category(CategoryLabel l)
        {
            fLabel = l;
            fHasChildren = (l.getLabels() != null && l.getLabels().size() > 0);
        }

        public int getIdent()
        {
            return fLabel.getIdent();
        }

        public int getColor()
        {
            return fLabel.getColor();
        }

        public String getImgUrl()
        {
            return fLabel.getImgUrl();
        }

        public String getName()
        {
            return fLabel.getName();
        }

        public boolean hasChildren()
        {
            return fHasChildren;
        }
    }

    /**
     * equals and hashCode use the same two fields, so labels with the same ident but different
     * types map to separate entries.
     */
    private static class CategoryKey
    {
        private int    fIdent;
        private String fType;

        private CategoryKey(CategoryLabel cl)
        {
            fIdent = cl.getIdent();
            fType  = cl.getType();
        }

        private CategoryKey(Category c)
        {
            this(c.fLabel);
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + fIdent;
            result = prime * result + ((fType == null) ? 0 : fType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CategoryKey other = (CategoryKey) obj;
            if (fIdent != other.fIdent)
                return false;
            if (fType == null)
            {
                if (other.fType != null)
                    return false;
            }
            else if (!fType.equals(other.fType))
                return false;
            return true;
        }
    }

    // Encapsulates the callbacks from the server
    private class SearchInformationDelegate implements ServerRequest.Delegate
    {
        /**
         * Copied to the outer object only on success, so a failed request leaves the old key and
         * the next refresh takes the reload path.
         */
        private String cacheKey;

        public SearchInformationDelegate(String theCacheKey)
        {
            if(theCacheKey == null)
            {
                throw new NullPointerException("Invalid value for parameter \"theCacheKey\"");
            }
            cacheKey = theCacheKey;
        }

        @Override
        public void requestCompleted(ServerRequest req)
        {
            DebugMgr.log_v("Wayline", "CategoryRequest: completed successfully");
    		// Casts assume every request using this delegate is a ServerV3Category, which
    		// refresh() guarantees.
    		fCategories = ((ServerV3Category) req).getCategories();
    		lastModified = ((ServerV3Category) req).getLastModified();
            SearchInformation.this.cacheKey = cacheKey;
            loadCatMap();
            triggerLoaded();
        }

        @Override
        public void requestFailed(ServerRequest req, Throwable ex)
        {
            // Listeners run on failure too, so waiting screens are released while the current
            // categories stay unchanged.
            triggerLoaded();
        }

		@Override
		public void requestFailed(ServerRequest req, Throwable ex, byte[] data) {
             requestFailed(req, ex);
		}
    }

    private static SearchInformation gSearchInformation;

    /**
     * A HashSet keeps one copy of a callback added twice; refresh() never removes its callback, so
     * it runs again on every later completion.
     */
    private HashSet<Runnable>              fCallback = new HashSet<Runnable>();
    /**
     * Cached categories from the server, may be null if they have not been loaded/saved yet.
     */
    private List<CategoryLabel>            fCategories;
    /**
     * Null until loadCatMap() first runs; getCategoryForParent() with a non-null parent reads it.
     */
    private HashMap<CategoryKey, CategoryLabel> fCatMap;
    private boolean fLoaded;
    
	private String lastModified;
    
    private String cacheKey;
    
    private SearchInformation()
    {
    }
    private void loadCatMap()
    {
        fCatMap = new HashMap<CategoryKey, CategoryLabel>();
        loadCatMapInternal(fCategories);
    }
    /**
     * Depth-first: children are added before their parent, and a later label with an equal key
     * replaces an earlier one.
     */
    private void loadCatMapInternal(List<CategoryLabel> labels)
    {
        if (labels != null)
        {
            for (CategoryLabel cl : labels)
            {
                loadCatMapInternal(cl.getLabels());
                fCatMap.put(new CategoryKey(cl), cl);
            }
        }
    }
    public static SearchInformation getInstance()
    {
        if (gSearchInformation == null)
        {
            gSearchInformation = new SearchInformation();
        }
        return gSearchInformation;
    }

    /**
     * Listeners run synchronously on the thread that delivered the server callback.
     */
    private void triggerLoaded()
    {
        fLoaded = true;
        for (Runnable r : fCallback)
        {
            r.run();
        }
    }

    public void addListener(Runnable r)
    {
        if (r != null)
        {
            fCallback.add(r);
        }
    }

    public void removeListener(Runnable r)
    {
        fCallback.remove(r);
    }
    public boolean hasLoadedCategories()
    {
        return fLoaded;
    }

    private List<Category> convertList(List<CategoryLabel> list)
    {
        List<Category> ret;
        // A null list gives null rather than an empty list, so callers can tell "no data" from "no
        // categories".
        if (list == null)
        {
            ret = null;
        }
        else
        {
            ret = new ArrayList<Category>(list.size());
            for (CategoryLabel cl : list)
            {
                ret.add(new Category(cl));
            }
        }
        return ret;
    }
    /**
     * A null parent gives the top level; a parent not in the map, or one without children, gives
     * null.
     */
    public List<Category> getCategoryForParent(Category parent)
    {
        List<Category> list = null;
        if (parent == null)
        {
            list = convertList(fCategories);
        }
        else
        {
            CategoryLabel cl = fCatMap.get(new CategoryKey(parent));
            if (cl != null)
            {
                list = convertList(cl.getLabels());
            }
        }
        return list;
    }
    
    public CategoryLabel getCategoryLabelForCategory(Category c)
    {
        return c.fLabel;
    }
    public void refresh(Runnable withNotification)
    {
        if(withNotification == null)
        {
            throw new IllegalArgumentException("Invalid null value for parameter withNotification");
        }

        addListener(withNotification);

        String cacheKey = ServerV3Category.cacheKey();
        SearchInformationDelegate delegate = new SearchInformationDelegate(cacheKey);

        // Cache key matches: the caller is notified at once with the data in memory, and the
        // request sends lastModified so the server can confirm or replace it.
        if(cacheKey.equals(this.cacheKey))
        {
            // In memory, cache good
            ServerV3Category request = new ServerV3Category(delegate, fCategories, lastModified);
            UIThread.executeInUIThread(withNotification);
            ServerConnection.getInstance().enqueueRequest(request);
            DebugMgr.log_v("Wayline", "CategoryRequest: Using memory cached data with validation");
        }
        else
        {
            // Cache invalid, trigger reload
            try
            {
                // Try loading from persistent storage
                ServerV3Category request = ServerV3Category.createFromCache(cacheKey, delegate);
                // loadCatMap() runs even if the cache holds no categories, which leaves an empty
                // map.
                fCategories = request.getCategories();
                loadCatMap();
                if(fCategories != null)
                {
                    // The caller is notified only when cached data exists; otherwise it waits for
                    // the server callback.
                    UIThread.executeInUIThread(withNotification);            
                }
                ServerConnection.getInstance().enqueueRequest(request);
                DebugMgr.log_v("Wayline", "CategoryRequest: Using persistent cached data with validation");
            }
            catch(IOException | ClassNotFoundException e)
            {
                // Could not load cached data
                // Check if mobile init has returned the categories as well, then use those, but do refresh anyway
                GeodelicModel model = GeodelicModel.sharedInstance();
            	List<CategoryLabel> temp = model.getCategories();
            	
            	// If the model has no categories, fCategories keeps its earlier value, which may
            	// come from a previous load.
            	if(temp != null)
            		fCategories = temp;
            	loadCatMap();
            	

                if (fCategories != null)	
                {
                    // Use these first (with validation)
                    UIThread.executeInUIThread(withNotification);            
                    ServerV3Category c = new ServerV3Category(delegate);
                    ServerConnection.getInstance().enqueueRequest(c);
                    DebugMgr.log_v("Wayline", "CategoryRequest: Using cached mobile init with validation");

                }
                else
                {
                    // Fall back to the static list for the current language (with validation)
                    Init init = new Init();
                    // Last resort: the static list chosen by the internal language setting is used
                    // until the server answers.
                    fCategories = init.getCategoriesForLanguage(GeodelicSettings.sharedInstance().getInternalLanguage());
                    loadCatMap();
                    
                    // Update activity if this is all still accurate
                    if(fCategories != null)
                    {
                        UIThread.executeInUIThread(withNotification);
                    }
                    
                    // In case that static list is out of date, attempt a server background fetch anyway 
                    ServerConnection.getInstance().enqueueRequest(new ServerV3Category(delegate));
                    DebugMgr.log_v("Wayline", "CategoryRequest: Using static data with validation");
                }
            }
        }
    }


}
