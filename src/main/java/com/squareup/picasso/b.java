package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

/** A {@link z} for loading images from a local asset. */
class b extends z {

  // length of "file:///android_asset/"
  private static final int d = 22;

  private final Context a;
  private final Object b = new Object();
  private AssetManager c;

  b(Context context) {
    this.a = context;
  }

  @Override public boolean a(x data) {
    Uri uri = data.d;
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override public z.a a(x data, int networkPolicy) throws IOException {
    if (c == null) {
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }

    okio.Source source = okio.Okio.source(c.open(c(data)));
    return new z.a(source, u.e.DISK);
  }

  static String c(x data) {
    return data.d.toString().substring(d);
  }
}
