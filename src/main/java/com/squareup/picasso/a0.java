package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** A {@link z} for loading images from resources. */
class a0 extends z {
  private final Context a;

  a0(Context context) {
    this.a = context;
  }

  @Override public boolean a(x data) {
    if (data.e != 0) return true;
    return "android.resource".equals(data.d.getScheme());
  }

  @Override public z.a a(x data, int networkPolicy) throws IOException {
    Resources res = g0.a(a, data);
    int id = g0.a(res, data);
    return new z.a(a(res, id, data), u.e.DISK);
  }

  private static Bitmap a(Resources resources, int id, x data) {
    final BitmapFactory.Options options = z.b(data);
    if (z.a(options)) {
      BitmapFactory.decodeResource(resources, id, options);
      z.a(data.h, data.i, options, data);
    }
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
