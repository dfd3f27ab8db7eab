// Stand-in for Picasso's Request: the uri or resource id, and the target width and height (0 = no
// resize).
package com.squareup.picasso;

import android.net.Uri;

public final class Request {
    public final Uri uri;
    public final int resourceId;
    public final int targetWidth;
    public final int targetHeight;

    Request(Uri uri) {
        this.uri = uri;
        this.resourceId = 0;
        this.targetWidth = 0;
        this.targetHeight = 0;
    }
}
