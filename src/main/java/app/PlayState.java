package app;

public final class PlayState {
    public static int[] projection = null;
    public static int projectionMode = 0;
    public static String[] selectionArgs = null;
    public static Boolean sortEnabled = true;
    public static Boolean distinctEnabled = false;
    public static Boolean groupEnabled = true;
    public static Boolean havingEnabled = false;
    public static int limitValue = 0;
    public static int queryOffset;
    public static int queryLimit;
    public static String sortOrder = "_id DESC";
    public static Boolean cacheEnabled = false;
}
