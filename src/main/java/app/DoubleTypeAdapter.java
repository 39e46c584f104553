package app;

import java.io.IOException;

final class DoubleTypeAdapter extends TypeAdapter {
    private Gson owner;

    DoubleTypeAdapter(Gson owner) {
        this.owner = owner;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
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
        // A null value is written as JSON null, not rejected.
        if (number == null) {
            writer.nullValue();
        } else {
            // The value is validated before anything is written. A rejected value leaves the
            // writer untouched.
            Gson.checkValidFloatingPoint(number.doubleValue());
            writer.value(number);
        }
    }
}
