/*
 * Converts StringBuffer to and from a JSON string, with JSON null mapping to null in both
 * directions.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class StringBufferTypeAdapter extends TypeAdapter<StringBuffer> {
	@Override
	public void write(JsonWriter out, StringBuffer value) throws IOException {
		out.value(value == null ? null : value.toString());
	}

	@Override
	public StringBuffer read(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}
		// nextString also accepts a JSON number, so 42 reads as a buffer holding "42".
		return new StringBuffer(reader.nextString());
	}
}
