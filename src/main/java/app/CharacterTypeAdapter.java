/*
 * Converts a single Character to and from a one-character JSON string, with JSON null mapping to
 * null in both directions.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class CharacterTypeAdapter extends TypeAdapter<Character> {
	@Override
	public Character read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		String str = in.nextString();
		// Both an empty string and longer text are rejected, so for example "ab" fails with a
		// ParsingFailureException.
		if (str.length() != 1) {
			throw new ParsingFailureException(
					"Expecting character, got: " + str);
		}
		return Character.valueOf(str.charAt(0));
	}

	@Override
	public void write(JsonWriter out, Character value) throws IOException {
		out.value(value == null ? null : String.valueOf(value));
	}
}
