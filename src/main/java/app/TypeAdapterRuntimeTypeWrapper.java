/*
 * Gson type adapter that wraps the adapter for a declared type. Reading always delegates, while
 * writing may switch to the adapter for the value's own class, looked up from the Gson instance.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads with the declared type's adapter. Writes with the runtime type's adapter, unless that one
 * is reflective and the declared one is not.
 */
final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final Gson context;
    private final TypeAdapter<T> delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void write(JsonWriter out, T value) throws IOException {
        // The declared adapter is the default; null values, values of exactly the declared class,
        // and parameterized declared types keep it.
        TypeAdapter chosen = delegate;
        // Only a Class or type variable can be narrowed to the value's class.
        if (value != null && value.getClass() != type && (type instanceof Class || type instanceof TypeVariable)) {
            TypeAdapter runtimeAdapter = context.getAdapter(value.getClass());
            // A reflective runtime adapter loses to a non-reflective declared one; e.g. a custom
            // adapter declared for a base class and a reflective one for the value's subclass lets
            // the custom one write, while if both are reflective the subclass's adapter writes.
            if (!(runtimeAdapter instanceof ReflectiveTypeAdapterFactory.ObjectTypeAdapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.ObjectTypeAdapter) {
                chosen = runtimeAdapter;
            }
        }
        chosen.write(out, value);
    }
}
