/*
 * Holds two mutable static strings shared across the app and one private instance string.
 */
package app;

public final class Actions {
    public static String label = "";
    public static String broadcastAction = "PopBroadcast";
    private String name = "";
}
