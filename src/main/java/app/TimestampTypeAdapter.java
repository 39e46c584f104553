/*
 * Gson factory that handles only java.sql.Timestamp, handing it to Gson's built-in SQL timestamp
 * factory. It returns null for every other type so that Gson keeps looking.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.sql.SqlTypesSupport;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;

final class TimestampTypeAdapter implements TypeAdapterFactory {
   public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.getRawType() != Timestamp.class) {
         return null;
      } else {
         return (TypeAdapter<T>) SqlTypesSupport.TIMESTAMP_FACTORY.create(gson, typeToken);
      }
   }
}
