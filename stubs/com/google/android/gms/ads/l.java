// Stand-in for Google Mobile Ads' native ad type (com.google.android.gms.ads.l): only the type, which
// VideoAdapter's filter tests with instanceof. Nothing here makes native ads.
package com.google.android.gms.ads;

public abstract class l {
}
