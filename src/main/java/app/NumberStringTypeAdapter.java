/*
 * Gson adapter that reads JSON numbers as Long and writes numbers as JSON strings, so 42 is
 * written as "42".
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class NumberStringTypeAdapter extends TypeAdapter {
    private Gson owner;

    NumberStringTypeAdapter(Gson owner) {
        this.owner = owner;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // nextLong also accepts a quoted numeric string, so "42" written by this adapter reads
            // back as 42L.
            return Long.valueOf(reader.nextLong());
        }
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        Number number = (Number)value;
        if (number == null) {
            writer.nullValue();
        } else {
            // toString keeps the number's own form, and a null number writes JSON null instead.
            writer.value(number.toString());
        }
    }
}
