/*
 * Sends a request with the required headers to user/affinity/learning_mode: a true flag sends a
 * POST and a false flag sends a DELETE to the same URL. Both response hooks are empty, so the
 * reply body is never read.
 */
package com.jaldavo.android.client.server;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class ServerV3SetAffinityLearning extends ServerRequest {
	private boolean fFlag;

	public ServerV3SetAffinityLearning(ServerRequest.Delegate delegate, boolean flag) {
		super(delegate);
		fFlag = flag;
	}
	
	@Override
	protected HttpUriRequest generateRequest() {
		StringBuffer url = generateBaseURL("user/affinity/learning_mode");
		HttpRequestBase req;
		if (fFlag) {
			req = new HttpPost(url.toString());
		} else {
			req = new HttpDelete(url.toString());
		}
		addRequiredHeaders(req);
		return req;
	}

	@Override
	protected void processResponseObject(JSONObject object, String time)
			throws GeodelicParserException {
	}

	@Override
	public void processResponse(InputStream in, String time)
			throws IOException {
	}

}
