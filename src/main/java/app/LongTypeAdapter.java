/*
 * Gson adapter that reads JSON numbers as Long, maps JSON null to null, and writes any Number
 * unchanged.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class LongTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) throws IOException {
        return readLong(reader);
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        writer.value((Number)value);
    }

    private static Long readLong(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            try {
                // nextLong throws NumberFormatException for values such as 1.5 or ones past the
                // long range. It is rewrapped as ParsingFailureException so callers see this app's
                // parse error type.
                return Long.valueOf(reader.nextLong());
            } catch (NumberFormatException e) {
                throw new ParsingFailureException(e);
            }
        }
    }
}
