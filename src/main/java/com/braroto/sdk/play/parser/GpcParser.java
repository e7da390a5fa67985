/*
 * Turns a text response into an HttpResponse2 whose data is the parsed JSONObject. An empty or
 * null response, or one that is not a valid JSON object, yields null; parse failures are logged
 * rather than thrown.
 */
package com.braroto.sdk.play.parser;

import android.text.TextUtils;

import com.braroto.sdk.base.request.TextResponseParser;
import com.braroto.sdk.base.request.response.HttpResponse2;
import com.braroto.sdk.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GpcParser extends TextResponseParser<JSONObject> {
	@Override
	protected HttpResponse2<JSONObject> parseString(String response) {
		HttpResponse2<JSONObject> result = null;
		if (!TextUtils.isEmpty(response)) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				HttpResponse2<JSONObject> res = new HttpResponse2<JSONObject>();
				res.setData(json);
				result = res;
			} catch (JSONException e) {
				Logger.e("GpcParser", "", e);
			}
		}
		return result;
	}
}
