/*
 * Wraps Glide so that every image load shares the banner drawable as both placeholder and error
 * image, varying only cropping and shape. Each call starts an asynchronous request bound to the
 * given context's lifecycle and writes the result straight into the ImageView.
 */
package com.ralmetix.medicalimaging.newversion.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.ralmetix.medicalimaging.R;

/**
 * 自定义的图片加载器,方便统一修改
 */

public class ImgLoader {

    //加载图片(居中裁剪)
    public static void loadImage(Context mContext, ImageView imageView, String webUrl) {
        // centerCrop scales the image to fill the view and trims the overflow.
        Glide.with(mContext).load(webUrl)
                .centerCrop()
                .placeholder(R.drawable.banner)
                .error(R.drawable.banner)
                .into(imageView);
    }

    //加载图片(带监听)
    public static void loadImage(Context mContext, ImageView imageView, String webUrl, RequestListener requestListener) {
        // No crop is requested here, so scaling follows the view's own scaleType; the listener is
        // told when the load succeeds or fails.
        Glide.with(mContext).load(webUrl)
                .placeholder(R.drawable.banner)
                .error(R.drawable.banner)
                .listener(requestListener)
                .into(imageView);
    }

    //加载圆头像
    public static void loadCircleImage(Context mContext, ImageView imageView, String url) {
        // Transforms apply in array order: CenterCrop first fits the image to the view, then the
        // circle transform masks it, so a non-square image becomes a centred circle.
        Glide.with(mContext).load(url)
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideCircleTransform(mContext)})
                .placeholder(R.drawable.banner)
                .error(R.drawable.banner)
                .into(imageView);
    }

    //加载圆角图片(10)
    public static void loadRound10Image(Context mContext, ImageView imageView, String url) {
        // The 10 is handed to GlideRoundTransform as its corner argument, after the same centre
        // crop.
        Glide.with(mContext).load(url)
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext, 10)})
                .placeholder(R.drawable.banner)
                .error(R.drawable.banner)
                .into(imageView);
    }

    //加载圆角图片(5)
    public static void loadRound5Image(Context mContext, ImageView imageView, String url) {
        // Same chain as loadRound10Image, with 5 passed to GlideRoundTransform.
        Glide.with(mContext).load(url)
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext, 5)})
                .placeholder(R.drawable.banner)
                .error(R.drawable.banner)
                .into(imageView);
    }
}
