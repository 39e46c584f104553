/*
 * Gson factory that builds adapters for ordinary classes by reflecting over their declared fields.
 * create gathers a bound field for each included field, walking from the requested type up through
 * its superclasses, and wraps them together with an object constructor in ObjectTypeAdapter.
 * Reading builds an instance, then matches each JSON property name to a bound field and fills it
 * in. Writing emits each serialized bound field in the map's insertion order, and each field
 * decides through the excluder whether it takes part in serialization and in deserialization.
 */
package app;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
   private final ConstructorConstructor constructorConstructor;
   private final FieldNamingStrategy fieldNamingPolicy;
   private final Excluder excluder;

   public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
      this.constructorConstructor = constructorConstructor;
      this.fieldNamingPolicy = fieldNamingPolicy;
      this.excluder = excluder;
   }

   /**
    * Returns true when neither the field's type nor the field itself is excluded for this
    * direction. A serialize value of true asks about writing, and false asks about reading.
    */
   private boolean includeField(Field field, boolean serialize) {
      if(!this.excluder.excludeClass(field.getType(), serialize)) {
         // A version of -1.0 turns version checks off.
         // Since is inclusive and Until is exclusive. With version 1.5, @Since(1.5) is kept
         // and @Until(1.5) is dropped.
         // Any single strategy that asks to skip excludes the field.
         if(this.excluder.excludeField(field, serialize)) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

    @Override
    public final <T> TypeAdapter<T> create(Gson gsonInstance, TypeToken<T> typeToken) {
        Class rawType = typeToken.getRawType();
        TypeAdapter adapter;
        // Object is assignable only from reference types, so primitive types get null here and
        // Gson moves on to other factories. Interfaces pass this check and end up with no bound
        // fields.
        if(!Object.class.isAssignableFrom(rawType)) {
            adapter = null;
        } else {
            ObjectConstructor objectConstructor = this.constructorConstructor.get(typeToken);
            // The bound fields are collected once here and shared by every read and write of this
            // adapter.
            adapter = new ObjectTypeAdapter(objectConstructor, getBoundFields(gsonInstance, typeToken, rawType));
        }

        return adapter;
    }

    /**
     * Returns an insertion-ordered map from JSON name to bound field. Interfaces have no fields
     * and give an empty map.
     */
    private LinkedHashMap getBoundFields(Gson gson, TypeToken typeToken, Class rawType) {
        LinkedHashMap result = new LinkedHashMap();
        if(rawType.isInterface()) {
            return result;
        } else {
            Type declaredType = typeToken.getType();

            // Each pass handles one class and then moves to its superclass until it reaches
            // Object, so inherited fields come after the subclass's own fields in write order.
            while(rawType != Object.class) {
                Field[] fields = rawType.getDeclaredFields();
                int fieldCount = fields.length;

                for(int index = 0; index < fieldCount; ++index) {
                    Field field = fields[index];
                    boolean serialize = this.includeField(field, true);
                    boolean deserialize = this.includeField(field, false);
                    if(serialize || deserialize) {
                        // Lets private fields be read and set through reflection.
                        field.setAccessible(true);
                        // Resolves type variables against the concrete type, so a field of type T
                        // in Box<String> resolves to String.
                        Type fieldType = $Gson$Types.resolve(typeToken.getType(), rawType, field.getGenericType());
                        SerializedName serializedName = field.getAnnotation(SerializedName.class);
                        // @SerializedName takes precedence over the naming policy, which otherwise
                        // translates the Java field name.
                        String name = serializedName == null?this.fieldNamingPolicy.translateName(field):serializedName.value();
                        TypeToken fieldTypeToken = TypeToken.get(fieldType);
                        boolean isPrimitive = Primitives.isPrimitive(fieldTypeToken.getRawType());
                        ReflectiveTypeAdapterFactory.BoundField boundField = new ReflectiveBoundField(this, name, serialize, deserialize, gson, fieldTypeToken, field, isPrimitive);
                        // A name used twice, for example a subclass field that shadows a
                        // superclass field with the same JSON name, makes create throw.
                        ReflectiveTypeAdapterFactory.BoundField previous = (ReflectiveTypeAdapterFactory.BoundField)result.put(boundField.name, boundField);
                        if(previous != null) {
                            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                        }
                    }
                }

                Type currentType = typeToken.getType();
                Type superType = rawType.getGenericSuperclass();
                // Resolves the generic superclass against the current type, so the next pass sees
                // its type arguments filled in.
                typeToken = TypeToken.get($Gson$Types.resolve(currentType, rawType, superType));
                rawType = typeToken.getRawType();
            }

            return result;
        }
    }


    /**
     * Base for one bound field, holding the JSON name plus the two flags set by includeField.
     */
    abstract static class BoundField {
       final String name;
       final boolean serialized;
       final boolean deserialized;

       protected BoundField(String name, boolean serialize, boolean deserialize) {
          this.name = name;
          this.serialized = serialize;
          this.deserialized = deserialize;
       }

       abstract void writeField(JsonWriter out, Object value) throws IOException, IllegalAccessException;

       abstract void readIntoField(JsonReader in, Object value) throws IOException, IllegalAccessException;
    }

    public final class ObjectTypeAdapter<T> extends TypeAdapter<T> {
        private ReflectiveTypeAdapterFactory outer;
        private final ObjectConstructor<T> constructor;
        private final Map boundFields;

        private ObjectTypeAdapter(ObjectConstructor<T> objectConstructor, Map<String, BoundField> boundFields) {
          this.outer = ReflectiveTypeAdapterFactory.this;
          this.constructor = objectConstructor;
          this.boundFields = boundFields;
       }

       public final T read(JsonReader in) throws IOException {
          if(in.peek() == JsonToken.NULL) {
             in.nextNull();
             return null;
          } else {
             // The instance is built only after the null check, so a JSON null never constructs
             // one.
             Object instance = this.constructor.construct();

             try {
                in.beginObject();

                while(in.hasNext()) {
                   String name = in.nextName();
                   BoundField boundField = (BoundField)this.boundFields.get(name);
                   // Unknown names, and names whose field is not deserialized, are skipped
                   // together with their values, so extra JSON properties are ignored.
                   if(boundField != null && boundField.deserialized) {
                      boundField.readIntoField(in, instance);
                   } else {
                      in.skipValue();
                   }
                }
             } catch (IllegalStateException e) {
                throw new JsonIOException(e);
             } catch (IllegalAccessException e) {
                throw new AssertionError(e);
             }

             // Properties missing from the JSON leave whatever value the constructor gave the
             // field.
             in.endObject();
             return (T)instance;
          }
       }

       public final void write(JsonWriter out, T value) throws IOException {
          if(value == null) {
             out.nullValue();
          } else {
             out.beginObject();

             try {
                Iterator iterator = this.boundFields.values().iterator();

                while(iterator.hasNext()) {
                   BoundField boundField = (BoundField)iterator.next();
                   // Fields excluded from serialization are still in the map, but they produce
                   // neither a name nor a value.
                   if(boundField.serialized) {
                      out.name(boundField.name);
                      boundField.writeField(out, value);
                   }
                }
             } catch (IllegalAccessException e) {
                throw new AssertionError();
             }

             out.endObject();
          }
       }
    }
}
