// Stands in for the private library com.wt.weiutils: image loading through Glide (plain, circle, rounded).
package com.wt.weiutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageUtil {
    private static ImageUtil instance;

    public static synchronized ImageUtil getInstance() {
        if (instance == null) instance = new ImageUtil();
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        RequestBuilder<Drawable> req = request(context, url);
        if (req != null) req.into(imageView);
    }

    public void loadCircleImage(Context context, ImageView imageView, String url) {
        RequestBuilder<Drawable> req = request(context, url);
        if (req != null) req.apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /** Center-cropped with 8dp rounded corners. */
    public void loadRoundCircleImage(Context context, ImageView imageView, String url) {
        loadRounded(context, imageView, url, dp(context, 8));
    }

    /** Center-cropped with 5dp rounded corners. */
    public void loadCustRoundCircleImage(Context context, ImageView imageView, String url) {
        loadRounded(context, imageView, url, dp(context, 5));
    }

    /** Center-cropped with the corner radius of the given dimension resource. */
    public void loadCustRoundCircleImage(Context context, ImageView imageView, String url, int radiusDimenRes) {
        if (context == null) return;
        loadRounded(context, imageView, url, context.getResources().getDimensionPixelSize(radiusDimenRes));
    }

    private void loadRounded(Context context, ImageView imageView, String url, int radiusPx) {
        RequestBuilder<Drawable> req = request(context, url);
        if (req != null) req.transform(new CenterCrop(), new RoundedCorners(Math.max(1, radiusPx))).into(imageView);
    }

    private static int dp(Context context, int dp) {
        if (context == null) return dp;
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Null when there is nothing to load into: no context, or an activity already destroyed (Glide throws
     * for those). A null or empty URL is passed on as null, which clears the view.
     */
    private static RequestBuilder<Drawable> request(Context context, String url) {
        if (context == null) return null;
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper
                && ((ContextWrapper) c).getBaseContext() != null && ((ContextWrapper) c).getBaseContext() != c) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity && ((Activity) c).isDestroyed()) return null;
        return Glide.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }
}
