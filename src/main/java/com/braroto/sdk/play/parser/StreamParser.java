/*
 * Parses a stream response into a StreamInfoArray. The body may carry its payload Base64-encoded
 * under a "value" key, which is decoded first, and the resulting JSON is then read with Gson.
 * Empty input, and any failure during decoding or parsing, gives null after logging.
 */
package com.braroto.sdk.play.parser;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.braroto.sdk.base.request.TextResponseParser;
import com.braroto.sdk.base.request.response.HttpResponse2;
import com.braroto.sdk.base.util.Logger;
import com.braroto.sdk.play.entity.StreamInfoArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

public class StreamParser extends TextResponseParser<StreamInfoArray> {
	private Gson gson;
	@Override
	protected HttpResponse2<StreamInfoArray> parseString(String json) {
		HttpResponse2<StreamInfoArray> data = null;
		if (TextUtils.isEmpty(json)) {
			Logger.e("StreamParser", "json is null");
		} else {
			try {
				gson = new Gson();
				final String valueJson = decodeValue(json);
				final Type streamType = new StreamTypeToken(this).getType();
				StreamInfoArray curVideo = gson.fromJson(valueJson, streamType);
				data = new HttpResponse2<StreamInfoArray>();
				data.setData(curVideo);
			} catch (Exception e) {
				Logger.e("StreamParser", "", e);
				data = null;
			}
		}
		return data;
	}

	// Base64-decodes the "value" field if present; otherwise returns the input unchanged
	private String decodeValue(String responseJson) {
		String result = responseJson;
		try {
			// If the body is not a JSON object or has no "value" key, the JSONException is caught
			// and the body is passed on unchanged.
			JSONObject object = new JSONObject(responseJson);
			String value = object.getString("value");
			if(value != null) {
				// Decoded bytes become a String using the platform default charset.
				result = new String(Base64.decode(value, Base64.DEFAULT));
			}
		} catch (JSONException e) {
			Logger.d("StreamParser", "不需要解密");
		}
		return result;
	}
}
