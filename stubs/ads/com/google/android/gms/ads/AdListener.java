// Stand-in for the ads library's AdListener: the callback the app overrides when an ad closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
