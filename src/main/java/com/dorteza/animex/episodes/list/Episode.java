/*
 * Holds one episode: its number, a completed flag that starts false, and entries each giving type,
 * URL and quality.
 */
package com.dorteza.animex.episodes.list;

import java.util.ArrayList;

public class Episode {

    public String number;
    public boolean completed = false;
    public ArrayList<EpisodeEntry> entries = new ArrayList<>();

    public static class EpisodeEntry {
        public String type;
        public String url;
        public String quality;
    }
}
