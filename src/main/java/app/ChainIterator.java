/*
 * Iterates a NodeMap key view, returning the key of each entry that nextEntry yields.
 */
package app;

final class ChainIterator extends NodeMap.NodeIterator
{
	private NodeMap.KeyView owner;

	ChainIterator(NodeMap.KeyView keys)
	{
		keys.outer.super();
		this.owner = keys;
	}

	@Override
	public final Object next()
	{
		return nextEntry().key;
	}
}
