// Stand-in for MediaPlayer-Extended's URI source, which no reachable registry serves: a context and a URI to play from.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource {
    final Context context;
    final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
