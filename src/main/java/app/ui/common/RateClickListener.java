/*
 * Click handler that opens the app's store listing through a market: URI, then dismisses the given
 * dialog.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class RateClickListener implements View.OnClickListener {

    public final Context context;
    public final Dialog dialog;

    public RateClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.player")));
        // The dialog is closed only after startActivity returns.
        dialog.dismiss();
    }
}
