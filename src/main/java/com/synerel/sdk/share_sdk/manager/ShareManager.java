/*
 * Static helpers for sharing. getShareApps lists installed activities that accept an image
 * ACTION_SEND, limited to a fixed set of packages, and can add SMS handlers; transformAppInfo
 * gives each entry a ShareType and a label. doShare searches that list again on every call, and
 * either sends a web-page request through the WeChat SDK or launches an explicit intent, returning
 * a ShareHelper.SHARE_RET_* code. The image helpers copy a cached picture to external storage,
 * write a raw resource out as a default image, and crop and shrink a bitmap into PNG thumbnail
 * bytes. Two MediaStore lookups resolve image paths and thumbnails.
 */
package com.synerel.sdk.share_sdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.androidquery.util.AQUtility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.synerel.sdk.share_sdk.ShareConfig;
import com.synerel.sdk.share_sdk.ShareHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    /**
     * Does nothing; the class keeps no state that needs setting up.
     */
    public static void init() {
    }

    /**
     * These package names both filter the query results in getShareApps and choose the ShareType
     * in transformAppInfo.
     */
    public final static String SINA = "com.sina.weibo";
    public final static String QQ = "com.tencent.mobileqq";
    public final static String QZONE = "com.qzone";
    public final static String RENREN = "com.renren.mobile.android";
    public final static String TENCENT_MM = "com.tencent.mm";

    /**
     * This field is public and not final, but shorter_api copies it once during class
     * initialisation, so later assignments do not change shorter_api.
     */
    public static String WEIBO_SHORT_URL = "http://api.weibo.com/2/short_url/shorten.json?";

    /**
     * 过虑的应用程序包名
     */
    private static final String[] share_filter = { TENCENT_MM, SINA, QZONE, QQ };
    /**
     * 只过滤的名称中含有的关键词
     */
    private static final String[] ignore_filters = { "收藏", "我的电脑" };

    public final static String CONSUMERKEY_SINA = "YOUR_WEIBO_APP_KEY";

    private final static String shorter_api;

    static {
        // Both fields used here are set before this block runs: CONSUMERKEY_SINA is a compile-time
        // constant, and WEIBO_SHORT_URL is declared earlier in the text.
        StringBuilder sb = new StringBuilder(WEIBO_SHORT_URL);
        sb.append("source=").append(CONSUMERKEY_SINA);
        shorter_api = sb.toString();
    }

    /**
     * Returns every matching ResolveInfo, not one per package, so a package with several share
     * activities gives several entries; the list is empty when nothing matches.
     */
    public static List<ShareHelper.ShareApp> getShareApps(Context context) {
        List<ShareHelper.ShareApp> share_apps = new ArrayList<ShareHelper.ShareApp>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> query_intent = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (query_intent != null) {
            for (String pk : share_filter) {
                for (ResolveInfo ri : query_intent) {
                    if (ri.activityInfo.packageName.equalsIgnoreCase(pk)) {
                        String name = ri.loadLabel(context.getPackageManager()).toString();
                        boolean isIgnore = false;
                        for (String igonre_key_word : ignore_filters) {
                            if (name.contains(igonre_key_word)) {
                                isIgnore = true;
                                break;
                            }
                        }
                        if (isIgnore) {
                            continue;
                        }
                        share_apps.add(transformAppInfo(context, ri));
                    }
                }
            }
        }
        if(ShareConfig.SMS_SUPPORT){
            //查询短信应用
            Intent msIntent = new Intent(Intent.ACTION_VIEW);
            msIntent.setType("vnd.android-dir/mms-sms");
            query_intent = pm.queryIntentActivities(msIntent, PackageManager.GET_RESOLVED_FILTER);
            if (query_intent != null) {
                for (ResolveInfo ri : query_intent) {
                    ShareHelper.ShareApp app = transformAppInfo(context, ri);
                    // The type is forced to SMS here, even when transformAppInfo would have chosen
                    // another type from the package name.
                    app.type = ShareHelper.ShareType.SHARE_TYPE_SMS;
                    share_apps.add(app);
                }
            }
        }
        return share_apps;
    }

    /**
     * Labels are loaded from the system, then replaced with fixed text for TENCENT_MM, SINA and
     * QZONE; QQ keeps the system label. For TENCENT_MM, a label containing "朋友圈" selects the
     * timeline type, and anything else selects the friend type. Any package not listed gets the
     * SMS type.
     */
    static ShareHelper.ShareApp transformAppInfo(Context context, ResolveInfo item) {
        ShareHelper.ShareApp app = new ShareHelper.ShareApp();
        app.packetName = item.activityInfo.packageName;
        app.className = item.activityInfo.name;
        app.label = item.loadLabel(context.getPackageManager()).toString();
        app.icon = item.loadIcon(context.getPackageManager());
        String packageName = item.activityInfo.packageName;
        if (packageName.equals(TENCENT_MM)) {
            if (app.label.contains("朋友圈")) {
                app.type = ShareHelper.ShareType.SHARE_TYPE_WX_ZONE;
                app.label = "朋友圈";
            } else {
                app.type = ShareHelper.ShareType.SHARE_TYPE_WX_FREIND;
                app.label = "微信";
            }
        } else if (packageName.equals(QQ)) {
            app.type = ShareHelper.ShareType.SHARE_TYPE_QQ;
        } else if (packageName.equals(SINA)) {
            app.type = ShareHelper.ShareType.SHARE_TYPE_WEIBO;
            app.label = "新浪微博";
        } else if (packageName.equals(QZONE)) {
            app.type = ShareHelper.ShareType.SHARE_TYPE_QZONE;
            app.label = "QQ空间";
        } else {
            app.type = ShareHelper.ShareType.SHARE_TYPE_SMS;
        }
        return app;
    }

    /**
     * The first entry whose type equals shareItem.type wins, so matches follow the order of
     * getShareApps. SHARE_RET_NOT_INSTALL comes back when no entry matches.
     */
    public static int doShare(Context context, ShareHelper.ShareInfo shareItem) {
        ShareHelper.ShareApp appInfo = null;
        List<ShareHelper.ShareApp> apps = getShareApps(context);
        for (ShareHelper.ShareApp app : apps) {
            if (app.type == shareItem.type) {
                appInfo = app;
                break;
            }
        }

        if (appInfo == null) {
            return ShareHelper.SHARE_RET_NOT_INSTALL;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(appInfo.packetName, appInfo.className);
        // This branch does not use the intent. The webpage URL is set after the message wraps the
        // WXWebpageObject, which still works because the message holds that same object.
        if (appInfo.type == ShareHelper.ShareType.SHARE_TYPE_WX_FREIND
                || appInfo.type == ShareHelper.ShareType.SHARE_TYPE_WX_ZONE) {// 微信分享特殊处理
            IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConfig.WX_APP_ID);
            api.registerApp(ShareConfig.WX_APP_ID);

            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (shareItem.shareImage != null) {
                Bitmap thumb = BitmapFactory.decodeFile(shareItem.shareImage.getPath());
                if (thumb != null) {
                    // The decoded bitmap is local, so getWXImgData is allowed to recycle it; 32768
                    // caps the uncompressed thumbnail size in bytes.
                    msg.thumbData = getWXImgData(thumb, true, 32768);
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the current time in milliseconds, turned into text.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            webpage.webpageUrl = shareItem.url;

            msg.title = shareItem.title;
            msg.description = shareItem.content;

            if (appInfo.type == ShareHelper.ShareType.SHARE_TYPE_WX_ZONE) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            // SHARE_RET_SUCCESS here only means the SDK accepted the request.
            if (!api.sendReq(req)) {
                return ShareHelper.SHARE_RET_FAIL;
            }
            return ShareHelper.SHARE_RET_SUCCESS;

        } else if (appInfo.type == ShareHelper.ShareType.SHARE_TYPE_QQ) {
            // The QQ path sends the content as plain text only; the image and URL are not
            // attached.
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareItem.content);
            return launcherSharer(context, intent);

        } else if (appInfo.type == ShareHelper.ShareType.SHARE_TYPE_QZONE
                || appInfo.type == ShareHelper.ShareType.SHARE_TYPE_WEIBO) {

            // The image goes in as a file Uri only when present, and the text always goes in; if
            // an exception is thrown, control falls through to SHARE_RET_FAIL at the end.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                intent.setType("image/*");
                if (shareItem.shareImage != null) {
                    Uri path = Uri.fromFile(shareItem.shareImage);
                    intent.putExtra(Intent.EXTRA_STREAM, path);
                }

                intent.putExtra(Intent.EXTRA_TEXT, shareItem.content);
                return launcherSharer(context, intent);

            } catch (Exception e) {
            }

        } else if (appInfo.type == ShareHelper.ShareType.SHARE_TYPE_SMS) {
            intent.setType("vnd.android-dir/mms-sms");
            // The content is sent under the "sms_body" extra.
            intent.putExtra("sms_body", shareItem.content);
            return launcherSharer(context, intent);
        }
        return ShareHelper.SHARE_RET_FAIL;
    }

    /**
     * Success means startActivity did not throw, and that also holds when the intent is null; it
     * does not mean the user finished sharing.
     */
    private static int launcherSharer(Context context, Intent intent) {
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                return ShareHelper.SHARE_RET_FAIL;
            }
        }

        return ShareHelper.SHARE_RET_SUCCESS;
    }

    static final String SHARE_TEMP = "share_tmp_";

    /**
     * 将缓存的分享图片复制到外部存储的分享目录中（复制前清空该目录）
     */
    public static File createShareImg(Context context, String url, File cached) {
        // 文件名处理
        int start = url.lastIndexOf(".");
        // The extension is taken from the last dot in url's last path part; a path part without one
        // gives a name without extension. No dot, or a dot only at index 0, gives null. Example:
        // ".../a.jpg" becomes "share_tmp_" plus a number from 0 to 99999999, plus ".jpg".
        if (start <= 0)
            return null;
        String filename = SHARE_TEMP + (int) (Math.random() * 100000000) + (start > url.lastIndexOf("/") ? url.substring(start) : "");
        // 文件名处理结束

        try {
            if (cached != null) {
                // Every plain file in this directory is deleted before the copy, so only the
                // newest shared image stays there; subdirectories are left alone.
                File temp = new File(Environment.getExternalStorageDirectory(), "share_images");
                if (temp == null)
                    return null;

                temp.mkdirs();

                // 创建之前清除
                File[] files = temp.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (f.isFile())
                        f.delete();
                }

                if (temp != null) {
                    File file = new File(temp, filename);
                    file.createNewFile();
                    FileInputStream fis = new FileInputStream(cached);
                    FileOutputStream fos = new FileOutputStream(file);
                    FileChannel ic = fis.getChannel();
                    FileChannel oc = fos.getChannel();

                    try {
                        // The whole source, from byte 0 to its size, goes channel to channel; both
                        // streams and channels are closed in finally, whether or not the transfer
                        // succeeds.
                        ic.transferTo(0, ic.size(), oc);
                    } finally {
                        AQUtility.close(fis);
                        AQUtility.close(fos);

                        AQUtility.close(ic);
                        AQUtility.close(oc);
                    }

                    return file;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and gives null, as does a null cached file.
            AQUtility.debug(e);
        }
        return null;
    }

    /**
     * 选择合适的图片缓存目录
     */
    public static File getCacheDir(Context context) {
        File dir;
        // Uses the external cache when storage is mounted, and the internal cache otherwise; mkdir
        // creates only the last level of "share_image".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(context.getExternalCacheDir(), "share_image");
        } else {
            dir = new File(context.getCacheDir(), "share_image");
        }

        dir.mkdir();
        return dir;
    }

    // 分享默认图片名称
    public static String DEFAULT_IMAGE_FILE_NAME = "share_default.png";

    /**
     * 获取默认的分享图片
     */
    public static File getDefaultShareImage(Context context, int resource_id) {
        File idf = new File(getCacheDir(context), DEFAULT_IMAGE_FILE_NAME);
        // The file is written only once. Later calls return the existing file whatever resource_id
        // is passed, so a different id still gets the first image. The copy uses 1024-byte chunks
        // until read returns -1. On any failure the partial file is deleted and null is returned.
        if (!idf.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getResources().openRawResource(resource_id);
                fos = new FileOutputStream(idf);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        // ignore
                    }

                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        // ignore
                    }

                }
                idf.delete();
                idf = null;
            }
        }
        return idf;
    }

    public static byte[] getWXImgData(Bitmap bmp, boolean needRecycle, int sizeLimt) {
        // 剪裁到正方形
        Bitmap clip = bmp;
        int w = bmp.getWidth(); // 得到图片的宽，高
        int h = bmp.getHeight();
        // Crops a centred square whose side is the shorter edge. For a 400x300 image, wh is 300,
        // retX is 50 and retY is 0.
        if (w != h) {
            int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
            int retX = w > h ? (w - h) / 2 : 0;
            int retY = w > h ? 0 : (h - w) / 2;
            clip = Bitmap.createBitmap(bmp, retX, retY, wh, wh, null, false);
            if (needRecycle)
                bmp.recycle();
        }

        // 压缩到sizeLimt以内
        int orgSize = getSize(clip);
        // The limit is compared with the uncompressed bitmap size, not the PNG output. Each side
        // is scaled by sqrt(0.9*rate), so the area lands near 90% of the limit. For 300x300 at 4
        // bytes per pixel, 360000 bytes gives rate 0.091 and scale 0.286, so the result is 85x85,
        // or 28900 bytes.
        double rate = (double) sizeLimt / (double) orgSize;
        if (rate <= 1) {
            double scale = Math.sqrt(0.9 * rate);
            int new_width = (int) (clip.getWidth() * scale);
            int new_height = (int) (clip.getHeight() * scale);
            Bitmap newBmp = zoomImage(clip, new_width, new_height);
            if (needRecycle)
                clip.recycle();
            clip = newBmp;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        clip.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        // With needRecycle, the caller's bitmap is always recycled: after cropping, after scaling,
        // or here when it was neither cropped nor scaled.
        if (needRecycle)
            clip.recycle();
        try {
            output.close();
        } catch (IOException e) {
        }
        return result;
    };

    /**
     * 对图片进行放大缩小
     */
    private static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static int getSize(Bitmap bm) {
        // A null bitmap counts as 0 bytes. Before API 12, getByteCount is not available, so row
        // bytes times height gives the same figure.
        if (bm == null)
            return 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bm.getByteCount();
        } else {
            return bm.getRowBytes() * bm.getHeight();
        }
    }

    public static String getAbsoluteImagePath(Activity mActivity, Uri uri) {
        String imagePath = "";
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to the activity's lifecycle. The result is an empty string
        // when there is no cursor or no row, and getColumnIndexOrThrow throws if the DATA column
        // is missing.
        Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(column_index);
            }
        }
        return imagePath;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap loadImgThumbnail(Activity mActivity, String imgName, int kind) {
        Bitmap bitmap = null;

        String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME };

        // Takes the _ID (column 0) of the first external image whose display name matches, then
        // asks for a thumbnail of the given kind; inSampleSize 1 means no extra downsampling. The
        // result is null when no image matches.
        Cursor cursor = mActivity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { String.valueOf(imgName) }, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            ContentResolver crThumb = mActivity.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb, cursor.getInt(0), kind, options);
        }
        return bitmap;
    }
}
