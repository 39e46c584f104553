/*
 * Queries a JSON endpoint whose body is a bare array and appends each item that has a non-empty
 * mp3path to the SearchResults lists, tagged 'h'. The keyword is UTF-8 URL-encoded into the
 * asterisk placeholder of a decoded URL, and the page number is appended. An empty array sets
 * hasError; other failures are only printed.
 */
package app;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonArraySongSearch {
    private String searchUrl =
        new String(
            Base64.decode(
                "aHR0cDovL3d3dy5nb2Vhci5jb20vYXBwcy9pcGhvbmUvc2VhcmNoX3NvbmdzX2pzb24ucGhwP3E9Z2FnYSZvcmRlcj1kZWZhdWx0JnA9"
            )
        );

    public final void search(String keyword, int page) {
        try {
            String encoded = URLEncoder.encode(keyword, "UTF-8");
            // The replaced URL is written back to the field, so an instance substitutes a keyword
            // only on its first call.
            this.searchUrl = this.searchUrl.replace("*", encoded);
            String jsonResponse =
                PlaybackControl.fetch(this.searchUrl + page, "text/plain", "UTF-8");
            // The response is a bare array; wrap it so it can be read as an object.
            jsonResponse = "{\"data\":" + jsonResponse + "}";
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray itemList = jsonObject.getJSONArray("data");
            // An empty array means no results and is flagged as an error.
            if (itemList.length() <= 0) {
                SearchResults.hasError = true;
                return;
            }

            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = itemList.getJSONObject(i);
                String title = "";
                String artist = "";
                String mp3Path = "";

                // mp3path is read last, so it is non-empty only when title and artist were found
                // too. An item missing any key leaves it empty and is skipped silently.
                try {
                    title = item.getString("title");
                    artist = item.getString("artist");
                    mp3Path = item.getString("mp3path");
                } catch (Exception e) {
                } finally {
                    if (mp3Path.length() > 0) {
                        SearchResults.songNames.add(title);
                        SearchResults.albumNames.add("");
                        SearchResults.fileUrls.add(mp3Path);
                        SearchResults.sourceTypes.add("h");
                        SearchResults.artistNames.add(artist);
                        SearchResults.durations.add("");
                        SearchResults.extras.add("");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
