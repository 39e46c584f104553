// PLACEHOLDER, to be replaced: the search engines' stand-in.
package stubs;

public final class SearchServer {
	public static void start() {}
	public static void setEngine(int engine) {}
}
