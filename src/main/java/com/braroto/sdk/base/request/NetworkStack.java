package com.braroto.sdk.base.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP stack under the SDK's request queue. It asks for gzip bodies and leaves them packed,
 * for NetworkRequest to unpack.
 */
class NetworkStack extends HurlStack {

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
		headers.put("Accept-Encoding", "gzip");
		return super.performRequest(request, headers);
	}
}
