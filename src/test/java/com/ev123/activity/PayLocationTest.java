/*
 * Robolectric tests for Alipay gateway links and for the bridge's map position call. Loading a
 * gateway link is expected to hand its query to PayTask and then either show a toast or open the
 * return address built from the pay result. The map test feeds a GPS fix through the shadow
 * LocationManager and checks the JavaScript call sent to the page.
 */
package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alipay gateway links and the page's map position. */
@RunWith(RobolectricTestRunner.class)
public class PayLocationTest
{
    /**
     * The part after the question mark is what the activity should pass on as order info.
     */
    private static final String GATEWAY = "https://mapi.alipay.com/gateway.do?out_trade_no=7&total_fee=0.01";

    @After
    public void unpaid()
    {
        PayTask.setResult(null);
    }

    private static void pay(EV123Activity activity, String status, String result) throws Exception
    {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        PayTask.setResult(answer);
        int toasts = ShadowToast.shownToastCount();
        String page = TestApp.lastUrl(activity);
        activity.loadurl(TestApp.webView(activity), GATEWAY);
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts || !page.equals(TestApp.lastUrl(activity)));
    }

    @Test
    public void alipayLinkOpensReturnUrlWhenPaidElseToasts() throws Exception
    {
        EV123Activity activity = TestApp.start();
        // With no answer set, the pay flow is expected to end with exactly one toast.
        activity.loadurl(TestApp.webView(activity), GATEWAY);
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("out_trade_no=7&total_fee=0.01", PayTask.getLastOrderInfo());
        assertEquals("取消", ShadowToast.getTextOfLatestToast());

        // Status 4000 is expected to give the failure toast.
        pay(activity, "4000", "");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Status 9000, with a result string that carries return_url, is expected to open that
        // address.
        pay(activity, "9000", "success=true&notify_id=ni&notify_time=nt&notify_type=ny&out_trade_no=7&payment_type=1"
                + "&seller_id=si&service=sv&subject=su&total_fee=0.01&trade_no=tn&trade_status=TRADE_SUCCESS&sign=sg"
                + "&sign_type=RSA&return_url=" + TestApp.HOME + "/paid");
        // The expected page drops return_url from the parameters and renames success to
        // is_success. It keeps the other fields in order and appends come_main=app and a fixed
        // come_code.
        assertEquals(TestApp.HOME + "/paid?is_success=true&notify_id=ni&notify_time=nt&notify_type=ny&out_trade_no=7"
                + "&payment_type=1&seller_id=si&service=sv&subject=su&total_fee=0.01&trade_no=tn"
                + "&trade_status=TRADE_SUCCESS&sign=sg&sign_type=RSA&come_main=app"
                + "&come_code=b54c10325c63ee0ee9849a5d12d3b8af", TestApp.lastUrl(activity));
    }

    @Test
    public void mapPositionGoesToPageAndClientStops()
    {
        EV123Activity activity = TestApp.start();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The id a1 is expected back as the first argument of the JavaScript call.
        TestApp.bridge(activity).getMapPosition("a1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        shadowOf(lm).simulateLocation(fix);
        // Idling the main looper runs any posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The position arrives as latitude,longitude in one string: 30.5 and 114.3 become
        // '30.5,114.3'.
        assertEquals("javascript:qddk('a1','30.5,114.3')", TestApp.lastUrl(activity));
        // No update listener remains, so updates stop after the first fix.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        TestApp.bridge(activity).getMapPosition("a2");
        // No new fix is simulated, yet a2 gets the same position at once, which shows the last fix
        // is reused.
        assertEquals("javascript:qddk('a2','30.5,114.3')", TestApp.lastUrl(activity));
    }
}
