/*
 * Keeps a long-lived MQTT connection to the push broker inside an Android service and passes each
 * incoming message, decoded as UTF-8 text, to PushNotificationManager. onStartCommand starts a
 * background thread that calls connect. When that attempt fails, or when the client reports a lost
 * connection, connectionLost runs a loop of up to 20 randomly delayed reconnects. connect,
 * disconnect and that loop share the connected flag and the connLostWait monitor. Clearing the
 * flag and notifying the monitor wakes a waiting loop and lets it stop. A shutdown broadcast stops
 * the service, and onDestroy disconnects and ends the process.
 */
package com.synerel.vsjj.data.push.mqtt;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.synerel.vsjj.data.push.PushNotificationManager;
import com.synerel.vsjj.utils.LogUtils;

import java.util.Random;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * 推送的相关服务
 */
public class MQTTService extends Service implements MqttCallback {

    /**
     * Set true after a connect succeeds, or while connectionLost retries after a failed attempt,
     * and cleared by connect and disconnect. While it is true, the retry loop in connectionLost
     * keeps going.
     */
    private boolean connected = false;

    /**
     * Null until the first connect, and replaced by a new MqttClient on every connect call,
     * including each retry.
     */
    private MqttClient mqtt;
    /**
     * The retry loop waits on this monitor between attempts; connect and disconnect notify it, so
     * a waiting loop wakes early instead of sleeping out its delay.
     */
    private Object connLostWait = new Object();
    private Random random;
    public static final String ACTION_REGISTER = "action_register";
    private long lastRegister = -1;
    private static final String FILE_PERSISTENCE =
            Environment.getExternalStorageDirectory() + "/vipshop/mqtt";
    private MqttClientPersistence persistence;
    private static boolean MQTT_CLEAN_START = true;
    private static short MQTT_KEEP_ALIVE = 60 * 15;

    @Override
    public IBinder onBind(final Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lastRegister = System.currentTimeMillis();
        random = new Random();
        persistence = new MqttDefaultFilePersistence(FILE_PERSISTENCE);
        IntentFilter filter = new IntentFilter("com.synerel.vsjj.push.shutdown");
        // From Android 13 (TIRAMISU), registerReceiver takes an export flag, and
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts away from the shutdown receiver;
        // older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shutdownReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shutdownReceiver, filter);
        }


    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (mqtt == null || !mqtt.isConnected()) {
            // Runs connect off the calling thread because MqttClient.connect blocks, for up to the
            // 5 s timeout set in connect. A failed first attempt is logged here and handed to the
            // retry loop in connectionLost.
            new Thread() {
                @Override
                public void run() {
                    try {
                        connect("tcp://push.example:18080",
                                Constants.getPullToken(MQTTService.this, "jujia_android"),
                                persistence);
                    } catch (MqttException e) {
                        LogUtils.info(e.getMessage());
                        // connect cleared the flag before it failed, so setting it back to true
                        // here is what lets the loop in connectionLost run at all; with false the
                        // loop would exit at once.
                        connected = true;
                        connectionLost(e);
                    }
                }
            }.start();

            // This runs on the calling thread right after the connect thread starts, so it does
            // not wait for the connection.
            PushNotificationManager.getInstance(this).readStore(this);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void connectionLost(Throwable arg0) {
        LogUtils.info("push mqtt");
        int rc = -1;
        int i = 0;
        LogUtils.info("push connectionLost " + connected);
        // Stops after 20 attempts, as soon as one connect succeeds (rc becomes 0), or once
        // connected turns false, which disconnect causes. The Throwable is not inspected, and the
        // calling thread stays blocked for the whole loop.
        while (rc == -1 && connected && i < 20) {
            ++i;
            LogUtils.info(i + "");
            synchronized (connLostWait) {
                try {

                    // Each delay is uniform in 0 to 179999 ms; a draw of 90000, for example, waits
                    // up to 90 s unless a notify from connect or disconnect ends the wait sooner.
                    long sleep = random.nextInt(180000);
                    connLostWait.wait(sleep);
                } catch (InterruptedException e) {
                    LogUtils.info(e.getMessage());
                    e.printStackTrace();
                }

            }
            LogUtils.info("push while " + connected);
            // The flag is read again after the wait because disconnect may have cleared it
            // meanwhile; in that case no connect is tried and the loop ends.
            if (connected) {
                try {
                    LogUtils.info("push try " + connected);

                    connect(Constants.MQTT_HOST,
                            Constants.getPullToken(this, "jujia_android"), persistence);
                    rc = 0;
                } catch (MqttException e) {
                    e.printStackTrace();
                    LogUtils.info(e.getMessage());
                    rc = -1;
                    // connect cleared the flag before failing, so it is set back to keep the loop
                    // going. Other exceptions below are handled the same way, with rc left at -1.
                    connected = true;
                } catch (Exception e) {
                    LogUtils.info(e.getMessage());
                    e.printStackTrace();
                    connected = true;
                }
            }
        }
    }

    @Override
    public void messageArrived(String arg0, MqttMessage arg1) throws Exception {
        String message = new String(arg1.getPayload(), "UTF-8");
        LogUtils.info("push arrive" + message);
        PushNotificationManager.getInstance(this).messageArrived(this, message);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken arg0) {
        LogUtils.info("push mqtt");
    }

    public void connect(String brokerHost, String clientId, MqttClientPersistence dataStore)
            throws MqttException {
        LogUtils.info("push mqtt connect");
        // Clearing connected and notifying before the client is built wakes a retry loop sleeping
        // on another thread; if that loop then reads false, it exits instead of competing with
        // this connect.
        connected = false;
        synchronized (connLostWait) {
            connLostWait.notify();
        }
        mqtt = new MqttClient(brokerHost, clientId, dataStore);
        MqttConnectOptions options = new MqttConnectOptions();
        // Keep-alive is 300 s, the session is persistent (clean session off, so the broker keeps
        // it for this client id across reconnects), and connecting times out after 5 s. The
        // callback is set before connect so the first messages reach messageArrived.
        options.setKeepAliveInterval(300);
        options.setCleanSession(false);
        options.setConnectionTimeout(5);
        mqtt.setCallback(this);
        mqtt.connect(options);
        connected = true;
        LogUtils.info("push mqtt success");
    }

    public void disconnect() {
        if (mqtt != null) {
            // Clearing the flag and notifying first stops a running retry loop at its next check;
            // errors from the client's own disconnect are ignored.
            connected = false;
            synchronized (connLostWait) {
                connLostWait.notify();
            }
            try {
                mqtt.disconnect();
            } catch (MqttException e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // disconnect ends the connection and any retry loop, the receiver from onCreate is
        // released, and then System.exit(0) ends the whole app process, not just this service.
        disconnect();
        unregisterReceiver(shutdownReceiver);
        super.onDestroy();
        System.exit(0);
    }

    /**
     * A broadcast with action com.synerel.vsjj.push.shutdown that reaches this receiver stops the
     * service, which leads to onDestroy.
     */
    private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MQTTService.this.stopSelf();
        }
    };



}
