// Stand-in for Picasso's RequestHandler (com.squareup.picasso.z): a(x) = canHandleRequest,
// a(x, networkPolicy) = load, giving a z.a result (a bitmap or an okio Source to decode); the static
// helpers size the decode when the request asks for a target size.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okio.Source;

public abstract class z {
    public abstract boolean a(x data);

    public abstract a a(x data, int networkPolicy) throws IOException;

    static BitmapFactory.Options b(x data) {
        if (data.h == 0 && data.i == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    static boolean a(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    static void a(int reqWidth, int reqHeight, BitmapFactory.Options options, x data) {
        int sampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int heightRatio = reqHeight == 0 ? Integer.MAX_VALUE : options.outHeight / reqHeight;
            int widthRatio = reqWidth == 0 ? Integer.MAX_VALUE : options.outWidth / reqWidth;
            sampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }

    public static final class a {
        final Bitmap bitmap;
        final Source source;
        final u.e from;

        public a(Bitmap bitmap, u.e from) {
            this.bitmap = bitmap;
            this.source = null;
            this.from = from;
        }

        public a(Source source, u.e from) {
            this.bitmap = null;
            this.source = source;
            this.from = from;
        }
    }
}
