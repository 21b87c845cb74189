/*
 * Loads images into an ImageView through Glide. Each entry point first checks the hosting activity
 * with isDestroy and skips the request if the activity is finishing or destroyed. Every request
 * caches on disk with DiskCacheStrategy.ALL and shows a local drawable while loading and on error.
 * The requests differ in source (URL or resource id), drawable and transformation. The context is
 * cast to Activity, so passing any other context throws ClassCastException.
 */
package com.velreren.bigexchange.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.velreren.bigexchange.R;

/**
 * glide
 */
public class ImageLoader {
    public static void loadWithCenterCrop(Context context, String imgUrl, ImageView imageView) {

        // Glide.with rejects a destroyed activity with an exception, so the check must come before
        // it.
        if (isDestroy((Activity) context)) {
            return;
        }

        // CenterCrop scales the image to fill the view and crops whatever overflows.
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .into(imageView);
    }

    public static void loadWithRoundCorner(Context context, String imgUrl, ImageView imageView) {

        if (isDestroy((Activity) context)) {
            return;
        }
        // MultiTransformation crops first and then rounds, so the 10-pixel corners are cut from
        // the cropped bitmap.
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(10)))
                .into(imageView);

    }

    public static boolean isDestroy(Activity mActivity) {
        // Activity.isDestroyed exists only from API 17, so older versions rely on isFinishing
        // alone.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same pipeline as the URL overload, but for a local resource id.
     */
    public static void loadWithRoundCorner(Context context, int imgResId, ImageView imageView) {
        if (isDestroy((Activity) context)) {
            return;
        }
        Glide.with(context)
                .load(imgResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(10)))
                .into(imageView);
    }

    /**
     * Uses its own placeholder and error drawable, with a crop and no rounding.
     */
    public static void loadHeader(Context context, String imgUrl, ImageView imageView) {

        if (isDestroy((Activity) context)) {
            return;
        }

        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_weidengllu)
                .error(R.mipmap.icon_weidengllu)
                .transform(new CenterCrop())
                .into(imageView);

    }
}
