package com.brilevik.domain.msg;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * One UDP JSON packet: {"type":1016,"pl":{...the message...}}. pl is kept as JSON text, so the
 * object can also travel as a Serializable Intent extra; on the wire it stays a JSON object.
 */
public class UdpPayLoad implements Serializable {

	private static final long serialVersionUID = -2207950525617001593L;

	// MessageTypes 中的类型
	private int type;
	// 消息内容的JSON
	@JsonAdapter(RawJson.class)
	private String pl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPl() {
		return pl;
	}

	public void setPl(JsonElement pl) {
		this.pl = pl == null ? null : pl.toString();
	}

	/**
	 * Writes the text as raw JSON and reads any JSON value back as its text.
	 */
	static class RawJson extends TypeAdapter<String> {

		@Override
		public void write(JsonWriter out, String value) throws IOException {
			out.jsonValue(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			return JsonParser.parseReader(in).toString();
		}
	}
}
