// Stand-in for Picasso's Utils: the resources and the resource id an
// android.resource request (or a request by id) names.
package com.squareup.picasso;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.List;

final class Utils {
    static Resources getResources(Context context, Request data) throws FileNotFoundException {
        String pkg = data.uri == null ? null : data.uri.getAuthority();
        // A uri with no authority gets the app's own resources here, where Picasso throws
        // FileNotFoundException.
        if (data.resourceId != 0 || pkg == null || pkg.equals(context.getPackageName())) return context.getResources();
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
        }
    }

    static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
        if (data.resourceId != 0) return data.resourceId;
        Uri uri = data.uri;
        List<String> segments = uri.getPathSegments();
        int id = 0;
        if (segments.size() == 1) {
            try {
                id = Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                id = 0;
            }
        } else if (segments.size() == 2) {
            id = resources.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
        }
        if (id == 0) throw new FileNotFoundException("No resource for " + uri);
        return id;
    }
}
