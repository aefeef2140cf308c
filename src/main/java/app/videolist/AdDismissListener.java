/*
 * Opens the video player once an interstitial ad closes, passing the adapter's displayed list and
 * this holder's row position, then loads a new ad into the same interstitial.
 */
package app.videolist;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import app.common.ads.util.AdRequestFactory;

import com.talvatro.videoplayer.ui.videoplayer_activity;

import java.io.Serializable;

public class AdDismissListener extends AdListener {

    public final VideoAdapter.VideoHolder holder;

    public AdDismissListener(VideoAdapter.VideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClosed() {
        Intent i = new Intent(holder.adapter.context, videoplayer_activity.class);
        i.putExtra("list", (Serializable) holder.adapter.filteredVideos);
        i.putExtra("position", holder.position);
        holder.adapter.context.startActivity(i);
        // Reloading after close keeps an ad ready for this holder's next tap.
        AdRequest adRequest = AdRequestFactory.newRequest();
        holder.interstitial.loadAd(adRequest);
    }
}
