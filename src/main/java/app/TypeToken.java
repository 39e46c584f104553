/*
 * Captures a generic type either from an anonymous subclass's type argument or from an explicit
 * Type, and canonicalizes it with Gson's type helpers. Equality compares the canonical types, and
 * each constructor computes the hash once.
 */
package app;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Type type;
    public final Class<? super T> rawType;
    private int hashCodeValue;

    protected TypeToken() {
        Type superclass = this.getClass().getGenericSuperclass();
        // A raw anonymous subclass has a plain Class as its superclass, with no type argument to
        // capture, so it is rejected.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            // For new TypeToken<List<String>>() {}, argument 0 is List<String> and rawType becomes
            // List.
            this.type = $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
            this.hashCodeValue = this.type.hashCode();
        }
    }

    public TypeToken(Type type) {
        if (type == null) {
            throw new NullPointerException();
        } else {
            this.type = $Gson$Types.canonicalize(type);
            this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
            this.hashCodeValue = this.type.hashCode();
        }
    }

    @Override
    public final int hashCode() {
        return this.hashCodeValue;
    }

    @Override
    public final boolean equals(Object other) {
        // Any TypeToken subclass with an equal canonical type counts as equal, which matches the
        // shared hash.
        return other instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)other).type);
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
