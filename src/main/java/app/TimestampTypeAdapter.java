package app;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Matches Timestamp exactly, so subclasses get no adapter here. The value adapter is built over
 * the Date adapter.
 */
final class TimestampTypeAdapter implements TypeAdapterFactory {
   public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.rawType != Timestamp.class) {
         return null;
      } else {
         TypeAdapter dateAdapter = gson.getAdapter(new TypeToken(Date.class));
         return (TypeAdapter<T>) new TimestampValueAdapter(this, dateAdapter);
      }
   }
}
