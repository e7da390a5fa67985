/*
 * TypeToken subclass whose getType() gives Gson the NodeInfoList type; it holds the creating
 * parser.
 */
package com.braroto.sdk.play.parser;

import com.google.gson.reflect.TypeToken;
import com.braroto.sdk.play.entity.NodeInfoList;

class NodeTypeToken extends TypeToken<NodeInfoList> {
	final NodeParser parser;

	NodeTypeToken(NodeParser parser) {
		this.parser = parser;
	}
}
