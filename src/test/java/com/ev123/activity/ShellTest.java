/*
 * Robolectric tests for the web shell activity. They cover the start page, the notification extra,
 * the progress bar and image blocking during loads, link routing, the no-network dialog, back key
 * handling, the file chooser, and the bridge calls for saved login, documents and toasts. Each
 * test starts the activity through TestApp and checks what the WebView loaded or which intent,
 * dialog or toast came out.
 */
package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, links, back key, file input and the bridge's saved login. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest
{
    @Test
    public void launcherOpensConfiguredUrl()
    {
        EV123Activity activity = TestApp.start();
        // Prints the loaded address to standard output; it does not affect the result.
        System.out.println("EV123Activity opened " + TestApp.lastUrl(activity));
        assertEquals(TestApp.HOME, TestApp.lastUrl(activity));
    }

    @Test
    public void imgurlOpensPageAndCancelsNotification()
    {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification first so the test can check that it was cleared.
        nm.notify(1, new Notification());
        // A non-empty imgurl extra replaces the home page as the first address loaded.
        EV123Activity activity = TestApp.open(new Intent(app, EV123Activity.class).putExtra("imgurl", TestApp.HOME + "/news"));
        assertEquals(TestApp.HOME + "/news", TestApp.lastUrl(activity));
        // Opening the page from the extra is expected to cancel every posted notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void pageLoadDrivesBarAndLazyImages()
    {
        EV123Activity activity = TestApp.start();
        WebView wv = TestApp.webView(activity);
        View pb = activity.findViewById(com.dlszywz1643842.R.id.pb);
        // Progress below 100 shows the bar. Idling the looper first runs any posted view updates.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pb.getVisibility());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        shadowOf(Looper.getMainLooper()).idle();
        // At 100 the bar is GONE, not merely invisible.
        assertEquals(View.GONE, pb.getVisibility());

        shadowOf(wv).getWebViewClient().onPageStarted(wv, TestApp.HOME, null);
        // Network images are blocked while a page loads and unblocked when it finishes.
        assertTrue(wv.getSettings().getBlockNetworkImage());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, TestApp.HOME);
        assertFalse(wv.getSettings().getBlockNetworkImage());
    }

    @Test
    public void linksGoToSystemOrWebView()
    {
        EV123Activity activity = TestApp.start();
        WebView wv = TestApp.webView(activity);
        // tel: links go to the system as ACTION_VIEW, with the original address as data.
        activity.loadurl(wv, "tel:10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        activity.loadurl(wv, "baidumap://map/marker?location=1,2");
        // A baidumap link with no app able to take it ends in the install toast.
        assertEquals("请安装百度地图APP", ShadowToast.getTextOfLatestToast());
        activity.loadurl(wv, "tbopen://" + TestApp.HOME + "/item");
        assertEquals(TestApp.HOME + "/item", TestApp.lastUrl(activity));
        // Plain web links clicked in the page stay inside the WebView.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, TestApp.HOME + "/list");
        assertEquals(TestApp.HOME + "/list", TestApp.lastUrl(activity));
    }

    @Test
    public void noNetworkDialogRetriesOnceNetworkIsBack()
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline start.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        EV123Activity activity = TestApp.start();
        // With no active network, nothing is loaded and the no-connection dialog appears.
        assertNull(TestApp.lastUrl(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有检测到网络连接!", shadowOf(dialog).getMessage());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The negative button retries, and with the network restored it loads the home page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestApp.HOME, TestApp.lastUrl(activity));
    }

    @Test
    public void backGoesBackQuitsHomeAndAsksTwice()
    {
        EV123Activity activity = TestApp.start();
        WebView wv = TestApp.webView(activity);
        // With no back history, the first back press only shows the press-again toast.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Home and then /page are pushed as history entries, so going back has somewhere to land.
        shadowOf(wv).pushEntryToHistory(TestApp.HOME);
        visit(wv, TestApp.HOME + "/page");
        // The key is consumed, and the WebView steps back to home without closing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(TestApp.HOME, wv.getUrl());
        assertFalse(activity.isFinishing());
        visit(wv, TestApp.HOME + "/mx/");
        // On a page under /mx/, the back key finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    /**
     * pushEntryToHistory feeds the shadow's back history and loadUrl sets the current address, so
     * both are needed to stage a visit.
     */
    private static void visit(WebView wv, String page)
    {
        shadowOf(wv).pushEntryToHistory(page);
        wv.loadUrl(page);
    }

    @Test
    public void fileChooserHandsPickOrCancelToPage()
    {
        EV123Activity activity = TestApp.start();
        EV123Activity.myWebChromeClient chrome =
                (EV123Activity.myWebChromeClient) shadowOf(TestApp.webView(activity)).getWebChromeClient();
        List<Uri> picked = new ArrayList<>();
        Uri file = Uri.parse("content://media/file/7");
        // The callback collects whatever Uri the chooser returns.
        chrome.openFileChooser(picked::add);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A picked file reaches the callback as its content Uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        // The overload that takes an accept type is tested too; its result is delivered on the
        // earlier chooser intent.
        chrome.openFileChooser(picked::add, "image/*");
        // A cancelled chooser still calls back, passing null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(file, picked.get(0));
        assertNull(picked.get(1));
    }

    @Test
    public void bridgeKeepsLoginOpensDocsAndShowsTips()
    {
        EV123Activity activity = TestApp.start();
        EV123Activity.WebAppInterface bridge = TestApp.bridge(activity);
        // The two values are stored and read back joined by a comma.
        bridge.setLocalInfo("u", "p");
        assertEquals("u,p", bridge.getLocalInfo());
        TestApp.webView(activity).loadUrl("https://elsewhere.example/page");
        // Once the WebView shows another host, the bridge returns just the comma instead of the
        // saved values.
        assertEquals(",", bridge.getLocalInfo());
        TestApp.webView(activity).loadUrl(TestApp.HOME + "/mx/");
        // exit is called on a home page under /mx/. The values are still empty afterwards, so no
        // saved login is left to read.
        bridge.exit();
        assertEquals(",", bridge.getLocalInfo());

        bridge.openDoc(TestApp.HOME + "/a.pdf");
        // openDoc hands the document address to the system as ACTION_VIEW.
        Intent doc = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        assertEquals(TestApp.HOME + "/a.pdf", doc.getDataString());
        // loginTips shows the text it receives as a toast, unchanged.
        bridge.loginTips("欢迎");
        assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
    }
}
