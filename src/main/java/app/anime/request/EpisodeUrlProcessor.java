/*
 * Resolves an episode entry's url into playable links with quality labels and reports them to a
 * LoadCallbacks listener. processEntry stores the entry and episode list, then either answers at
 * once for a direct video file or calls the inherited find, whose outcome returns through
 * onTaskCompleted or onError because the constructor registers this object with onFinish.
 * onTaskCompleted rewrites and sorts the qualities with normalizeQualities before labelling them.
 * setListener must be called first, and each processEntry call replaces the stored entry that the
 * callbacks report with.
 */
package app.anime.request;

import android.content.Context;
import android.util.Log;

import com.dorteza.animex.R;
import com.dorteza.animex.episodes.list.Episode;
import com.dorteza.animex.utils.AppUtils;

import app.callback.LoadCallbacks;
import app.model.ItemTriple;

import com.htetznaing.xgetter.XGetter;
import com.htetznaing.xgetter.Model.XModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EpisodeUrlProcessor extends XGetter implements XGetter.OnTaskCompleted {
    private Context context;
    private Episode.EpisodeEntry entry;
    private Episode episodeList;
    private LoadCallbacks listener;

    public EpisodeUrlProcessor(Context context) {
        super(context);
        this.context = context;
        onFinish(this);
    }

    public void setListener(LoadCallbacks listener) {
        this.listener = listener;
    }

    public void processEntry(Episode episodeList, Episode.EpisodeEntry entry) {
        // Kept in fields because the find branch reports them later from onTaskCompleted, not from
        // here.
        this.entry = entry;
        this.episodeList = episodeList;
        final String url = entry.url;
        // Direct video files need no resolving
        if (url.endsWith(".mp4") || url.endsWith(".avi") || url.endsWith(".flv") || url.endsWith(".wmv")) {
            // The extension test is case-sensitive, so a url ending in .MP4 is sent to find
            // instead of taking this path.
            if (listener == null) {
                Log.e("ProcessingEpisodeUrl", "processingTaskCompletedListener is not set!!");
                return;
            }
            ArrayList<ItemTriple> mLinks = new ArrayList<>();
            String quality = entry.quality;
            if (quality == null) {
                quality = AppUtils.getQualityLabel("HD");
            }
            mLinks.add(new ItemTriple(quality, url, null));
            listener.onItemsLoaded(mLinks, episodeList, entry);
        } else {
            super.find(url);
        }
    }

    @Override
    public void onTaskCompleted(ArrayList<XModel> streamLinks, boolean isLinkedPage) {
        if (listener == null) {
            Log.e("ProcessingEpisodeUrl", "processingTaskCompletedListener is not set!!");
            return;
        }

        // Runs before both branches, so the qualities below read 144p to 480p, HD, FHD, 2k, 4k or
        // stay unchanged, and numeric ones come highest first.
        normalizeQualities(streamLinks);

        ArrayList<ItemTriple> mLinks = new ArrayList<>();
        if (isLinkedPage) {
            boolean hd = false;
            boolean fullHd = false;
            for (XModel streamLink : streamLinks) {
                String cookie = streamLink.getCookie();
                // 144p and original links are left out of the list but still go through the flag
                // checks below.
                if (!(streamLink.getQuality().equals("144p") || streamLink.getQuality().equals("original")))
                    mLinks.add(new ItemTriple(streamLink.getQuality(), streamLink.getUrl(), cookie));

                // After normalizeQualities a 720 or 720p source reads HD, which is what sets hd
                // here.
                if (streamLink.getQuality().equals("720p") || streamLink.getQuality().equals("HD")) {
                    hd = true;
                } else {
                    if (streamLink.getQuality().equals("1080p") || streamLink.getQuality().equals("Full HD"))
                        fullHd = true;
                }
            }

            // The flags are gathered over the whole list first, so one HD link switches every
            // label, lower ones included, to getQualityLabel.
            for (ItemTriple linksData : mLinks) {
                if (!fullHd && !hd)
                    linksData.title = AppUtils.getQualityLabelBasic(linksData.title);
                else
                    linksData.title = AppUtils.getQualityLabel(linksData.title);

                // Only the text after the first comma, trimmed, is relabelled: a title of "A,
                // 720p" becomes getQualityLabel("720p").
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
            // With numeric qualities the sort put the highest first, so of 480 and 1080 the FHD
            // link is the one kept; an empty list makes get(0) throw IndexOutOfBoundsException.
            XModel streamLink = streamLinks.get(0);
            quality = streamLink.getQuality();
            if (streamLink.getQuality() == null || streamLink.getQuality().isEmpty()) {
                if (entry != null && entry.quality != null && !entry.quality.isEmpty())
                    quality = entry.quality;
                else
                    quality = context.getString(R.string.unknown);
            } else if (streamLink.getQuality().trim().equals("Normal")) {
                // Normal, ignoring surrounding spaces, takes the entry's quality or else the FHD
                // label; normalizeQualities leaves it untouched because it holds no p and matches
                // none of its names.
                if (entry != null && entry.quality != null && !entry.quality.isEmpty())
                    quality = entry.quality;
                else
                    quality = AppUtils.getQualityLabel("FHD");
            }

            mLinks.add(new ItemTriple(quality, streamLink.getUrl(), streamLink.getCookie()));

            listener.onItemsLoaded(mLinks, episodeList, entry);
        }
    }

    @Override
    public void onError() {
        listener.onFailFetchUrl();
    }

    private void normalizeQualities(ArrayList<XModel> streamLinks) {
        for (XModel streamLink : streamLinks) {
            // Every p is removed, not only a trailing one; named qualities become pixel counts so
            // the sort below can compare them as numbers.
            if (streamLink.getQuality().contains("p")) {
                streamLink.setQuality(streamLink.getQuality().replace("p", ""));
            } else if (streamLink.getQuality().equals("HD")) {
                streamLink.setQuality("720");
            } else if (streamLink.getQuality().equals("SD")) {
                streamLink.setQuality("480");
            } else if (streamLink.getQuality().equals("Full HD") || streamLink.getQuality().equals("FHD")) {
                streamLink.setQuality("1080");
            } else if (streamLink.getQuality().equals("2k")) {
                streamLink.setQuality("2048");
            } else if (streamLink.getQuality().equals("4k")) {
                streamLink.setQuality("3840");
            }
        }

        // compare(1080, 720) returns 720 minus 1080, which is negative, so 1080 sorts first. A
        // pair where either quality fails to parse falls back to ascending string order and prints
        // the stack trace.
        Collections.sort(streamLinks, new Comparator<XModel>() {
            @Override
            public int compare(XModel streamLink, XModel t1) {
                int number1 = 0;
                int number2 = 0;
                try {
                    number1 = Integer.parseInt(streamLink.getQuality());
                    number2 = Integer.parseInt(t1.getQuality());
                } catch (Exception e) {
                    e.printStackTrace();
                    return streamLink.getQuality().compareTo(t1.getQuality());
                }

                return number2 - number1;
            }
        });


        for (XModel streamLink : streamLinks) {

            // && binds tighter than ||, so this reads as 144 without p, or 240, 360 or 480; 144
            // never holds a p, so all four get p appended, e.g. 480 becomes 480p.
            if (!streamLink.getQuality().contains("p") && streamLink.getQuality().equals("144") ||
                    streamLink.getQuality().equals("240") ||
                    streamLink.getQuality().equals("360") ||
                    streamLink.getQuality().equals("480") ) {

                streamLink.setQuality(streamLink.getQuality() + "p");

            } else if (streamLink.getQuality().equals("720")) {
                // Any value not listed here, such as original or 540, keeps its text.
                streamLink.setQuality("HD");
            } else if (streamLink.getQuality().equals("1080")) {
                streamLink.setQuality("FHD");
            } else if (streamLink.getQuality().equals("2048")) {
                streamLink.setQuality("2k");
            } else if (streamLink.getQuality().equals("3840")) {
                streamLink.setQuality("4k");
            }
        }
    }

}
