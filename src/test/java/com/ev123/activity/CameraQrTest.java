/*
 * Robolectric tests for two bridge links that open other activities for a result. In the camera
 * test, takePhoto loads ev123:camera, checks the capture intent, writes a small JPEG where that
 * intent asked, and returns RESULT_OK; MockWebServer then answers the upload. The scanner test
 * feeds CaptureActivity results and checks which scanned addresses are loaded and which only give
 * a toast.
 */
package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import xt.crm.mobi.c.base.Ctrler;

/** ev123:camera uploads the photo; ev123:qrcode loads allowed codes. */
@RunWith(RobolectricTestRunner.class)
public class CameraQrTest
{
    @Rule
    public final MockWebServer server = new MockWebServer();

    /** Plays the phone's media store: a scanned file's Uri is the file's own. */
    public static class MediaStoreStandIn extends ContentProvider
    {
        @Override
        public Bundle call(String method, String arg, Bundle extras)
        {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void takePhoto(EV123Activity activity) throws Exception
    {
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        activity.loadurl(TestApp.webView(activity), "ev123:camera");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity is expected to ask the camera to save into ev123/temp/new.jpg under
        // external storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/ev123/temp/new.jpg", photo.getPath());
        try (FileOutputStream out = new FileOutputStream(photo.getPath()))
        {
            // A real 64x48 JPEG is written so the activity can decode and compress it; an empty
            // file would not decode.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Hands the capture result back with no data intent, since the photo already sits at
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void cameraPhotoIsUploadedAndPageOpensAnswer() throws Exception
    {
        // The first upload answer has res 1 and a url. The second has res 0 and is used for the
        // failing upload below.
        server.enqueue(new MockResponse().setBody("{\"res\":1,\"url\":\"https://www.vendor-site.example/photo\"}"));
        server.enqueue(new MockResponse().setBody("{\"res\":0}"));
        EV123Activity activity = TestApp.start();
        // The test and the activity share the Ctrler singleton, so changing this property sends
        // the upload to the mock server.
        Ctrler.getInstance(activity).configProperties.setProperty("upFileURL", server.url("/up").toString());
        takePhoto(activity);
        // The upload and its answer run on another thread, so the test polls until the page has
        // moved.
        TestApp.waitFor(() -> (TestApp.HOME + "/photo").equals(TestApp.lastUrl(activity)));
        assertEquals(TestApp.HOME + "/photo", TestApp.lastUrl(activity));
        String upload = server.takeRequest().getBody().readUtf8();
        // The multipart filename is compress.jpg rather than new.jpg, which shows that a
        // compressed copy is what gets sent.
        assertTrue(upload.contains("filename=\"compress.jpg\""));

        takePhoto(activity);
        // With the res 0 answer, the page is expected to stay put while a second toast appears.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, server.getRequestCount());
        assertEquals(TestApp.HOME + "/photo", TestApp.lastUrl(activity));

        // Drains the second recorded request so that the timed takeRequest below only sees new
        // ones.
        server.takeRequest();
        activity.loadurl(TestApp.webView(activity), "ev123:camera");
        // A cancelled capture must not trigger an upload. The one-second takeRequest returning
        // null shows that no third request arrived.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void scannerResultLoadsAllowedPortalsOnly()
    {
        EV123Activity activity = TestApp.start();
        activity.loadurl(TestApp.webView(activity), "ev123:qrcode");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // 104 is the request code the activity is expected to use for the scanner.
        assertEquals(104, scan.requestCode);

        // The same scan intent is reused; only the result data differs between the two deliveries.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qrCode", "http://portal-two.example/shop?id=9"));
        // An allowed address gives the loading toast and is loaded as it stands, query included.
        assertEquals("正在加载信息", ShadowToast.getTextOfLatestToast());
        assertEquals("http://portal-two.example/shop?id=9", TestApp.lastUrl(activity));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qrCode", "http://elsewhere.example/x"));
        // An address on another host gives the invalid-code toast, and the page stays on the
        // earlier address.
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        assertEquals("http://portal-two.example/shop?id=9", TestApp.lastUrl(activity));
    }
}
