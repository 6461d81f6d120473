package com.synerel.vsjj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.model.entity.UserEntity;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** What the job tests share: the backend stand-in, waiting for replies on the main looper, a login. */
public final class TestSupport {

    /** The seed user of stubs/server/data/users.json. */
    public static final String USER = "13800000001";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    public static void startServer() {
        try {
            StubServer.startOnce();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until done answers true; fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the clock run for ms milliseconds. */
    public static void run(long ms) {
        for (long waited = 0; waited < ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the seed user in through the SDK's session controller and keeps the user, as the login screen does. */
    public static void login() {
        login(USER);
    }

    /** Logs that seed user in (password 123456), as {@link #login()}. */
    public static void login(String userName) {
        final Object[] result = new Object[1];
        SessionCreator.getSessionController().login(userName, Md5Util.makeMd5Sum(PASSWORD.getBytes()), null, null,
                new VipAPICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        result[0] = data;
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        result[0] = status;
                    }
                });
        waitFor("login", () -> result[0] != null);
        if (result[0] instanceof VipAPIStatus) {
            fail("login failed: " + ((VipAPIStatus) result[0]).getMessage());
        }
        // kept as the login screen keeps it
        UserEntity user = (UserEntity) result[0];
        user.setType(2000);
        user.setSaveTime(System.currentTimeMillis());
        UserEntityKeeper.writeAccessToken(user);
    }

    /** The first TextView under view that shows exactly text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
