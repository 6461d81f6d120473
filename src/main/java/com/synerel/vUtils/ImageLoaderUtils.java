/*
 * Wraps the Universal Image Loader singleton: init configures caches and default display options
 * once, and the loadingImage overloads then fill an ImageView from a URL, falling back to a
 * drawable resource. The shorter overloads delegate with 0 (no fallback drawable) and a null
 * listener. Failures, whether from a too-short URL or a failed load, report through
 * LoadListener.onFail, and successes through onComplete. getCacheFile and clearDiskCache work on
 * the same disk cache that init sets up, so init must run before any of them.
 */
package com.synerel.vUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderUtils {
    public static void loadingImage(final Context context,
            final ImageView imageView, final String url) {
        // A default drawable of 0 means no fallback: the view is cleared and stays empty if
        // loading fails.
        loadingImage(context, imageView, url, 0);
    }

    public static void loadingImage(final Context context,
            final ImageView imageView, final String url,
            final int defaultDrawable) {
        loadingImage(context, imageView, url, defaultDrawable, null);
    }

    public static void loadingImage(final Context context,
            final ImageView imageView, final String url,
            final int defaultDrawable, final LoadListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();

        // With no fallback the old bitmap is removed up front, so a recycled view does not show a
        // previous image while loading; with a fallback the current image stays until the result
        // arrives.
        if (defaultDrawable == 0) {
            imageView.setImageDrawable(null);
        }

        // Anything shorter than five characters counts as no URL, e.g. "" or "abcd"; cancelling
        // the view's pending task keeps an earlier request for the same view from later
        // overwriting the fallback.
        if (url == null || url.length() < 5) {
            imageLoader.cancelDisplayTask(imageView);
            setImageById(context, imageView, defaultDrawable);
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // Null options mean the defaults set in init apply (memory and disk caching, RGB_565); the
        // trailing null means no progress listener.
        imageLoader.displayImage(url, imageView, null,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        // A failed load gets the same handling as a bad URL: fallback drawable,
                        // then onFail.
                        setImageById(context, imageView, defaultDrawable);
                        if (listener != null) {
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        // No fallback is applied on success; the loader has already shown the
                        // bitmap, and the listener receives the view it was shown in.
                        if (listener != null) {
                            listener.onComplete(view, loadedImage);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, null);
    }

    private static void setImageById(Context context, ImageView imageView,
            int id) {
        // Resource id 0 is skipped, so with no fallback the view keeps what it had, which
        // loadingImage has already cleared.
        if (id != 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(id));
        }
    }

    /**
     * Concrete with empty bodies so callers override only the callback they need; passing null
     * instead skips both.
     */
    public static class LoadListener {
        public void onFail() {

        }

        public void onComplete(View view, Bitmap loadedImage) {
        }
    }

    /**
     * Must run before any other method here uses the loader. Images decode in RGB_565 (2 bytes per
     * pixel) and are downsampled by powers of two; the LRU memory cache holds 4 * 1024 * 1024 =
     * 4194304 bytes, disk files go under StorageUtils' cache directory with hashed names, and
     * loading threads run at NORM_PRIORITY - 2 = 3.
     */
    public static void init(Context context) {
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Create global configuration and initialize ImageLoader with this
        // configuration
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // 使用ImageLoaderConfiguration.Builder()创建配置

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(2000)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .defaultDisplayImageOptions(options).build();

        // Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获得当前图片已经缓存的文件
     * 
     * @param url
     * @return
     */
    public static File getCacheFile(String url) {
        // Returns the cached file for this URL from the loader's disk cache, or null when it is
        // not cached.
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance()
                .getDiskCache());
    }

    /**
     * 清除当前磁盘缓存
     */
    public static void clearDiskCache() {
        // Empties only the disk cache set up in init; the memory cache is untouched, so already
        // decoded bitmaps can still display.
        ImageLoader.getInstance().clearDiskCache();
    }
}
