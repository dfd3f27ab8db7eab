/*
 * Lets Picasso decode images from Android resources: requests with a resource id or an
 * android.resource URI are accepted, Utils resolves the resources and id, and the bitmap is
 * decoded with options built from the request.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** A {@link RequestHandler} for loading images from resources. */
class ResourceRequestHandler extends RequestHandler {
  private final Context context;

  ResourceRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandleRequest(Request data) {
    // A non-zero resourceId is enough, whatever the URI.
    if (data.resourceId != 0) return true;
    return "android.resource".equals(data.uri.getScheme());
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    Resources res = Utils.getResources(context, data);
    int id = Utils.getResourceId(res, data);
    return new RequestHandler.Result(decodeResource(res, id, data), Picasso.LoadedFrom.DISK);
  }

  private static Bitmap decodeResource(Resources resources, int id, Request data) {
    final BitmapFactory.Options options = RequestHandler.createBitmapOptions(data);
    // When the options call for a sample size, a first decode runs with them before
    // calculateInSampleSize adjusts them to targetWidth and targetHeight; the final decode then
    // uses the adjusted options.
    if (RequestHandler.requiresInSampleSize(options)) {
      BitmapFactory.decodeResource(resources, id, options);
      RequestHandler.calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
