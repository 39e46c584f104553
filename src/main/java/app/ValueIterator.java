/*
 * Iterates a NodeMap value view, returning the value of each entry that nextEntry yields.
 */
package app;

final class ValueIterator extends NodeMap.NodeIterator
{
	private NodeMap.ValueView owner;

	ValueIterator(NodeMap.ValueView values)
	{
		values.outer.super();
		this.owner = values;
	}

	@Override
	public final Object next()
	{
		return nextEntry().value;
	}
}
