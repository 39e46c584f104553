package app;

import com.google.gson.internal.ConstructorConstructor;

import java.util.ArrayList;

/**
 * Returns a new empty ArrayList on every call, so callers never share one.
 */
final class ArrayListFactory implements Provider
{
	private ConstructorConstructor objectConstructor;

	ArrayListFactory(ConstructorConstructor objectConstructor)
	{
		this.objectConstructor = objectConstructor;
	}

	@Override
	public final Object get()
	{
		return new ArrayList();
	}
}
