// Stand-in for Picasso's Request (com.squareup.picasso.x): d = uri, e = resource id, h/i = target
// width/height (0 = no resize).
package com.squareup.picasso;

import android.net.Uri;

public final class x {
    public final Uri d;
    public final int e;
    public final int h;
    public final int i;

    x(Uri uri) {
        this.d = uri;
        this.e = 0;
        this.h = 0;
        this.i = 0;
    }
}
