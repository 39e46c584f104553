/*
 * Binds one Java field to a JSON property for the reflective object adapter. writeField reads the
 * field from an object and serializes it, and readIntoField parses the next JSON value and stores
 * it in the field. The field's adapter is looked up from Gson once, in the constructor.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

final class ReflectiveBoundField extends ReflectiveTypeAdapterFactory.BoundField {
   private TypeAdapter<?> typeAdapter;
   private ReflectiveTypeAdapterFactory owner;
   private Gson gson;
   private TypeToken fieldType;
   private Field field;
   private boolean isPrimitive;

   ReflectiveBoundField(ReflectiveTypeAdapterFactory factory, String fieldName, boolean serialize, boolean deserialize, Gson gson, TypeToken fieldType, Field field, boolean isPrimitive) {
      super(fieldName, serialize, deserialize);
      this.owner = factory;
      this.gson = gson;
      this.fieldType = fieldType;
      this.field = field;
      this.isPrimitive = isPrimitive;
      this.typeAdapter = this.gson.getAdapter(this.fieldType);
   }

    @Override
    final void writeField(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
       Object fieldValue = this.field.get(value);
        (new TypeAdapterRuntimeTypeWrapper(this.gson, this.typeAdapter, this.fieldType.getType())).write(writer, fieldValue);
    }

    @Override
    final void readIntoField(JsonReader reader, Object value) throws IOException, IllegalAccessException {
       Object fieldValue = this.typeAdapter.read(reader);
       // A null result is stored only for non-primitive fields. A JSON null therefore leaves an
       // int field at its current value, where Field.set with null would throw.
       if(fieldValue != null || !this.isPrimitive) {
          this.field.set(value, fieldValue);
       }

    }
}
