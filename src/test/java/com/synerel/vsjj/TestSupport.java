package com.synerel.vsjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.model.entity.cart.SupplierInfo;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.model.entity.UserEntity;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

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
        Object result = reply(callback -> SessionCreator.getSessionController().login(userName,
                Md5Util.makeMd5Sum(PASSWORD.getBytes()), null, null, callback));
        if (result instanceof VipAPIStatus) {
            fail("login failed: " + ((VipAPIStatus) result).getMessage());
        }
        // kept as the login screen keeps it
        UserEntity user = (UserEntity) result;
        user.setType(2000);
        user.setSaveTime(System.currentTimeMillis());
        UserEntityKeeper.writeAccessToken(user);
    }

    /** Runs an SDK call that answers a callback and waits for the answer: the data (TRUE for none) or the failure. */
    public static Object reply(Consumer<VipAPICallback> call) {
        final Object[] result = new Object[1];
        call.accept(new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data != null ? data : Boolean.TRUE;
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                result[0] = status;
            }
        });
        waitFor("the answer", () -> result[0] != null);
        return result[0];
    }

    /** Deletes whatever the user's cart on the server still holds, through the SDK's cart. */
    public static void emptyCart(Context context) {
        reply(callback -> Cart.requestCartProducts(context, callback));
        List<SupplierInfo> suppliers = CartCreator.getCartController().getSuppliers();
        for (SupplierInfo supplier : suppliers == null ? new ArrayList<SupplierInfo>() : suppliers) {
            for (SizeInfo size : new ArrayList<SizeInfo>(supplier.sizeList)) {
                reply(callback -> CartCreator.getCartController().deleteProduct(context, size.sizeId, callback));
            }
        }
    }

    /** Adds num of that size to the cart through the SDK's cart; fails on a refusal. */
    public static void addToCart(Context context, String sizeId, int num) {
        Object reply = reply(callback -> Cart.addToCart(context, sizeId, String.valueOf(num), callback));
        assertFalse(String.valueOf(reply), reply instanceof VipAPIStatus);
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

    private static int serial;

    /** A mobile number that no account has yet. */
    public static String newMobile() {
        return String.format("139%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000 + serial++);
    }

    /** A new account on the server, for the tests that change or spoil one or need a cart of its own. */
    public static String newUser(String password) {
        String mobile = newMobile();
        assertEquals(200, http(APIConfig.POST_SESSION_REGISTER + "?userName=" + mobile + "&password="
                + Md5Util.makeMd5Sum(password.getBytes())).optInt("code"));
        return mobile;
    }

    /** The last code the server's SMS stand-in sent to the mobile. */
    public static String sms(String mobile) {
        return http(BaseConfig.DOMAIN + "/stub/sms?mobile=" + mobile).optJSONObject("data").optString("code");
    }

    public static JSONObject http(String url) {
        try {
            return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity(), "utf-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
