/*
 * Gson adapter that reads a UUID from its JSON string form and writes it back as that string.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

final class UuidTypeAdapter extends TypeAdapter {
   public final Object read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.nextNull();
         return null;
      } else {
         // UUID.fromString throws IllegalArgumentException on text that is not in UUID form.
         return UUID.fromString(in.nextString());
      }
   }

   public final void write(JsonWriter out, Object value) throws IOException {
      UUID uuid = (UUID) value;
      // JsonWriter.value with a null string writes a JSON null, so a null UUID is written as a
      // JSON null.
      out.value(uuid == null ? null : uuid.toString());
   }
}
