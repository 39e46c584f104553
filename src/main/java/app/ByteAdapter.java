/*
 * Gson adapter for byte values. write emits the Number unchanged, and read returns a Byte, or null
 * for a JSON null.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ByteAdapter extends TypeAdapter<Number>
{
	@Override
	public final void write(JsonWriter writer, Number byteValue) throws IOException
	{
		writer.value(byteValue);
	}

	@Override
	public final Number read(JsonReader reader) throws IOException
	{
		return readByte(reader);
	}

	private static Byte readByte(JsonReader reader) throws IOException
	{
		// The null token must be consumed so that the reader moves past it before the method
		// returns null.
		if (reader.peek() == JsonToken.NULL)
		{
			reader.nextNull();
			return null;
		}

		try
		{
			// The int is narrowed with no range check, so out-of-range values wrap: 300 becomes 44
			// (300 - 256).
			return (byte) reader.nextInt();
		}

		catch (NumberFormatException numberFormatException)
		{
			// Input such as 1.5 or a non-numeric string surfaces as ParsingFailureException.
			throw new ParsingFailureException(numberFormatException);
		}
	}
}
