package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON boolean as its text form and any other non-null value as a
 * String.
 */
final class LenientStringTypeAdapter extends TypeAdapter<String> {

	@Override
	public final void write(final JsonWriter out, final String value)
			throws IOException {
		out.value(value);
	}

	@Override
	public final String read(final JsonReader in) throws IOException {
		final JsonToken peek = in.peek();
		if (peek == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		if (peek == JsonToken.BOOLEAN) {
			return Boolean.toString(in.nextBoolean());
		}
		// nextString also accepts numbers and returns their text. Arrays and objects make it
		// throw.
		return in.nextString();
	}
}
