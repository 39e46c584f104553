/*
 * Reads JSON numbers as LazyNumber values that keep the number's text and convert only on request,
 * and writes any Number back through JsonWriter.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapts a Number to a LazyNumber and the other way around.
 */
final class LazyNumberTypeAdapter extends TypeAdapter<Number> {

	@Override
	public final void write(final JsonWriter out, final Number value)
			throws IOException {
		out.value(value);
	}

	@Override
	public final Number read(final JsonReader in) throws IOException {
		final JsonToken token = in.peek();
		switch (token) {
		case NULL:
			in.nextNull();
			return null;
		case NUMBER:
			// nextString returns the digits as written, so 12345678901234567890 keeps every digit
			// until a conversion is asked for.
			return new LazyNumber(in.nextString());
		default:
			// Quoted numbers and all other tokens are rejected; for example the string "5" throws.
			throw new ParsingFailureException("Expecting number, got: " + token);
		}
	}
}
