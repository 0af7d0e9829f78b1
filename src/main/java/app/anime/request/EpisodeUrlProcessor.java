package app.anime.request;

import android.content.Context;
import android.util.Log;

import com.dorteza.animex.R;
import com.dorteza.animex.episodes.list.Episode;
import com.dorteza.animex.utils.AppUtils;

import app.callback.LoadCallbacks;
import app.model.ItemTriple;

import e.g.a.d_2;
import e.g.a.b.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EpisodeUrlProcessor extends d_2 implements d_2.x {
    private Context context;
    private Episode.EpisodeEntry entry;
    private Episode episodeList;
    private LoadCallbacks listener;

    public EpisodeUrlProcessor(Context context) {
        super(context);
        this.context = context;
        a(this);
    }

    public void setListener(LoadCallbacks listener) {
        this.listener = listener;
    }

    public void processEntry(Episode episodeList, Episode.EpisodeEntry entry) {
        this.entry = entry;
        this.episodeList = episodeList;
        final String url = entry.url;
        // Direct video files need no resolving
        if (url.endsWith(".mp4") || url.endsWith(".avi") || url.endsWith(".flv") || url.endsWith(".wmv")) {
            if (listener == null) {
                Log.e("ProcessingEpisodeUrl", "processingTaskCompletedListener is not set!!");
                return;
            }
            ArrayList<ItemTriple> mLinks = new ArrayList<>();
            String quality = entry.quality;
            if (quality == null) {
                quality = AppUtils.getQualityLabel("HD");
            }
            ItemTriple linksData = new ItemTriple(quality, url, null);
            mLinks.add(linksData);
            listener.onItemsLoaded(mLinks, episodeList, entry);
        } else {
            super.a(url);
        }
    }

    @Override
    public void a(ArrayList<a_2> streamLinks, boolean isLinkedPage) {
        if (listener == null) {
            Log.e("ProcessingEpisodeUrl", "processingTaskCompletedListener is not set!!");
            return;
        }

        normalizeQualities(streamLinks);

        ArrayList<ItemTriple> mLinks = new ArrayList<>();
        if (isLinkedPage) {
            boolean Hd = false;
            boolean FullHd = false;
            for (a_2 streamLink : streamLinks) {
                String image = streamLink.a();
                if (!(streamLink.b().equals("144p") || streamLink.b().equals("original")))
                    mLinks.add(new ItemTriple(streamLink.b(), streamLink.c(), image));

                if (streamLink.b().equals("720p") || streamLink.b().equals("HD")) {
                    Hd = true;
                } else {
                    if (streamLink.b().equals("1080p") || streamLink.b().equals("Full HD"))
                        FullHd = true;
                }
            }

            for (ItemTriple linksData : mLinks) {
                if (!FullHd && !Hd)
                    linksData.title = AppUtils.getQualityLabelBasic(linksData.title);
                else
                    linksData.title = AppUtils.getQualityLabel(linksData.title);

                if (linksData.title.contains(",") && (linksData.title.contains("240p") || linksData.title.contains("360p")
                        || linksData.title.contains("480p") || linksData.title.contains("720p") || linksData.title.contains("1080p")))
                    linksData.title = AppUtils.getQualityLabel(linksData.title.split(",")[1].trim());
                else if (linksData.title.contains("unknown")) {
                    String result;
                    if (entry != null && entry.quality != null && !entry.quality.isEmpty()) result = entry.quality;
                    else result = context.getString(R.string.unknown);
                    linksData.title = result;
                }
            }

            listener.onItemsLoaded(mLinks, episodeList, entry);
        } else {
            String quality;
            a_2 streamLink = streamLinks.get(0);
            quality = streamLink.b();
            if (streamLink.b() == null || streamLink.b().isEmpty()) {
                if (entry != null && entry.quality != null && !entry.quality.isEmpty())
                    quality = entry.quality;
                else
                    quality = context.getString(R.string.unknown);
            } else if (streamLink.b().trim().equals("Normal")) {
                if (entry != null && entry.quality != null && !entry.quality.isEmpty())
                    quality = entry.quality;
                else
                    quality = AppUtils.getQualityLabel("FHD");
            }

            mLinks.add(new ItemTriple(quality, streamLink.c(), streamLink.a()));

            listener.onItemsLoaded(mLinks, episodeList, entry);
        }
    }

    @Override
    public void a() {
        listener.onRefresh();
    }

    private void normalizeQualities(ArrayList<a_2> streamLinks) {
        for (a_2 streamLink : streamLinks) {
            if (streamLink.b().contains("p")) {
                streamLink.b(streamLink.b().replace("p", ""));
            } else if (streamLink.b().equals("HD")) {
                streamLink.b("720");
            } else if (streamLink.b().equals("SD")) {
                streamLink.b("480");
            } else if (streamLink.b().equals("Full HD") || streamLink.b().equals("FHD")) {
                streamLink.b("1080");
            } else if (streamLink.b().equals("2k")) {
                streamLink.b("2048");
            } else if (streamLink.b().equals("4k")) {
                streamLink.b("3840");
            }
        }

        Collections.sort(streamLinks, new Comparator<a_2>() {
            @Override
            public int compare(a_2 streamLink, a_2 t1) {
                int number1 = 0;
                int number2 = 0;
                try {
                    number1 = Integer.parseInt(streamLink.b());
                    number2 = Integer.parseInt(t1.b());
                } catch (Exception e) {
                    e.printStackTrace();
                    return streamLink.b().compareTo(t1.b());
                }

                return number2 - number1;
            }
        });


        for (a_2 streamLink : streamLinks) {

            if (!streamLink.b().contains("p") && streamLink.b().equals("144") ||
                    streamLink.b().equals("240") ||
                    streamLink.b().equals("360") ||
                    streamLink.b().equals("480") ) {

                streamLink.b(streamLink.b() + "p");

            } else if (streamLink.b().equals("720")) {
                streamLink.b("HD");
            } else if (streamLink.b().equals("1080")) {
                streamLink.b("FHD");
            } else if (streamLink.b().equals("2048")) {
                streamLink.b("2k");
            } else if (streamLink.b().equals("3840")) {
                streamLink.b("4k");
            }
        }
    }

}
