/*
 * Tests WeChat login, pay and share end to end through the JavaScript bridge of the activity that
 * TestApp starts. A test makes WeChat look installed by adding the package com.tencent.mm to
 * Robolectric's package manager. It then calls a bridge method, checks the intent the app sends to
 * that package, and builds an entry activity with an answer intent to play WeChat's reply. Finally
 * it checks the URL the WebView loads next. For login, OkGo's shared HTTP client is pointed at the
 * local MockWebServer, so resetClient puts a plain client back after each test.
 */
package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dlszywz1643842.R;
import com.dlszywz1643842.wxapi.WXEntryActivity;
import com.dlszywz1643842.wxapi.WXPayEntryActivity;
import com.lzy.okgo.OkGo;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, pay and share; a local server plays WeChat's API, the entry activities its app's answers. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest
{
    @Rule
    public final MockWebServer server = new MockWebServer();

    @After
    public void resetClient()
    {
        OkGo.getInstance().setOkHttpClient(new OkHttpClient());
    }

    private static void installWeChat()
    {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once the package is added, getPackageInfo for com.tencent.mm succeeds, and that lookup
        // is the app's only check that WeChat is installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static Intent sentToWeChat(EV123Activity activity)
    {
        // Takes the oldest started activity that has not yet been taken, so each call checks one
        // new request. If nothing was started, it throws a NullPointerException on getPackage.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        return request;
    }

    private static void answer(Class<? extends android.app.Activity> entry, Intent answer)
    {
        // Only create is called, so the entry activity gets onCreate with the answer intent and
        // nothing later in its lifecycle; idling the main looper then runs anything it posted.
        Robolectric.buildActivity(entry, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginExchangesWeChatCodeAndOpensSendUrl() throws Exception
    {
        EV123Activity activity = TestApp.start();
        TestApp.bridge(activity).wxLogin(TestApp.HOME + "/mx/");
        // Without the package, the bridge only shows this toast and starts nothing, which is why
        // install comes after this first call.
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        installWeChat();
        TestApp.bridge(activity).wxLogin(TestApp.HOME + "/mx/");
        Intent auth = sentToWeChat(activity);
        assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
        assertEquals("login_state", auth.getStringExtra("state"));

        // MockWebServer serves replies in queue order, so the token reply must come before the
        // user-info reply, matching the order the app requests them.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"T\",\"openid\":\"O\"}"));
        server.enqueue(new MockResponse().setBody("{\"openid\":\"O\",\"nickname\":\"N\",\"headimgurl\":\"H\",\"sex\":1,"
                + "\"city\":\"C\",\"unionid\":\"U\",\"province\":\"P\",\"country\":\"CN\"}"));
        // Every request is rewritten to plain http on the mock server's host and port, keeping its
        // path and query, so the real WeChat host is never contacted and takeRequest can check the
        // paths.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http")
                        .host(server.getHostName()).port(server.getPort()).build()).build())).build());
        answer(WXEntryActivity.class, new Intent().putExtra("type", "auth").putExtra("code", "C"));
        // The two HTTP replies arrive on OkHttp threads, so the test polls until the WebView loads
        // wxlogin.php instead of asserting at once.
        TestApp.waitFor(() -> TestApp.lastUrl(activity).startsWith(TestApp.HOME + "/mx/wxlogin.php"));

        // The code C from the answer intent feeds the token request; T and O from the token reply
        // then feed the user-info request.
        assertEquals("/sns/oauth2/access_token?appid=wx_placeholder_appid&secret=placeholder_secret&code=C"
                + "&grant_type=authorization_code", server.takeRequest().getPath());
        assertEquals("/sns/userinfo?access_token=T&openid=O&lang=zh_CN", server.takeRequest().getPath());
        // For example, openid O, nickname N, token T and icon H come from the two replies, and
        // preurl is the URL given to wxLogin, URL-encoded.
        assertEquals(TestApp.HOME + "/mx/wxlogin.php?from=app&openid=O&nickname=N&token=T&icon=H&preurl="
                + URLEncoder.encode(TestApp.HOME + "/mx/", "UTF-8") + "&sex=1&city=C&unionid=U&province=P&country=CN",
                TestApp.lastUrl(activity));
    }

    @Test
    public void payGoesToWeChatAndOnlySuccessOpensNotifyUrl() throws Exception
    {
        installWeChat();
        EV123Activity activity = TestApp.start();
        String order = "{\"appid\":\"wxa\",\"partnerid\":\"pa\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":1700000000,\"sign\":\"s\",\"notify_url\":\"" + TestApp.HOME + "/paid\","
                + "\"return_code\":\"SUCCESS\",\"return_msg\":\"OK\",\"total_fee\":\"1\"}";
        // The order reaches the bridge URL-encoded; its numeric timestamp 1700000000 arrives in
        // the request as the string "1700000000".
        TestApp.bridge(activity).wxPay(URLEncoder.encode(order, "UTF-8"));
        Intent pay = sentToWeChat(activity);
        assertEquals("pp", pay.getStringExtra("prepayId"));
        assertEquals("Sign=WXPay", pay.getStringExtra("packageValue"));
        assertEquals("1700000000", pay.getStringExtra("timeStamp"));

        // errCode -2 is not ERR_OK, so no new page loads and the last URL stays the home page.
        answer(WXPayEntryActivity.class, new Intent().putExtra("type", "pay").putExtra("errCode", -2));
        assertEquals(TestApp.HOME, TestApp.lastUrl(activity));
        // With no errCode extra, the answer reads as ERR_OK, so this counts as success and
        // notify_url is loaded.
        answer(WXPayEntryActivity.class, new Intent().putExtra("type", "pay"));
        assertEquals(TestApp.HOME + "/paid", TestApp.lastUrl(activity));
    }

    @Test
    public void sharePopupSendsPageToFriendsAndCloses()
    {
        installWeChat();
        EV123Activity activity = TestApp.start();
        TestApp.bridge(activity).share("T", "C", "/sdcard/i.png", TestApp.HOME + "/a");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.share_friend).performClick();
        Intent share = sentToWeChat(activity);
        assertEquals("T", share.getStringExtra("title"));
        assertEquals("C", share.getStringExtra("description"));
        assertEquals(TestApp.HOME + "/a", share.getStringExtra("webpageUrl"));
        // 0 is WXSceneSession, meaning the share_friend button sends to a chat rather than the
        // timeline; the default of -1 makes a missing extra fail.
        assertEquals(0, share.getIntExtra("scene", -1));

        popup.getContentView().findViewById(R.id.share_close).performClick();
        assertFalse(popup.isShowing());
    }
}
