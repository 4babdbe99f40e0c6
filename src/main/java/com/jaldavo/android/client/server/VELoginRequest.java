/*
 * Posts a login ID and password as a UTF-8 form to interwork/login.do and records whether the
 * plain-text reply starts with "ok" in any letter case. The body is read whole, decoded as UTF-8
 * and checked by processStringResponse; since that check never throws, fireComplete follows once
 * the body is read, and success has to be taken from getResult.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.FileSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VELoginRequest extends ServerRequest {
	String fId;
	String fPw;
	/**
	 * Starts false and is only ever set to true, never reset.
	 */
	boolean fResult = false;
	
	public VELoginRequest(ServerRequest.Delegate del, String id, String pw) {
		super(del);
		fId = id;
		fPw = pw;
	}
	
	@Override
	protected HttpUriRequest generateRequest() {
		StringBuffer sbuf = generateITourSeoulURL("interwork/login.do");
		HttpPost rsp = new HttpPost(sbuf.toString());
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("login_id",fId));
		paramList.add(new BasicNameValuePair("login_pwd",fPw));

        try{
        rsp.setEntity(new UrlEncodedFormEntity(paramList,"UTF-8"));
    }catch(UnsupportedEncodingException e){
        }
        
		return rsp;
	}
	
	@Override
	public void processResponse(InputStream in, String time) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileSupport.copyFileStream(in, baos);
		byte[] data = baos.toByteArray();
		String str = null;
		try {
			str = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException exc) {
			// UTF-8 is always available on Android.
		}
		
		try {
			processStringResponse(str, time);
			fireComplete();
		} catch (GeodelicParserException exc) {
			fireFailed(exc);
		}
	}
	
	protected void processStringResponse(String str, String time) throws GeodelicParserException{
		// Needs at least two characters: "OK\n" and "ok" pass, while "o", null or "error" leave
		// the flag false.
		if(str != null && str.length() >= 2 && str.substring(0, 2).equalsIgnoreCase("ok")){
			fResult = true;
		}
	}	
	
	@Override
	protected void processResponseObject(JSONObject object, String time)
			throws GeodelicParserException {
	}

	public boolean getResult(){
		return fResult;
	}
}
