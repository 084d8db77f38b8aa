/* Stand-in for Google Mobile Ads' AdSize, which no registry here serves: a banner's size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, its height a sixth of that, between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored here; the real method takes the banner's height from the screen
        // height, not the width.
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
