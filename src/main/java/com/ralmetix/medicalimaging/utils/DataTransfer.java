package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.core.android.volley.RequestQueue;
import com.core.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @ClassName: DataTransfer
 * @Description: 自定义的数据交互类
 *
 */
public final class DataTransfer {

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private RequestQueue mQueue;
    private Context mContext;
    /**
     * Default number of network thread pool
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * Get the singleton instance of the DataTransfer class
     *
     * @param context
     * @return DataTransfer
     */
    public static DataTransfer getDataTransferInstance(Context context) {
        // Every call overwrites the shared context with the caller's application context. The queue is built once,
        // from the application context with 4 network threads, and later calls reuse it.
        MInstance.DATATRANSFER.mContext = context.getApplicationContext();
        if (MInstance.DATATRANSFER.mQueue == null) {
            MInstance.DATATRANSFER.mQueue = Volley.newRequestQueue(
                    context.getApplicationContext(),
                    DEFAULT_NETWORK_THREAD_POOL_SIZE);
        }
        return MInstance.DATATRANSFER;
    }

    /**
     * Load the picture from the network and set to ImageView，The default center crop
     *
     * @param imageView  the display picture imageView control
     * @param imgUrl     the picture URL to be loaded
     * @param defaultImg default picture while loading, for an empty URL and when loading fails
     */
    public void requestImage(ImageView imageView, String imgUrl, int defaultImg) {
        requestImage(imageView, imgUrl, defaultImg, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Load the picture from the network and set to ImageView
     *
     * @param imageView  the display picture imageView control
     * @param imgUrl     the picture URL to be loaded
     * @param defaultImg default picture while loading, for an empty URL and when loading fails
     * @param type       the zooming mode of the displayed picture in the ImageView
     */
    public void requestImage(ImageView imageView, String imgUrl, int defaultImg, ImageView.ScaleType type) {
        // Options are rebuilt on every call: disk cache only, no memory cache. RGB_565 uses 2
        // bytes per pixel instead of 4. defaultImg is shown while loading, for an empty URL, and
        // on failure.
        imageView.setScaleType(type);
        //初始化头像图片的缓存等配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(defaultImg)
                .build();
        mImageLoader.displayImage(imgUrl, imageView, options, null);
    }

    /**
     * 给ImageView加载头像
     *
     * @param imgV
     * @param avatarUrl
     */
    public void requestRoundImage(ImageView imgV, String avatarUrl) {
        mImageLoader.displayImage(avatarUrl, imgV, AppUtils.avatorCircleOptions);
    }

    /**
     * 获取带圆角的图片
     * @param imgV
     * @param url
     */
    public void request10RoundImage(ImageView imgV, String url) {
        imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageLoader.displayImage(url, imgV, AppUtils.roundOptions);
    }
    /**
     * @ClassName: MInstance
     * @Description: Singleton instance
     *
     */
    private static class MInstance {
        /**
         * Holder class: the JVM creates the instance lazily and thread-safely on the first access
         * to MInstance.
         */
        private static final DataTransfer DATATRANSFER = new DataTransfer();
    }

}
