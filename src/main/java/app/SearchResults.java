/*
 * Static search state shared by the engines, the search thread, the handlers and the adapter. The
 * seven lists are parallel, and hasError and errorMessage carry the outcome from the thread to
 * SearchDoneHandler.
 */
package app;

import java.util.ArrayList;

public final class SearchResults {
    public static boolean hasError = false;
    public static String errorMessage;
    public static ArrayList<String> extras;
    public static ArrayList<String> songNames;
    public static ArrayList<String> durations;
    public static ArrayList<String> fileUrls;
    public static ArrayList<String> artistNames;
    public static ArrayList<String> albumNames;
    public static ArrayList<String> sourceTypes;
}
