/*
 * Queries a JSON endpoint that returns an object with a data array, and appends each song that has
 * a usable audition URL to the SearchResults lists, tagged 'h'. The keyword is UTF-8 URL-encoded
 * into the asterisk placeholder of a decoded URL, and the page number is appended. An empty array
 * sets hasError; parse or network failures are only printed.
 */
package app;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonSongSearch {
    private String searchUrl =
        new String(
            Base64.decode(
                "aHR0cDovL3NvLmFyZC5peXlpbi5jb20vdjIvc29uZ3Mvc2VhcmNoP3NpemU9NTAmcT0qJnBhZ2U9"
            )
        );

    public final void search(String keyword, int page) {
        try {
            String encoded = URLEncoder.encode(keyword, "UTF-8");
            // The result is stored back in the field, so later calls on the same instance find no
            // placeholder left to replace.
            this.searchUrl = this.searchUrl.replace("*", encoded);
            String response =
                PlaybackControl.fetch(this.searchUrl + page, "text/plain", "UTF-8");
            JSONObject root = new JSONObject(response);
            JSONArray items = root.getJSONArray("data");
            if (items.length() <= 0) {
                SearchResults.hasError = true;
                return;
            }

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // These reads sit outside the inner try, so an item missing any of these keys ends
                // the whole loop through the outer catch.
                String songName = item.getString("song_name");
                String singerName = item.getString("singer_name");
                JSONArray auditions = item.getJSONArray("audition_list");
                String albumName = item.getString("album_name");
                String fileUrl = "";

                try {
                    // Only the audition at index 1 supplies the URL. With fewer than two entries
                    // fileUrl stays empty and the song is skipped.
                    for (int j = 0; j < auditions.length(); j++) {
                        JSONObject audition = auditions.getJSONObject(j);
                        if (j == 1) {
                            fileUrl = audition.getString("url");
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // All seven lists grow together, so their indexes stay aligned.
                    if (fileUrl.length() > 0) {
                        SearchResults.songNames.add(songName);
                        SearchResults.albumNames.add(albumName);
                        SearchResults.fileUrls.add(fileUrl);
                        SearchResults.sourceTypes.add("h");
                        SearchResults.artistNames.add(singerName);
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
