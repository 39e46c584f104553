/*
 * Gson adapter that reads a Boolean from a JSON string token and writes it back as a string,
 * passing a JSON null through on read.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class BooleanTypeAdapter extends TypeAdapter {
   public final Object read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.nextNull();
         return null;
      }
      // Boolean.valueOf gives true only for "true" in any letter case, and every other text reads
      // as false.
      return Boolean.valueOf(in.nextString());
   }

   public final void write(JsonWriter out, Object value) throws IOException {
      Boolean booleanValue = (Boolean) value;
      // A null value is written as the string "null", not as a JSON null.
      out.value(value == null?"null":booleanValue.toString());
   }
}
