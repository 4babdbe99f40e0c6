/*
 * Fetches user/affinity/details and turns the JSON into per-group Affinity lists.
 * processResponseObject reads the learning_mode flag and builds a weight map from affinity_profile
 * entries of the form [type, id, weight]. It then parses the CHN and NCI objects under
 * affinity_labels into "Brands" and "Learned Interests" lists. Each affinity takes the weight
 * whose type and ID match its group label and key, or 0 when none matches. getAffinity and
 * getLearning expose the results and return null and false until a response has been processed.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.data.Affinity;
import com.jaldavo.android.client.data.ParseSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerV3GetAffinity extends ServerRequest 
{
	/**
	 * LinkedHashMap keeps insertion order, so "Brands" comes before "Learned Interests" when both
	 * exist.
	 */
	private LinkedHashMap<String, ArrayList<Affinity>> fAffinity = null;
	private boolean fLearning = false;
	
	public ServerV3GetAffinity( Delegate pDelegate )
	{
		super( pDelegate );
	}

	@Override
	protected HttpUriRequest generateRequest() 
	{
		return generateBaseRequest( "user/affinity/details" );
	}
	
	/**
	 * Map key whose equality and hash use both the type string and the ID, so lookups built in
	 * parseAffinityLabels match entries from the profile array.
	 */
	private static class AffinityProfile
	{
		private String fType;
		private int fID;
		
		AffinityProfile( String pType, int pID )
		{
			fType = pType;
			fID = pID;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fID;
			result = prime * result
					+ ((fType == null) ? 0 : fType.hashCode());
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
			AffinityProfile other = (AffinityProfile) obj;
			if (fID != other.fID)
				return false;
			if (fType == null) {
				if (other.fType != null)
					return false;
			} else if (!fType.equals(other.fType))
				return false;
			return true;
		}
	}
	
	/**
	 * Each key must be a decimal integer, otherwise parseInt throws NumberFormatException. A plain
	 * string value gives a name with no image URL and the default color CCCCCC. An object value
	 * supplies name, img_url and color.
	 */
	private ArrayList<Affinity> parseAffinityLabels( int pGroup, String pGName, JSONObject pJSON,
			                                          Map<AffinityProfile,Integer> weights )
	{
		ArrayList<Affinity> lList = new ArrayList<Affinity>();
		Iterator<String> lIter = pJSON.keys();
		while( lIter.hasNext() )
		{
			String lName;
			String lURL;
			String lColor = "CCCCCC";
			String lKey = lIter.next();
			int lAffinityID = Integer.parseInt( lKey );
			JSONObject lObj = pJSON.optJSONObject( lKey );
			if( lObj == null )
			{
				lName = pJSON.optString( lKey );
				lURL = null;
			}
			else
			{
				lName = lObj.optString( "name" );
				lURL = lObj.optString( "img_url" );
				lColor = lObj.optString( "color" );
				if( lColor == null )
					lColor = "CCCCCC";
			}
			int lColorInt = ParseSupport.convertStringToColor( lColor );
			// A profile entry ["NCI", 12, 5] gives weight 5 to NCI key "12", while CHN key "12"
			// still gets 0.
			Integer wint = weights.get( new AffinityProfile( pGName, lAffinityID ) );
			int lWeight = wint == null ? 0 : wint;
			Affinity lAff = new Affinity( pGroup, lAffinityID, lName, lURL, lColorInt, lWeight );
			lList.add( lAff );
		}
		return lList;
	}

	@Override
	protected void processResponseObject( JSONObject pJSONObject, String pDateModified) 
			throws GeodelicParserException 
	{
		// Any nonzero value enables learning; a missing key reads as 0 and gives false.
		fLearning = pJSONObject.optInt( "learning_mode" ) != 0;
		
		HashMap<AffinityProfile, Integer> mapWeight = new HashMap<AffinityProfile, Integer>();
		JSONArray lAffinityProfile = pJSONObject.optJSONArray( "affinity_profile" );
		if( lAffinityProfile != null )
		{
			int lLen = lAffinityProfile.length();
			for( int k = 0; k < lLen; ++k )
			{
				// Each element must be an array holding at least the type and ID; optInt(2)
				// defaults the weight to 0 when absent.
				JSONArray lTmp = lAffinityProfile.optJSONArray( k );
				AffinityProfile ap = new AffinityProfile( lTmp.optString( 0 ), lTmp.optInt( 1 ) );
				mapWeight.put( ap, lTmp.optInt( 2 ) );
			}
		}
		
		JSONObject lAffinity = pJSONObject.optJSONObject( "affinity_labels" );
		// Replaced on every call; it stays empty when affinity_labels is missing.
		fAffinity = new LinkedHashMap<String, ArrayList<Affinity>>();
		if( lAffinity != null )
		{
			JSONObject lSub = lAffinity.optJSONObject( "CHN" );
			if( lSub != null )
			{
				fAffinity.put( "Brands", parseAffinityLabels( Affinity.CHAIN, "CHN", lSub, mapWeight ) );
			}
			lSub = lAffinity.optJSONObject( "NCI" );
			if( lSub != null )
			{
				fAffinity.put( "Learned Interests", 
						parseAffinityLabels( Affinity.CATEGORY, "NCI", lSub, mapWeight ) );
			}
		}
	}
		
	public boolean getLearning()
	{
		return fLearning;
	}
	
	public Map<String, ArrayList<Affinity>> getAffinity()
	{
		return fAffinity;
	}

}
