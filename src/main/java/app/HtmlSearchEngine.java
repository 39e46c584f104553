/*
 * Scrapes an HTML search page and reads song rows from it. searchHtml puts the URL-encoded key
 * into a template, appends the page number, fetches the page through PlaybackControl.fetch, cuts
 * it at a marker and pulls a title, an artist and a download value from each block into
 * SearchResults. fetchSongUrl fetches a playlist document by song id, reads
 * trackList/track/location and unscrambles that text with getTrueURL. Failures set
 * SearchResults.hasError or return an empty string rather than throwing.
 */
package app;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.dom4j.DocumentHelper;

public final class HtmlSearchEngine {
    public static void searchHtml(String key, int pageNumber) {
        // The key replaces every '*' in the template, and the page number is appended to its end.
        String baseUrl = new String(Base64.decode("aHR0cDovL3d3dy54aWFtaS5jb20vc2VhcmNoL3Nvbmc/a2V5PSomcGFnZT0="));
        String encodedKey = "";
        try {

            encodedKey = URLEncoder.encode(key, "UTF-8");
            baseUrl = baseUrl.replace("*", encodedKey);
            String result = PlaybackControl.fetch(baseUrl + pageNumber, "text/html", "UTF-8");

            // A page without the marker sets hasError and adds nothing.
            int dIndex = result.indexOf("recommendids");
            if (dIndex == -1) {
                SearchResults.hasError = true;

            } else {
                try {
                    String[] blocks = result.split("recommendids");
                    int pi = 0;
                    String foundUrl = "";
                    String part = "";
                    String foundTitle = "";
                    String foundArtist = "";
                    String str = "";
                    // The last piece, the text after the final marker, is never examined: two
                    // markers give three pieces, and only the first two are checked.
                    for (pi = 0; pi < blocks.length - 1; pi++) {

                        // Only blocks where xm_download appears after position 0 become a row.
                        if (blocks[pi].indexOf("xm_download") > 0) {
                            // The +12 skips the nine letters of song_name and three more
                            // characters. The later +14 skips song_artist's eleven letters and
                            // three more, and +13 skips xm_download's eleven and two more.
                            part = blocks[pi].substring(blocks[pi].indexOf("song_name") + 12);
                            part = part.substring(part.indexOf("target"));
                            str = part.substring(part.indexOf(">") + 1);
                            foundTitle = str.substring(0, str.indexOf("</a>"));
                            try {
                                // Removes the highlight tags that wrap the matched words in the
                                // title.
                                foundTitle = foundTitle.replace("<b class=\"key_red\">", "")
                                        .replace("</b>", "");
                            } catch (Exception er) {
                            }

                            part = str.substring(str.indexOf("song_artist") + 14);
                            str = part.substring(part.indexOf(">") + 1);
                            foundArtist = str.substring(0, str.indexOf("</a>"));
                            try {
                                foundArtist = foundArtist
                                        .replace("<b class=\"key_red\">", "")
                                        .replace("</b>", "");
                            } catch (Exception er) {
                            }

                            part = str.substring(str.indexOf("xm_download") + 13);
                            // The download value is the text up to the next apostrophe.
                            foundUrl = part.substring(0, part.indexOf("'"));
                            // All seven lists are appended only after every field is parsed, so a
                            // throw partway through a block never leaves them misaligned. Rows are
                            // tagged "d", and empty durations still count toward SearchRunnable's
                            // size check.
                            SearchResults.songNames.add(foundTitle);
                            SearchResults.artistNames.add(foundArtist);
                            SearchResults.albumNames.add("");
                            SearchResults.fileUrls.add(foundUrl);
                            SearchResults.sourceTypes.add("d");
                            SearchResults.extras.add("");
                            SearchResults.durations.add("");


                        }
                    }
                } catch (Exception t) {
                    // A missing "</a>" or apostrophe makes substring throw, which ends the loop;
                    // rows added before the throw stay.
                    SearchResults.hasError = true;

                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SearchResults.hasError = true;

        } catch (Exception p) {
            p.printStackTrace();
            SearchResults.hasError = true;

        }


    }

    /**
     * Returns "" when the fetch, parse or any element lookup fails, including a missing trackList,
     * track or location element.
     */
    public static String fetchSongUrl(String songId) {
        String url;
        String playListUrl = "http://www.xiami.com/song/playlist/id/" + songId + "/object_name/default/object_id";
        String result;
        try {
            result = PlaybackControl.fetch(playListUrl, "text/json", "UTF-8");
            org.dom4j.Document doc;
            // The response is parsed as XML by dom4j, even though "text/json" is passed to fetch.
            doc = DocumentHelper.parseText(result);
            org.dom4j.Element root = doc.getRootElement();
            org.dom4j.Element firstEle = root.element("trackList");
            org.dom4j.Element trackDom = firstEle.element("track");
            org.dom4j.Element locationDom = trackDom.element("location");
            url = locationDom.getText();
            Log.i("url", url);
            // The log call runs the unscramble a second time; the return recomputes it once more.
            Log.i("getTrueURL(url)", getTrueURL(url));
            return getTrueURL(url);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }


    /**
     * 解码URL  xiami.com加密算法
     */
    private static String getTrueURL(String oldUrl) {

        // The first character gives the row count. The rest is cut into that many rows, the first
        // longRows rows one character longer, and is then read column by column. For "3abcdefgh",
        // rows are "abc", "def" and "gh", giving "adgbeh" and then "cf", after which "gh" runs
        // out, the catch breaks, and the result is "adgbehcf". A leading "0" divides by zero and a
        // non-digit fails parseInt; both reach fetchSongUrl's catch.
        int rows = Integer.parseInt(oldUrl.substring(0, 1));
        String tempString = oldUrl.substring(1);
        int columns = (tempString.length() / rows);
        int longRows = (tempString.length() % rows);
        String[] tempArray = new String[rows];
        for (int i = 0; i < rows; i++) {
            if (i < longRows) {
                tempArray[i] = tempString.substring(0, columns + 1);
                tempString = tempString.substring(columns + 1);
            } else {
                tempArray[i] = tempString.substring(0, columns);
                tempString = tempString.substring(columns);
            }
        }

        String newUrl = "";
        int i = 0;
        int j = 0;

        while (i < tempArray[0].length()) {
            try {
                j = 0;
                while (j < rows) {
                    newUrl = newUrl + tempArray[j].substring(i, i + 1);
                    j++;
                }
                i++;

            } catch (Exception t) {
                break;
            }
        }
        try {
            // The rebuilt text is percent-decoded, then every '^' becomes '0'.
            newUrl = URLDecoder.decode(newUrl, "utf-8");
            newUrl = newUrl.replace("^", "0");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newUrl;
    }
}
