package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

/** A {@link RequestHandler} for loading images from a local asset. */
class AssetRequestHandler extends RequestHandler {

  // length of "file:///android_asset/"
  private static final int ASSET_PREFIX_LENGTH = 22;

  private final Context context;
  private final Object lock = new Object();
  private AssetManager assetManager;

  AssetRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    // Fetched on the first load; the second null check inside the lock stops a thread that waited
    // from fetching it again.
    if (assetManager == null) {
      synchronized (lock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }

    okio.Source source = okio.Okio.source(assetManager.open(getFilePath(data)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }

  /**
   * For that example, cutting the first 22 characters leaves "img/a.png".
   */
  static String getFilePath(Request data) {
    return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }
}
