/*
 * When a unified native ad finishes loading, places it in the template view with id my_template in
 * the start activity's layout, which then renders the ad.
 */
package app.ui.listeners;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talvatro.videoplayer.ui.Start_Activity;

import sax.marina.club.marinaclub.videoplayer.R;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final Start_Activity activity;

    public NativeAdLoadedListener(Start_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        TemplateView mTemplateView = activity.findViewById(R.id.my_template);
        mTemplateView.setNativeAd(nativeAd);
    }
}
