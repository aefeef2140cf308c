package app.ui.listeners;

import c.e.b.c.a.n.j;

import com.google.android.ads.nativetemplates.TemplateView;
import com.talvatro.videoplayer.ui.Start_Activity;

import sax.marina.club.marinaclub.videoplayer.R;

/**
 * Puts a loaded native ad into the TemplateView with id my_template in the given activity.
 */
public class NativeAdLoadedListener implements j.b_2 {

    public final Start_Activity activity;

    public NativeAdLoadedListener(Start_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j nativeAd) {
        TemplateView mTemplateView = activity.findViewById(R.id.my_template);
        mTemplateView.setNativeAd(nativeAd);
    }
}
