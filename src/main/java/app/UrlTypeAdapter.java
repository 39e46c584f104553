/*
 * Gson adapter that maps JSON strings to URL and back through toExternalForm, with null mapped to
 * null in both directions.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URL;

final class UrlTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            String text = reader.nextString();
            // The literal text "null" is also read as null. Malformed text makes the URL
            // constructor throw MalformedURLException, an IOException.
            return "null".equals(text) ? null : new URL(text);
        }
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        URL url = (URL)value;
        // A null URL passes null to value(String), which writes JSON null.
        writer.value(url == null ? null : url.toExternalForm());
    }
}
