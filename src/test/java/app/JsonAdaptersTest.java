/*
 * JUnit tests that build one Gson from the project's adapters and factories, then check the JSON
 * text and round trips. Most cases serialize a value, parse it back with the same Gson and compare
 * it with the original. The last test checks which exception each adapter raises on bad input.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;

public class JsonAdaptersTest {
    enum Mood { CALM, LOUD { } }

    static class Song {
        String title;
        int plays;
        List<Integer> ratings;
        /**
         * transient, so the reflective factory with Excluder.DEFAULT leaves it out of the JSON and
         * null after parsing.
         */
        transient String cache;
    }

    /**
     * Built once for all tests; registerTypeAdapter binds each adapter to exactly the boxed class
     * given, e.g. Integer.class.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(only(Song.class, new ReflectiveTypeAdapterFactory(
                    new ConstructorConstructor(Collections.emptyMap()), FieldNamingPolicy.IDENTITY, Excluder.DEFAULT)))
            .registerTypeAdapterFactory(new CollectionTypeAdapterFactory(new ConstructorConstructor(Collections.emptyMap())))
            .registerTypeAdapterFactory(new EnumTypeAdapterFactory())
            .registerTypeAdapterFactory(new SqlTimeTypeFactory())
            .registerTypeAdapterFactory(new TimestampTypeAdapter())
            .registerTypeAdapterFactory(new SingleTypeAdapterFactory(Locale.class, new LocaleTypeAdapter()))
            .registerTypeAdapter(Byte.class, new ByteAdapter())
            .registerTypeAdapter(Short.class, new ShortAdapter())
            .registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter(null))
            .registerTypeAdapter(Number.class, new NumberTypeAdapter())
            .registerTypeAdapter(LazyNumber.class, new LazyNumberTypeAdapter())
            .registerTypeAdapter(Character.class, new CharacterTypeAdapter())
            .registerTypeAdapter(Class.class, new ClassTypeAdapter())
            .registerTypeAdapter(URL.class, new UrlTypeAdapter())
            .registerTypeAdapter(UUID.class, new UuidTypeAdapter())
            .create();

    /** The reflective factory takes every class, so it is kept to the test's own one. */
    private static TypeAdapterFactory only(final Class<?> type, final TypeAdapterFactory factory) {
        return new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                // Any other raw type gets null, which makes Gson try its next factory.
                return typeToken.getRawType() == type ? factory.create(gson, typeToken) : null;
            }
        };
    }

    private static <T> T roundTrip(T value, Class<T> type) {
        // Serializes with the shared GSON, then parses the text back as type.
        return GSON.fromJson(GSON.toJson(value), type);
    }

    @Test
    public void reflectiveAndCollectionFactoriesRoundTripAClass() {
        Song song = new Song();
        song.title = "Intro";
        song.plays = 3;
        song.ratings = Arrays.asList(5, 4);
        song.cache = "skipped";
        String json = GSON.toJson(song);
        // The expected text fixes the field order and shows that cache is left out.
        assertEquals("{\"title\":\"Intro\",\"plays\":3,\"ratings\":[5,4]}", json);
        Song back = GSON.fromJson(json, Song.class);
        assertEquals("Intro", back.title);
        assertEquals(3, back.plays);
        assertEquals(Arrays.asList(5, 4), back.ratings);
        assertNull(back.cache);
        // The project's own TypeToken, named in full because Gson's is imported; its toString
        // gives the generic type.
        assertEquals("java.util.List<java.lang.String>", new app.TypeToken<List<String>>() { }.toString());
    }

    @Test
    public void localeEnumAndSqlTypesRoundTrip() {
        // Language, country and variant are joined by underscores.
        assertEquals("\"en_US_POSIX\"", GSON.toJson(new Locale("en", "US", "POSIX")));
        assertEquals(new Locale("en", "US", "POSIX"), roundTrip(new Locale("en", "US", "POSIX"), Locale.class));
        assertEquals(Locale.ROOT, roundTrip(Locale.ROOT, Locale.class));
        assertEquals("\"LOUD\"", GSON.toJson(Mood.LOUD)); // a constant with a body is a subclass
        assertEquals(Mood.LOUD, roundTrip(Mood.LOUD, Mood.class));
        Timestamp timestamp = new Timestamp(1_600_000_000_000L);
        // Timestamp and Time come back equal to the originals through their own adapters.
        assertEquals(timestamp, roundTrip(timestamp, Timestamp.class));
        assertEquals(Time.valueOf("22:15:30"), roundTrip(Time.valueOf("22:15:30"), Time.class));
    }

    @Test
    public void numberAdaptersRoundTrip() {
        assertEquals(Byte.valueOf((byte) -5), roundTrip((byte) -5, Byte.class));
        assertEquals(Short.valueOf((short) 300), roundTrip((short) 300, Short.class));
        assertEquals(Integer.valueOf(70000), roundTrip(70000, Integer.class));
        // 1L << 40 is 1099511627776, beyond int range, so this checks that Long keeps its full
        // width.
        assertEquals(Long.valueOf(1L << 40), roundTrip(1L << 40, Long.class));
        assertEquals(Float.valueOf(0.5f), roundTrip(0.5f, Float.class));
        assertEquals(Double.valueOf(2.25), roundTrip(2.25, Double.class));
        // Number.class parses 9 as the Double 9.0.
        assertEquals(Double.valueOf(9), GSON.fromJson("9", Number.class));
        // 21 digits exceed long range; LazyNumber keeps the text as written.
        assertEquals("123456789012345678901", roundTrip(new LazyNumber("123456789012345678901"), LazyNumber.class).toString());
        // A separate Gson in which Long is written as a JSON string and read back from one.
        Gson asText = new GsonBuilder().registerTypeAdapter(Long.class, new NumberStringTypeAdapter(null)).create();
        assertEquals("\"42\"", asText.toJson(42L));
        assertEquals(Long.valueOf(42), asText.fromJson("\"42\"", Long.class));
    }

    @Test
    public void adaptersRejectBadValues() {
        // A non-numeric string makes each integer adapter throw ParsingFailureException.
        assertThrows(ParsingFailureException.class, () -> GSON.fromJson("\"x\"", Byte.class));
        assertThrows(ParsingFailureException.class, () -> GSON.fromJson("\"x\"", Short.class));
        assertThrows(ParsingFailureException.class, () -> GSON.fromJson("\"x\"", Integer.class));
        assertThrows(ParsingFailureException.class, () -> GSON.fromJson("\"x\"", Long.class));
        // LazyNumber refuses a string token even when its text is numeric.
        assertThrows(ParsingFailureException.class, () -> GSON.fromJson("\"12\"", LazyNumber.class));
        // Character accepts only a one-character string.
        assertThrows(ParsingFailureException.class, () -> GSON.fromJson("\"ab\"", Character.class));
        // NaN is refused on write.
        assertThrows(IllegalArgumentException.class, () -> GSON.toJson(Double.NaN));
        // Class values cannot be serialized.
        assertThrows(UnsupportedOperationException.class, () -> GSON.toJson(String.class));
        // A URL without a scheme fails as JsonSyntaxException, a malformed UUID as
        // IllegalArgumentException.
        assertThrows(JsonSyntaxException.class, () -> GSON.fromJson("\"no scheme\"", URL.class));
        assertThrows(IllegalArgumentException.class, () -> GSON.fromJson("\"not-a-uuid\"", UUID.class));
    }
}
