// Stand-in for Picasso's Target (com.squareup.picasso.d0): a(Drawable) = prepare load,
// a(Bitmap, from) = loaded, a(Exception, Drawable) = failed.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface d0 {
    void a(Bitmap bitmap, u.e from);

    void a(Exception e, Drawable errorDrawable);

    void a(Drawable placeHolderDrawable);
}
