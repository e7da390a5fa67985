/*
 * TypeToken subclass giving Gson the StreamInfoArray type; it holds the creating parser.
 */
package com.braroto.sdk.play.parser;

import com.google.gson.reflect.TypeToken;
import com.braroto.sdk.play.entity.StreamInfoArray;

class StreamTypeToken extends TypeToken<StreamInfoArray> {
	final StreamParser parser;

	StreamTypeToken(StreamParser parser) {
		this.parser = parser;
	}
}
