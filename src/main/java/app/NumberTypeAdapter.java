/*
 * Reads every JSON number as a Double and writes Numbers back unchanged, with JSON null mapping to
 * null.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class NumberTypeAdapter extends TypeAdapter<Number> {

    @Override
	public final void write(final JsonWriter out, final Number value)
            throws IOException {
        out.value(value);
    }

    @Override
	public final Number read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Integers become doubles, so 3 reads as 3.0 and 9007199254740993 reads as
        // 9007199254740992.
        return Double.valueOf(in.nextDouble());
    }
}
