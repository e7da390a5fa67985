/*
 * Deserializes a text response into a NodeInfoList with Gson and wraps it in an HttpResponse2. No
 * empty check or try block guards the parse, so malformed JSON makes Gson's JsonSyntaxException
 * propagate out of parseString.
 */
package com.braroto.sdk.play.parser;

import com.google.gson.Gson;
import com.braroto.sdk.base.request.TextResponseParser;
import com.braroto.sdk.base.request.response.HttpResponse2;
import com.braroto.sdk.play.entity.NodeInfoList;

import java.lang.reflect.Type;

public class NodeParser extends TextResponseParser<NodeInfoList> {
	public static String TAG = "NodeParser";

	@Override
	protected HttpResponse2<NodeInfoList> parseString(String json) {
		Gson gson = new Gson();
		Type type = new NodeTypeToken(this).getType();
		NodeInfoList data = gson.fromJson(json, type);
		HttpResponse2<NodeInfoList> response = new HttpResponse2<NodeInfoList>();
		response.setData(data);
		return response;
	}
}
