/*
 * Queries a JSON search service for one page and keeps only entries whose file URL contains ".mp3"
 * after position 0. Each kept entry is appended to all seven SearchResults lists with source type
 * "a". An empty "tracks" array sets hasError; other failures are only printed.
 */
package app;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonSearchEngine {

    /**
     * replace rewrites this field, so each instance serves one search; SearchRunnable creates a
     * new one every call.
     */
    private String baseUrl = new String(Base64.decode("aHR0cDovL3BsZWVyLmNvbS9icm93c2VyLWV4dGVuc2lvbi9zZWFyY2g/cT0qJmxpbWl0PTMwJnBhZ2U9"));

    public final void search(String key, int pageNumber) {
        try {
            String foundTitle = "", foundArtist = "", foundUrl = "";
            key = URLEncoder.encode(key, "UTF-8");
            baseUrl = baseUrl.replace("*", key);
            // The literal "#$%^&" is removed before the page number is appended.
            String result = PlaybackControl.fetch(baseUrl.replace("#$%^&", "") + pageNumber, "application/json", "UTF-8");
            JSONObject json = new JSONObject(result);
            JSONArray array = json.getJSONArray("tracks");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject track = array.getJSONObject(i);
                    // A track without "track", "artist" or "file" makes getString throw, which
                    // ends the loop while keeping earlier tracks.
                    foundTitle = track.getString("track");
                    foundArtist = track.getString("artist");
                    foundUrl = track.getString("file");
                    if (foundUrl.indexOf(".mp3") > 0) {

                        SearchResults.songNames.add(foundTitle);
                        SearchResults.albumNames.add("");
                        SearchResults.fileUrls.add(foundUrl);
                        SearchResults.sourceTypes.add("a");
                        SearchResults.artistNames.add(foundArtist);
                        SearchResults.durations.add("");
                        SearchResults.extras.add("");

                    }


                }
            } else {
                SearchResults.hasError = true;

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
