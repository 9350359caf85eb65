package com.garvinix.skiapp.common.pub;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows images from URLs through Universal Image Loader, with a placeholder while loading and on
 * failure.
 */
public class ImageLoaderUtil {

    public static void display(String url, ImageView view, int defaultResId) {
        ImageLoader.getInstance().displayImage(url, view, options(defaultResId, 0));
    }

    /** sex is not used: every user gets the same placeholder. */
    public static void displayRoundedCorner(String url, ImageView view, int cornerPx, int defaultResId, int sex) {
        ImageLoader.getInstance().displayImage(url, view, options(defaultResId, cornerPx));
    }

    public static void displayRoundedCorner(String url, ImageView view, int cornerPx, int defaultResId, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, options(defaultResId, cornerPx), listener);
    }

    private static DisplayImageOptions options(int defaultResId, int cornerPx) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
                .cacheInMemory(true).cacheOnDisk(true);
        if (cornerPx > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerPx));
        }
        return builder.build();
    }
}
