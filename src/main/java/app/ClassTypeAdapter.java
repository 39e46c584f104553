/*
 * Gson adapter that refuses Class values in both directions, throwing
 * UnsupportedOperationException so any attempt to write or read a Class stops with an explicit
 * error.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

final class ClassTypeAdapter extends TypeAdapter<Class> {
	@Override
	public void write(JsonWriter out, Class value) {
		throw new UnsupportedOperationException(
				"Attempted to serialize java.lang.Class: " + value.getName()
						+ ". Forgot to register a type adapter?");
	}

	@Override
	public Class read(JsonReader in) {
		throw new UnsupportedOperationException(
				"Attempted to deserialize a java.lang.Class. Forgot to register a type adapter?");
	}
}
