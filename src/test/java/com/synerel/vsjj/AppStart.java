package com.synerel.vsjj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.vsjj.data.push.PushService;
import com.synerel.vsjj.data.push.mqtt.MQTTService;
import com.synerel.vsjj.ui.GuideActivity;
import com.synerel.vsjj.ui.houseinfo.WareHouseActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.StubServer;

/**
 * The host's part of starting the app (README: "Start the app"): builds the launcher activity,
 * lets the clock and the looper run, follows each activity the app starts, prints what each screen
 * shows and saves a screenshot of it into target/screens/, until the home screen shows; builds and
 * starts each service the app asks for, and at the end prints what came of push (the device
 * registered or not, connected to the broker or not). On the way it does the user's least part:
 * pages through the guide and enters, picks a province.
 * Not a test of its own: run it with -Dtest=AppStart.
 */
@RunWith(SandboxRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final String HOME = "com.synerel.vsjj.ui.MainActivity";
    private static final File SCREENS = new File("target/screens");
    private static int shown;
    /** the services the app asked for, by class name: created once, then given each start */
    private static final Map<String, ServiceController<? extends Service>> SERVICES =
            new LinkedHashMap<String, ServiceController<? extends Service>>();

    @Test
    public void start() throws Exception {
        StubServer.startOnce();
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.synerel.vsjj.ui.splash.NewSplashActivity").asSubclass(Activity.class)).setup().get();
        for (int step = 0; step < 12; step++) {
            run(3000);
            startServices(activity.getApplication());
            show(activity);
            if (activity.getClass().getName().equals(HOME)) {
                showPush(activity.getApplication());
                return;
            }
            act(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                continue;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            activity = controller.get();
        }
        throw new AssertionError("the home screen did not show");
    }

    /** The user's part: on the guide, the next pages and the enter image of the last; on the warehouse list, 北京. */
    private static void act(Activity activity) throws Exception {
        if (activity instanceof GuideActivity) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                run(500);
                show(activity);
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                View enter = pager.getChildAt(i).findViewById(R.id.img_guide);
                if (enter.hasOnClickListeners()) {
                    enter.performClick();
                }
            }
        } else if (activity instanceof WareHouseActivity) {
            shadowOf((ListView) activity.findViewById(R.id.ware_house_lv)).performItemClick(1);
        }
    }

    /** The host's part for services: builds and starts each service the app asked for since the last call. */
    private static void startServices(Application app) throws Exception {
        for (Intent asked; (asked = shadowOf(app).getNextStartedService()) != null; ) {
            String name = asked.getComponent().getClassName();
            ServiceController<? extends Service> controller = SERVICES.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), asked).create();
                SERVICES.put(name, controller);
            }
            controller.withIntent(asked).startCommand(0, SERVICES.size());
            System.out.println("== service started: " + name);
        }
    }

    /** Waits up to 20 s for the push registration (PushService) and the broker connection (MQTTService), and prints both. */
    private static void showPush(Application app) throws Exception {
        ServiceController<? extends Service> push = SERVICES.get(PushService.class.getName());
        if (push == null) {
            System.out.println("== push: the app asked for no PushService");
            return;
        }
        for (int waited = 0; waited < 20 && !connected(); waited++) {
            run(1000);
            startServices(app);
        }
        System.out.println("== push: " + (shadowOf(push.get()).isStoppedBySelf()
                ? "the device registered with the push server" : "the device did not register"));
        System.out.println("== push: " + (connected() ? "MQTTService connected to the broker (push.example:18080)"
                : "MQTTService " + (SERVICES.containsKey(MQTTService.class.getName()) ? "did not connect to the broker"
                : "not started")));
    }

    private static boolean connected() {
        ServiceController<? extends Service> mqtt = SERVICES.get(MQTTService.class.getName());
        MqttClient client = mqtt == null ? null : ReflectionHelpers.getField(mqtt.get(), "mqtt");
        return client != null && client.isConnected();
    }

    /** Lets the main looper and the clock run for about ms milliseconds, while network replies arrive. */
    private static void run(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity) throws Exception {
        File png = new File(SCREENS, (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + ": " + texts);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
