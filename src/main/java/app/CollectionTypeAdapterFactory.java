/*
 * Gson factory that supplies adapters for any Collection type by pairing a constructor for the
 * collection with an adapter for its element type. create returns null for non-collection types so
 * that Gson tries other factories. Otherwise the inner adapter reads a JSON array into a freshly
 * constructed collection and writes a collection out as a JSON array, handing each element to the
 * element adapter through a wrapper.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;

public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
   private final ConstructorConstructor constructorConstructor;

   public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
      this.constructorConstructor = constructorConstructor;
   }

   @Override
   public final <T> TypeAdapter<T> create(Gson gsonInstance, TypeToken<T> typeToken) {
      Type type = typeToken.getType();
      Class<? super T> rawType = typeToken.getRawType();
      if (!Collection.class.isAssignableFrom(rawType)) {
         return null;
      } else {
         // Resolves the element type from the declared generic type, so List<String> gives String
         // and a raw collection gives Object.
         Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
         TypeAdapter elementAdapter = gsonInstance.getAdapter(TypeToken.get(elementType));
         // The constructor builds a new concrete collection instance each time read runs.
         ObjectConstructor objectConstructor = this.constructorConstructor.get(typeToken);
         return new CollectionTypeAdapterFactory.CollectionTypeAdapter<T>(gsonInstance, elementType, elementAdapter, objectConstructor);
      }
   }

   final class CollectionTypeAdapter<E> extends TypeAdapter {
       private final TypeAdapterRuntimeTypeWrapper elementTypeAdapter;
       private final ObjectConstructor<? extends Collection<E>> constructor;

       public CollectionTypeAdapter(Gson gsonInstance, Type type, TypeAdapter<E> elementAdapter, ObjectConstructor<? extends Collection<E>> constructor) {
          this.elementTypeAdapter = new TypeAdapterRuntimeTypeWrapper<E>(gsonInstance, elementAdapter, type);
          this.constructor = constructor;
       }

       public final Object read(JsonReader in) throws IOException {
          // A JSON null yields a null collection rather than an empty one, while an empty array
          // yields an empty collection.
          if (in.peek() == JsonToken.NULL) {
             in.nextNull();
             return null;
          } else {
             Collection collection = this.constructor.construct();
             in.beginArray();

             while(in.hasNext()) {
                // Elements are added in array order. Whether duplicates survive depends on the
                // constructed collection, so a set keeps one copy.
                collection.add(this.elementTypeAdapter.read(in));
             }

             in.endArray();
             return collection;
          }
       }

       public final void write(JsonWriter out, Object value) throws IOException {
          Collection collection = (Collection)value;
          // A null collection is written as a JSON null, which read turns back into null.
          if (collection == null) {
             out.nullValue();
          } else {
             out.beginArray();
             Iterator iterator = collection.iterator();

             while(iterator.hasNext()) {
                Object element = iterator.next();
                this.elementTypeAdapter.write(out, element);
             }

             // Closes the array that beginArray opened.
             out.endArray();
          }
       }
    }
}
