/*
 * On click, opens the store details page for the package id held in the host's keyword field,
 * using an ACTION_VIEW intent.
 */
package app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketClickListener implements View.OnClickListener {
    private HostActivity owner;

    MarketClickListener(HostActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // If no activity handles market: URIs, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse("market://details?id=" + this.owner.keyword);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.owner.startActivity(intent);
    }
}
