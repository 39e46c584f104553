package app;

import java.util.ArrayList;

/**
 * Process-wide static flags; both reset to false whenever the class is loaded.
 */
public final class PlayerFlags
{
	public static boolean playing;
	
	public static boolean repeating;
	
	static
	{
		new ArrayList<>();
		playing = false;
		repeating = false;
	}
}
