package com.android.volley.toolbox;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

/**
 * A StringRequest whose body MultiPartStack sends as multipart/form-data: the string fields of
 * getStringUploads and the files of getFileUploadList, each under its map key.
 */
public abstract class MultiPartStringRequest extends StringRequest {

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public abstract Map<String, String> getStringUploads();

	public abstract ArrayList<HashMap<String, File>> getFileUploadList();
}
