/*
 * Runs one keyword search against an HTML results page and scrapes each matching entry into the
 * shared SearchResults lists. The keyword is URL-encoded in GB2312 and put in place of the
 * asterisk in a decoded URL template, and the page number is appended to the end. Results are
 * split on an HTML comment marker. Blocks containing a given host substring are cut, with
 * successive indexOf/substring calls, into song, artist, album and file URL. Failures set
 * SearchResults.hasError and are not rethrown.
 */
package app;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HtmlSongSearch {
    public static void search(String keyword, int page) {
        // The page number is concatenated after the template, so the template must end where the
        // page value belongs.
        StringBuilder template = new StringBuilder(
            new String(Base64.decode("aHR0cDovL21wMy5zb2dvdS5jb20vbXVzaWMuc28/c3Q9MSZxdWVyeT0qJmRlYnVnPW51bGwmY29tcD0xJmxlbj0zMCZwYWdlPQ=="))
        );
        try {
            String encodedKeyword = URLEncoder.encode(keyword, "gb2312");
            String searchUrl = template.toString().replace("*", encodedKeyword);
            String response = PlaybackControl.fetch(searchUrl + page, "text/plain;charset=utf-8", "gb2312");
            // Without the marker there is nothing to split, so this is reported as an error.
            if (response.indexOf("<!--m-->") == -1) {
                SearchResults.hasError = true;
                return;
            }
            try {
                String[] sections = response.split("<!--m-->");
                for (int i = 0; i < sections.length; i++) {
                    // Only blocks containing this substring past index 0 produce a result; others
                    // are skipped.
                    if (sections[i].indexOf("cc.stream.qqmusic.qq") > 0) {
                        // The song name is the text of the first link after the element with class
                        // txt.
                        String songBlock = sections[i].substring(sections[i].indexOf("class=\"txt\""));
                        songBlock = songBlock.substring(songBlock.indexOf(">") + 1);
                        String songName = songBlock.substring(0, songBlock.indexOf("</a>"));
                        // Highlighted keywords wrap the name in a font tag, and only the text
                        // inside it is kept: '<font color=red>Hi</font>' drops to 'Hi</font>' and
                        // then to 'Hi'.
                        if (songName.indexOf("</font>") != -1) {
                            songName = songName.substring(songName.indexOf(">") + 1);
                            songName = songName.substring(0, songName.indexOf("<"));
                        }

                        // The artist is the text of the next link after the song link.
                        String rest = songBlock.substring(songBlock.indexOf("<a"));
                        rest = rest.substring(rest.indexOf(">") + 1);
                        String artistName = rest.substring(0, rest.indexOf("</a>"));
                        if (artistName.indexOf("</font>") != -1) {
                            artistName = artistName.substring(artistName.indexOf(">") + 1);
                            artistName = artistName.substring(0, artistName.indexOf("<"));
                        }

                        // Moves to the following link, the album; the closing '</a>' does not
                        // contain '<a', so this search lands on the next opening tag.
                        rest = rest.substring(rest.indexOf("<a") + 1);
                        rest = rest.substring(rest.indexOf(">") + 1);
                        String albumName = rest.substring(0, rest.indexOf("</a>"));
                        if (albumName.indexOf("</font>") != -1) {
                            albumName = albumName.substring(albumName.indexOf(">") + 1);
                            albumName = albumName.substring(0, albumName.indexOf("<"));
                        }

                        rest = rest.substring(rest.indexOf("#http:") + 1);
                        String fileUrl = rest.substring(0, rest.indexOf("#"));

                        // Every one of the seven lists gets one entry per result, which keeps them
                        // aligned by index; 'f' tags this source.
                        SearchResults.songNames.add(songName);
                        SearchResults.artistNames.add(artistName);
                        SearchResults.albumNames.add(albumName);
                        SearchResults.fileUrls.add(fileUrl);
                        SearchResults.sourceTypes.add("f");
                        SearchResults.extras.add("");
                        SearchResults.durations.add("");
                    }
                }
            } catch (Exception e) {
                // A missing marker makes substring throw. Entries already added stay, and the rest
                // of the page is dropped.
                SearchResults.hasError = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SearchResults.hasError = true;
        } catch (Exception e) {
            e.printStackTrace();
            SearchResults.hasError = true;
        }
    }
}
