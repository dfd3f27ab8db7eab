// Stand-in for Picasso's RequestHandler: load gives a Result (a bitmap or an okio Source to decode);
// the static helpers size the decode when the request asks for a target size.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okio.Source;

public abstract class RequestHandler {
    public abstract boolean canHandleRequest(Request data);

    public abstract Result load(Request data, int networkPolicy) throws IOException;

    static BitmapFactory.Options createBitmapOptions(Request data) {
        if (data.targetWidth == 0 && data.targetHeight == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request data) {
        int sampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int heightRatio = reqHeight == 0 ? Integer.MAX_VALUE : options.outHeight / reqHeight;
            int widthRatio = reqWidth == 0 ? Integer.MAX_VALUE : options.outWidth / reqWidth;
            sampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }

    public static final class Result {
        final Bitmap bitmap;
        final Source source;
        final Picasso.LoadedFrom from;

        /**
         * A null bitmap is accepted here, and Picasso.into then reports it as a decode failure;
         * Picasso's own Result rejects a null bitmap at once.
         */
        public Result(Bitmap bitmap, Picasso.LoadedFrom from) {
            this.bitmap = bitmap;
            this.source = null;
            this.from = from;
        }

        public Result(Source source, Picasso.LoadedFrom from) {
            this.bitmap = null;
            this.source = source;
            this.from = from;
        }
    }
}
