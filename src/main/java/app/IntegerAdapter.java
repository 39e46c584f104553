/*
 * Gson adapter for int values. write emits the Number unchanged, and read returns an Integer, or
 * null for a JSON null token, which it consumes.
 */
package app;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class IntegerAdapter extends TypeAdapter<Number>
{

	@Override
	public final void write(JsonWriter writer, Number intValue) throws IOException
	{
		writer.value(intValue);
	}

	@Override
	public final Number read(JsonReader reader) throws IOException
	{
		return readInteger(reader);
	}

	private static Integer readInteger(JsonReader reader) throws IOException
	{
		if (reader.peek() == JsonToken.NULL)
		{
			reader.nextNull();
			return null;
		}

		try
		{
			// No narrowing is done here, but a value outside the int range, such as 3000000000, or
			// a fraction such as 1.5, makes nextInt throw NumberFormatException.
			return reader.nextInt();
		}

		catch (NumberFormatException numberFormatException)
		{
			// That failure is rethrown as ParsingFailureException, as in the byte and short
			// adapters.
			throw new ParsingFailureException(numberFormatException);
		}
	}
}
