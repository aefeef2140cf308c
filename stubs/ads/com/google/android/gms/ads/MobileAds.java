// Stand-in for the ads library's start-up call: there is no ad network to connect to.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
