package app.common.ads.util;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the request that every ad load in the app uses.
 */
public class AdRequestFactory {

    public static AdRequest newRequest() {
        return new AdRequest.Builder().build();
    }
}
