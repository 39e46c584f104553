/*
 * Gson adapter for locales. It reads a string split on underscores into language, country and
 * variant, and writes a locale as its toString text. JSON null maps to a null locale in both
 * directions.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

final class LocaleTypeAdapter extends TypeAdapter<Locale> {
	@Override
	public final Locale read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		String locale = in.nextString();
		String language = "";
		String country = null;
		String variant = null;
		// For example, "en_US" gives language en and country US, so the two-argument constructor
		// is used. Tokens past the third are ignored.
		StringTokenizer st = new StringTokenizer(locale, "_");
		if (st.hasMoreElements()) {
			language = st.nextToken();
		}
		if (st.hasMoreElements()) {
			country = st.nextToken();
		}
		if (st.hasMoreElements()) {
			variant = st.nextToken();
		}

		// With no country, a variant cannot have been read, so this case means the string held a
		// language token only or nothing at all.
		if (country == null && variant == null) {
			return new Locale(language);
		} else if (variant == null) {
			return new Locale(language, country);
		} else {
			return new Locale(language, country, variant);
		}
	}

	@Override
	public void write(JsonWriter out, Locale value) throws IOException {
		out.value(value == null ? null : value.toString());
	}
}
