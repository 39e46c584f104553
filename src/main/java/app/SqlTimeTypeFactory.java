/*
 * Gson factory that delegates java.sql.Time to Gson's built-in SQL time adapter factory. For every
 * other type it returns null, which tells Gson to try its other factories.
 */
package app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.sql.SqlTypesSupport;
import com.google.gson.reflect.TypeToken;

import java.sql.Time;

final class SqlTimeTypeFactory implements TypeAdapterFactory {
	@Override
	public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) SqlTypesSupport.TIME_FACTORY.create(gson, typeToken)
				: null;
	}
}
