/*
 * Wraps the text of one JSON array and reads string fields from its rows by index. setBody stores
 * the text and parses it, throwing if it is not an array, while makeArray parses but leaves
 * bodyArray null on failure.
 */
package com.jaldavo.android.client.json.update;

import org.json.JSONArray;
import org.json.JSONException;

public class ValueObject {
	
	private String result = null;
	private String body = null;
	
	public JSONArray bodyArray = null;
	
	public int getBodyArrayCount()
	{
		// Needs a parsed array first, from setBody or a successful makeArray; while bodyArray is
		// null this throws NullPointerException.
		return bodyArray.length();
	}
	
	public String getString( int nInx, String sName )
	{
		String sValue = "";
		// An index past the end, a row that is not an object or a missing key all give "" instead
		// of an error.
		if( bodyArray != null && bodyArray.length() > nInx )
		{
			try {
				sValue = bodyArray.getJSONObject(nInx).getString(sName);
			} catch (JSONException e) {
				
			}
		}
		return sValue;
	}
	
	public void makeArray( String data)
	{
		try {
			bodyArray = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
			bodyArray = null;
		}
		 
	}
	
	// getters setters

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body)  throws JSONException {
		this.body = body;
		bodyArray = new JSONArray(body);
	}

	/**
	 * 결과 코드가 "0"이면 성공
	 * @return
	 */
	public boolean isReslut()
	{
		// True only when result is exactly "0"; a null result gives false.
		return "0".equals(result);		
	}
}
