/*
 * Receives raw push payloads, decides whether each one is expired, due now or due later, and posts
 * due ones as system notifications that open NotificationActionActivity. Its state lives in one
 * SharedPreferences file: a JSON object of pending payloads keyed by group id, a per-message-type
 * record of the latest group, and push-id and group-id flags that suppress repeats. Future
 * messages wait on an in-memory Handler keyed by the hash of the group id. That queue is lost with
 * the process, so readStore replays the stored payloads through messageArrived to reschedule or
 * discard them. Control commands can cancel one group or everything pending.
 */
package com.synerel.vsjj.data.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.synerel.vsjj.R;
import com.synerel.vsjj.utils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知管理类，保存push的列表；
 * 消息到达的时候进行通知
 */
public class PushNotificationManager {
    /**
     * 通知显示
     */
    public static final int PUSH_TEXT = 0;
    /**
     * These are values of PushModel.type. NotificationActionActivity gives PUSH_HOME,
     * PUSH_PRODUCT_NOW, PUSH_BRAND and PUSH_TOPIC their own cases and treats every other value
     * like PUSH_HOME.
     */
    public static final int PUSH_URL = 1;
    public static final int PUSH_BRAND = 2; // 品牌
    public static final int PUSH_PRODUCT_NOW = 3;// 单品
    public static final int PUSH_VOUCHER = 4; // 代金券
    public static final int PUSH_VIDEO = 5; //视频
    public static final int PUSH_GIFT = 6; // 赠品

    public static final int PUSH_PRODUCT_PRE = 7; // 专场预告
    public static final int PUSH_PROEUCT_FAVORABLE = 8; // 专场特惠提醒
    public static final int PUSH_CART = 9; // 购物车

    public static final int PUSH_LOGISTIC = 10; // 物流
    public static final int PUSH_DOWN = 11; // 下货
    public static final int PUSH_MY_FAVOR = 12;  // 我的收藏
    public static final int PUSH_ZHUANG_TI = 13; // 装潢

    public static final int PUSH_ACTIVITY = 14; // 活动
    public static final int PUSH_ZIPINDAO = 15; // 自拼道

    public static final int PUSH_WULIU = 17; // 物流
    public static final int PUSH_DINGDAN = 18; // 订单
    public static final int PUSH_TUIHUO = 19; // 退货
    public static final int PUSH_DINGDAN_XIANGQIN = 20; // 订单详情
    public static final int PUSH_DAIZHIFU = 21; // 待支付
    public static final int PUSH_TOPIC = 100; // 专题
    public static final int PUSH_HOME = 101;//首页


    /**
     * 删除消息 ， 控制性指令
     */
    public static final int PUSH_DELETE_GROUP = 98;
    public static final int PUSH_DELETE_ALL = 99;




    /**
     * 联合信息
     */
    public static class DelayMessage {
        /**
         * schedule stores one of these as Message.obj, so handleMessage can later show the message
         * with the Context it arrived with.
         */
        public PushModel message;
        public Context context;
    }

    public static final String PREFERENCES_NAME_STRING = "com.synerel.vsjj.push";
    /**
     * Under this key sits a JSON object that maps each group id to the raw payload string still
     * waiting to be shown.
     */
    public static final String PREFERENCES_KEY_STORE_MESSAGE = "com.synerel.vsjj.push.message.store.key";
    /**
     * 类型映射groupID
     */
    public static final String PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID = "com.synerel.vsjj.push.message.type.map.group.id";

    private static PushNotificationManager instance = null;
    /**
     * Added to the notification id so that two notifications posted in the same millisecond get
     * different ids.
     */
    private int random;
    public static final String SHUTDOWN = "com.synerel.vsjj.push.shutdown";

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static synchronized PushNotificationManager getInstance(Context context) {
        // The constructor keeps nothing from the Context; synchronized stops two threads from
        // building two instances.
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        return instance;
    }


    private PushNotificationManager(Context context) {

    }

    /**
     * 收到消息的处理方法
     *
     * @param context @ param string
     * @return 是否显示本条消息
     */
    public boolean messageArrived(Context context, String src) {
        try {
            PushModel m = paresJson(src);

            if (null == m) {
                // A null, empty, {} or [] payload counts as handled (true), so readStore removes
                // its stored entry.
                return true;
            }

            switch (m.type) {
                case PUSH_DELETE_ALL:
                    // Passing null cancels every pending delayed message, and then the whole
                    // pending store is removed; the push-id and group-id duplicate flags stay in
                    // place.
                    this.handler.removeCallbacksAndMessages(null);
                    SharedPreferences preferences = context.getSharedPreferences(
                            PREFERENCES_NAME_STRING, context.MODE_PRIVATE);
                    Editor editor = preferences.edit();
                    editor.remove(PREFERENCES_KEY_STORE_MESSAGE);
                    editor.commit();
                    break;
                case PUSH_DELETE_GROUP:
                    String groupKey = m.value;
                    // Handler messages are matched by the group id's hashCode, the same what value
                    // that schedule uses.
                    this.handler.removeMessages(groupKey.hashCode());
                    this.modifyStoreByGroupId(context, groupKey, null);
                    break;
                default:

                    long now = System.currentTimeMillis();
                    // An expiredTime of 0 means no expiry; otherwise a message at or past its
                    // expiry is dropped and reported as handled.
                    if (now >= m.expiredTime && m.expiredTime != 0) //过期
                    {
                        return true;
                    }

                    // Example: a showTime of 0 or any past time shows the message now; showTime =
                    // now + 5000 skips this branch and is scheduled 5000 ms ahead.
                    if (now >= m.showTime) // 马上显示
                    {
                        this.showRightNow(context, m);
                        return true;
                    }

                    // 计划显示
                    long delay = Math.abs(m.showTime - now);
                    // Cancelling first means a resent message for the same group replaces the
                    // pending one instead of adding a second.
                    this.handler.removeMessages(m.group_id.hashCode());
                    this.schedule(context, delay, m);
                    //更新
                    this.modifyStoreByGroupId(context, m.group_id, src);
                    // 此时，类型 映射 组
                    this.updateMessageTypeMapGroupId(context, m.msg_type, m.group_id);

                    // Saving the raw payload lets readStore reschedule it after a restart. Mapping
                    // the type to this group also cancels and forgets any earlier group of the
                    // same message type. Returning false keeps the entry in the store.
                    return false;
            }

        } catch (Exception e) {
            // Any parsing or storage error is logged and falls through to false, so readStore
            // keeps the stored entry.
            e.printStackTrace();
        }
        return false;
    }


    


    /**
     * 显示通知
     *
     * @param context
     * @param message
     * @throws org.json.JSONException
     */
    private void showRightNow(Context context, PushModel message)
            throws JSONException {
        //去重
        boolean b = this.isDuplicate(context, message);
        // save runs before notification, so the flags are set even if posting fails. Notification
        // errors, such as a color string parseColor rejects, are swallowed here.
        if (!b) {
            this.save(context, message);
            try {
                this.notification(context, message);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * delayed messages are delivered on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                DelayMessage delayMessage = (DelayMessage) msg.obj;
                showRightNow(delayMessage.context, delayMessage.message);
                // Once a delayed message has shown, its group is removed from the pending store so
                // readStore does not replay it.
                modifyStoreByGroupId(delayMessage.context, delayMessage.message.group_id, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 延时显示
     *
     * @param context
     * @param delay
     * @param httpPushMessage
     */
    private void schedule(Context context, long delay, PushModel httpPushMessage) {
        Message msg = handler.obtainMessage();
        DelayMessage m = new DelayMessage();
        m.message = httpPushMessage;
        m.context = context;
        msg.obj = m;
        // what is set to the group id's hashCode, which lets messageArrived and
        // updateMessageTypeMapGroupId cancel this message by group.
        msg.what = httpPushMessage.group_id.hashCode();
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * 解析json
     *
     * @param json
     * @return
     * @throws Exception
     */
    private PushModel paresJson(String json) throws Exception {
        PushModel httpPushMessage = null;

        // Blank input and the empty JSON forms return null; anything else must be a JSON array, or
        // the constructor throws.
        if (json == null || "".equals(json) || json.trim().equals("{}") || json.trim().equals("[]")) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray(json);
            // 取数组的第一条消息
            httpPushMessage = (PushModel) JsonUtils.parseJson2Obj(jsonArray.get(0).toString(), PushModel.class);
            // When custom_property is set, its JSON supplies type and value and overrides the
            // top-level fields; a missing type or value key throws JSONException.
            if (!TextUtils.isEmpty(httpPushMessage.custom_property)) {
                JSONObject jsonObject = new JSONObject(httpPushMessage.custom_property);
                httpPushMessage.setType(jsonObject.getInt("type"));
                httpPushMessage.setValue(jsonObject.getString("value"));
            }
        }
        return httpPushMessage;
    }

    private void modifyStoreByGroupId(Context context, String group_id, String srcMessage) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        // An absent store reads as {}, so the first write starts from an empty object.
        String store = preferences.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");
        JSONObject jsonObject = new JSONObject(store);
        // org.json drops a key when put is given null, so a null srcMessage deletes the group's
        // entry and a string adds or replaces it.
        jsonObject.put(group_id, srcMessage);
        store = jsonObject.toString();
        Editor editor = preferences.edit();
        editor.putString(PREFERENCES_KEY_STORE_MESSAGE, store);
        editor.commit();
    }

    /**
     * 去重
     *
     * @param context
     * @param message
     * @return
     */
    private boolean isDuplicate(Context context, PushModel message) {
        String push_id = message.push_id;
        String group_id = message.group_id;
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_NAME_STRING, context.MODE_PRIVATE);

        boolean isPushIdAvailable = preferences.getBoolean("push_id_" + push_id, false);
        boolean isGroupIdAvailable = preferences.getBoolean("group_id_" + group_id, false);
        // A message is a duplicate if either its push id or its group id was ever shown. No code
        // in this class clears these flags, so each group shows at most once.
        return isPushIdAvailable || isGroupIdAvailable;
    }

    /**
     * 保存到文件
     *
     * @param context
     * @param message
     */
    private static void save(Context context, PushModel message) {
        String push_id = message.push_id;
        String group_id = message.group_id;
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_NAME_STRING, context.MODE_PRIVATE);
        // Both flags are written in one commit, matching the two keys that isDuplicate reads.
        Editor editor = preferences.edit();
        editor.putBoolean("push_id_" + push_id, true);
        editor.putBoolean("group_id_" + group_id, true);
        editor.commit();
    }

    /**
     * 更新
     *
     * @param context
     * @param messageType
     * @param newGroupIdOrNullKey
     * @throws org.json.JSONException
     */
    private void updateMessageTypeMapGroupId(Context context, int messageType, String newGroupIdOrNullKey) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
        // 获取同类型的原有groupID
        String groupId = preferences.getString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + messageType, null);

        // Example: type 3 is mapped to g1 and a type-3 message with g2 arrives, so g1's timer and
        // stored payload are dropped before g2 is recorded. A message with the same group id
        // leaves its own schedule alone.
        if (null != groupId && !groupId.equals(newGroupIdOrNullKey)) {
            // 清除定时
            this.handler.removeMessages(groupId.hashCode());
            // 删除缓存
            this.modifyStoreByGroupId(context, groupId, null);
        }

        Editor editor = preferences.edit();
        editor.putString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + messageType, newGroupIdOrNullKey);
        editor.commit();
    }


    /**
     * 读取存档，过期的，清除，未过期，则设置播放序列
     *
     * @param context
     */
    public void readStore(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREFERENCES_NAME_STRING, context.MODE_PRIVATE);
            String store = preferences.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");

            //解析json
            JSONObject jsonObject = new JSONObject(store);
            // Each stored payload goes back through messageArrived: expired and now-due ones
            // return true and are removed, while future ones are rescheduled and stay.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                String message = (String) (jsonObject.get(next));
                boolean showed = this.messageArrived(
                        context, message);
                if (showed) {
                    this.modifyStoreByGroupId(context, next, null);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * @param context
     * @param result
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("deprecation")
    public void notification(Context context, PushModel result) throws ClassNotFoundException {
        // 1.得到NotificationManager对象
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, NotificationActionActivity.class);
        intent.putExtra(NotificationActionActivity.TYPE, result.type);
        intent.putExtra(NotificationActionActivity.VALUE, result.value);
        intent.putExtra(NotificationActionActivity.PUSH_ID, result.push_id);
        intent.putExtra(NotificationActionActivity.MSG_TYPE, result.msg_type);
        // CLEAR_TOP closes any activities above an existing NotificationActionActivity in the task
        // before this Intent is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // id为当前时间_递增值，避免错误消息; it is also the request code, so each notification keeps
        // its own PendingIntent and a later push does not replace an earlier one's extras.
        int id = (int) System.currentTimeMillis() + (++random);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.app_logo)
                .setTicker(result.title)
                .setContentTitle(result.title)
                .setContentText(result.content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);



        // 自定义通知布局
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.new_notification_text);
        // The custom layout replaces the builder's standard view. Each color override is applied
        // only when the payload supplies it, and Color.parseColor throws IllegalArgumentException
        // on a string it cannot read.
        rv.setImageViewResource(R.id.notification_image,
                R.drawable.app_logo);

        rv.setTextViewText(R.id.notification_content, result.content);

        if (result.content_color != null) {
            rv.setTextColor(R.id.notification_content,
                    Color.parseColor(result.content_color));
        }

        if (result.title_color != null) {
            rv.setTextColor(R.id.notification_title,
                    Color.parseColor(result.title_color));
        }

        if (result.title != null) {
            rv.setTextViewText(R.id.notification_title, result.title);
        }

        if (result.bg_color != null) {
            rv.setInt(R.id.notification_root, "setBackgroundColor",
                    Color.parseColor(result.bg_color));
        }

        Notification mNotification = builder.build();
        // Setting contentView and contentIntent after build swaps in the custom layout;
        // DEFAULT_ALL adds the default sound, vibration and lights.
        mNotification.contentView = rv;
        mNotification.contentIntent = contentIntent;
        mNotification.defaults = Notification.DEFAULT_ALL;


        // 3.通过通知管理器来发起通知。
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the unique id keeps earlier notifications visible instead of replacing
        // them.
        manager.notify(id, mNotification);
    }

    /**
     * Maps a page type to a value; setAction overwrites any earlier value for the same type.
     */
    HashMap<Integer, String> action = new HashMap<Integer, String>();

    public void setAction(int type, String value) {
        action.put(type, value);
    }


}
