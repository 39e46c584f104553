/*
 * Gson factory that returns one fixed adapter for exactly one class and null for every other type,
 * letting Gson go on to other factories.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class SingleTypeAdapterFactory implements TypeAdapterFactory {
	private TypeAdapter adapter;
	private Class type;

	SingleTypeAdapterFactory(Class type, TypeAdapter adapter) {
		this.type = type;
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		// Raw types are compared with ==, so subclasses of the type do not match.
		return typeToken.getRawType() == type ? adapter : null;
	}

	@Override
	public String toString() {
		return "Factory[type=" + type.getName() + ",adapter=" + adapter + "]";
	}
	
}
