/*
 * Reads and writes JSON numbers as Double values for Gson, and maps JSON null to Java null in both
 * directions.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class DoubleTypeAdapter extends TypeAdapter {
    private Gson owner;

    DoubleTypeAdapter(Gson owner) {
        this.owner = owner;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // Peeking first lets a JSON null be consumed and returned as null instead of making
        // nextDouble fail.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            return Double.valueOf(reader.nextDouble());
        }
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        Number number = (Number)value;
        if (number == null) {
            writer.nullValue();
        } else {
            // NaN and infinities have no JSON number form, so writing 1.0/0 (Infinity) throws here
            // instead of emitting an invalid token.
            if (Double.isNaN(number.doubleValue()) || Double.isInfinite(number.doubleValue())) throw new IllegalArgumentException(number.doubleValue() + " is not a valid double value as per JSON specification. To override this behavior, use GsonBuilder.serializeSpecialFloatingPointValues() method.");
            writer.value(number);
        }
    }
}
