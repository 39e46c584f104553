/*
 * Static playback state shared between the activities, the service and the receivers. Any code can
 * read or write these fields directly, and they last as long as the process.
 */
package app;

public final class PlayState {
    public static int[] playerSongIds = null;
    public static int playerPosition = 0;
    public static String[] playerTitles = null;
    public static Boolean userPaused = true;
    public static Boolean distinctEnabled = false;
    public static Boolean groupEnabled = true;
    public static Boolean shuffle = false;
    public static int limitValue = 0;
    public static int playerSongId;
    public static int playerState;
    /**
     * An ordering clause that puts the highest _id first.
     */
    public static String sortOrder = "_id DESC";
    public static Boolean repeatOne = false;
    // true while no call is ringing; also the "status" preference: media buttons handled
    public static boolean status = true;
    // 1 shows the Search tab
    public static int search = 1;
    // 0 nothing played yet, 1 playing, 2 paused
    public static int playState = 0;
    // the queue the service plays, and its titles
    public static int[] songIds;
    public static String[] songTitles;
    // index into songIds
    public static int position;
    // id of the song being played
    public static int playingId;
    public static boolean isPaused = false;
    public static boolean isActive = false;
    public static boolean ringing = false;
}
