/*
 * Gson factory that serves every enum type, including constants declared with a body, by
 * delegating to Gson's built-in enum factory; other types get null so Gson tries further
 * factories.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

final class EnumTypeAdapterFactory implements TypeAdapterFactory {
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		Class<?> rawType = typeToken.getRawType();
		if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
			return null;
		}
		if (!rawType.isEnum()) {
			// A constant with a body is an anonymous subclass whose isEnum() is false, and its
			// superclass is the enum.
			rawType = rawType.getSuperclass(); // handle anonymous subclasses
		}
		return (TypeAdapter<T>) TypeAdapters.ENUM_FACTORY.create(gson, TypeToken.get(rawType));
	}
}
