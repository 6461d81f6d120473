/*
 * Registers the device for push on a background thread each time it is started, retrying once a
 * minute until the server accepts. It then starts MQTTService and stops itself.
 */
package com.synerel.vsjj.data.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synerel.vsjj.data.push.mqtt.MQTTService;

public class PushService extends Service {
    /**
     * The constant is START_NOT_STICKY, so the system does not recreate this service after killing
     * it.
     */
    private static final int ID = Service.START_NOT_STICKY;
    PushAPI api;
    boolean isRegister = false;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start builds a new PushAPI and launches another registration thread; a thread that
        // finds isRegister already true exits without sending a request.
        this.api = new PushAPI(PushService.this);
        new Thread(new RegisterPushThread()).start();
        return ID;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 1正常注册退出
     * 2错误，过一段时间重新开始
     */
    class RegisterPushThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    if (isRegister) {
                        break;
                    }
                    // A false result or an exception leaves isRegister false, so finally sleeps 60
                    // seconds before the next try.
                    isRegister = api.registerPush();
                    if (isRegister) {
                        startService(new Intent(PushService.this, MQTTService.class));
                        // Only a successful registration reaches here: MQTTService is started
                        // before this service stops itself.
                        stopSelf();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!isRegister) {
                        try {
                            sleep(1000 * 60);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }
}
