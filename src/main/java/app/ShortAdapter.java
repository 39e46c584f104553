/*
 * Gson adapter for short values. write emits the Number unchanged, and read returns a Short, or
 * null for a JSON null token, which it consumes first.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ShortAdapter extends TypeAdapter<Number>
{
	@Override
	public final void write(JsonWriter writer, Number shortValue) throws IOException
	{
		writer.value(shortValue);
	}

	@Override
	public final Number read(JsonReader reader) throws IOException
	{
		return readShort(reader);
	}

	private static Short readShort(JsonReader reader) throws IOException
	{
		if (reader.peek() == JsonToken.NULL)
		{
			reader.nextNull();
			return null;
		}

		try
		{
			// The int is narrowed with no range check, so 40000 wraps to -25536 (40000 - 65536).
			return (short) reader.nextInt();
		}

		catch (NumberFormatException numberFormatException)
		{
			// A fraction or a non-numeric string that nextInt rejects is rethrown as
			// ParsingFailureException.
			throw new ParsingFailureException(numberFormatException);
		}
	}
}
