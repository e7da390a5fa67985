/*
 * Sends requests through a DefaultHttpClient. A MultiPartStringRequest is built by hand into an
 * HttpPost whose body is a multipart entity of its text fields and files. Any other request is
 * handed to HttpClientStack unchanged. Headers from additionalHeaders are set first and the
 * request's own headers after, so a request header with the same name replaces the other. The
 * superclass's mClient executes both paths.
 */
package com.android.volley.toolbox;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

/**
 * HttpStack that posts a MultiPartStringRequest as multipart/form-data (its file list may be
 * null: strings only); other requests go as HttpClientStack sends them.
 */
public class MultiPartStack extends HttpClientStack {

	public MultiPartStack() {
		// The client given to super is the mClient that executes the multipart posts below.
		super(new DefaultHttpClient());
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// Only multipart requests take the path below; there the request's method is not consulted
		// and the body always goes out as a POST.
		if (!(request instanceof MultiPartStringRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartStringRequest upload = (MultiPartStringRequest) request;
		HttpPost post = new HttpPost(request.getUrl());
		for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
			post.setHeader(header.getKey(), header.getValue());
		}
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			post.setHeader(header.getKey(), header.getValue());
		}
		// BROWSER_COMPATIBLE mode with a UTF-8 charset lets non-ASCII field and file names pass.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (Map.Entry<String, String> field : upload.getStringUploads().entrySet()) {
			builder.addTextBody(field.getKey(), field.getValue(), text);
		}
		// A null list means a strings-only body; each map may hold several files, each added under
		// its key as a binary part.
		if (upload.getFileUploadList() != null) {
			for (HashMap<String, File> files : upload.getFileUploadList()) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					builder.addBinaryBody(file.getKey(), file.getValue());
				}
			}
		}
		post.setEntity(builder.build());
		// Connecting may take at most 5000 ms, while reading waits as long as the request's own
		// timeout.
		HttpConnectionParams.setConnectionTimeout(post.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(post.getParams(), request.getTimeoutMs());
		// The raw response goes back to Volley, which reads its status and entity as for any other
		// HttpClientStack request.
		return mClient.execute(post);
	}
}
