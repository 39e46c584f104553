package app;

/**
 * Process-wide static flags; both reset to false whenever the class is loaded.
 */
public final class PlayerFlags
{
	// a search is filling SearchResults
	public static boolean searching;
	
	// the "showad" setting has been stored
	public static boolean showAdSaved;
	
	static
	{
		searching = false;
		showAdSaved = false;
	}
}
