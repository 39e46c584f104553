/*
 * Reader whose read and close both throw AssertionError, so any use of it fails at once.
 */
package app;

import java.io.Reader;

final class UnreadableReader extends Reader {

	@Override
	public int read(char[] buffer, int offset, int count) {
		throw new AssertionError();
	}

	@Override
	public void close() {
		throw new AssertionError();
	}
}
