/*
 * Supplies a new, empty raw ArrayList on every get call, for code that expects a Provider of
 * lists.
 */
package app;

import com.google.gson.internal.ConstructorConstructor;

import java.util.ArrayList;

final class ArrayListFactory implements Provider
{
	private ConstructorConstructor owner;

	ArrayListFactory(ConstructorConstructor owner)
	{
		this.owner = owner;
	}

	@Override
	public final Object get()
	{
		return new ArrayList();
	}
}
