/*
 * Checks that the test build's resources and the stub server work before other tests rely on them.
 * A cart layout must inflate under the app's R numbers, and the boot-id endpoint must answer
 * inside the JSON envelope.
 */
package com.synerel.vsjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.synerel.vsjj.data.common.BaseDomain;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** The build's frame: resources made by aapt with the given R numbers, and the backend stand-in. */
@RunWith(SandboxRunner.class)
@Config(application = android.app.Application.class)
public class BuildFrameTest {

    /**
     * Runs before any test in the class, so the HTTP request in the boot-id test has a server to
     * reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.startOnce();
    }

    @Test
    public void layoutInflatesWithTheGivenRNumbers() {
        // Inflating with a null parent only builds the view tree, which is enough to look up ids
        // in it.
        View cart = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.sdk_fragment_cart_main, null);
        // The app's R and the cart library's R must carry the same layout number, or views
        // inflated under one would not be found with the other's ids.
        assertEquals(com.synerel.sdk.cart.R.layout.sdk_fragment_cart_main, R.layout.sdk_fragment_cart_main);
        assertNotNull(cart.findViewById(com.synerel.sdk.cart.R.id.cart_main_info_price_total_tv));
    }

    @Test
    public void bootIdRequestIsAnsweredInTheEnvelope() throws Exception {
        // The request goes through the plain Apache client to BaseDomain.API_BOOT_ID, outside the
        // app's own API layer.
        HttpResponse response = new DefaultHttpClient().execute(new HttpGet(BaseDomain.API_BOOT_ID + "?device=android"));
        assertEquals(200, response.getStatusLine().getStatusCode());
        JSONObject body = new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
        // The envelope repeats the status in its code field, so a 200 HTTP status alone does not
        // prove the body has the expected shape.
        assertEquals(200, body.getInt("code"));
        assertTrue(body.getJSONObject("data").getString("boot_id").length() > 0);
    }
}
