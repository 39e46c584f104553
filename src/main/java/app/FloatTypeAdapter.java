/*
 * Gson adapter that turns JSON numbers into Float by reading a double and narrowing it, and reads
 * JSON null as null.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class FloatTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // Narrowing can lose precision or overflow: 1e39 becomes Float infinity.
            return Float.valueOf((float)reader.nextDouble());
        }
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        writer.value((Number)value);
    }
}
