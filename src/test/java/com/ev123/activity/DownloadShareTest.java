/*
 * Robolectric tests for the bridge's downLoadFile and shareImgList calls against a MockWebServer.
 * They expect a progress dialog during a download, a completion dialog naming the save folder,
 * pictures saved under DCIM/Camera, toasts on HTTP errors, and a multi-image send aimed at the
 * WeChat timeline screen. Answers are served in the order the requests arrive, so the enqueue
 * order in each test must match its calls.
 */
package com.ev123.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bridge downLoadFile and shareImgList against a local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadShareTest
{
    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * The body goes through an okio Buffer, so the served bytes are exactly the UTF-8 bytes of the
     * text.
     */
    private static MockResponse bytes(String text)
    {
        return new MockResponse().setBody(new Buffer().writeUtf8(text));
    }

    @Test
    public void downloadShowsProgressAndSavesInAppFolder() throws Exception
    {
        server.enqueue(bytes("%PDF-1.4 test"));
        EV123Activity activity = TestApp.start();
        TestApp.bridge(activity).downLoadFile(server.url("/docs/a.pdf").toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The ProgressDialog is expected to be showing as soon as the call returns, while the
        // transfer runs elsewhere.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // ProgressDialog is an AlertDialog, so the wait ends once a newer, non-progress alert has
        // replaced it as the latest.
        TestApp.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        // Non-picture files land in a folder named after the app package, under external storage.
        String folder = Environment.getExternalStorageDirectory() + "/dlszywz1643842";
        assertEquals("文件下载完成,文件保存在 " + folder, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Compares raw bytes, so any change in encoding or any truncation fails the test.
        assertArrayEquals("%PDF-1.4 test".getBytes(), Files.readAllBytes(new File(folder, "a.pdf").toPath()));
    }

    @Test
    public void picturesGoToCameraFolderAndErrorsToast() throws Exception
    {
        server.enqueue(bytes("png"));
        // Two 404 answers: one for the missing PDF download and one for the image that the share
        // call fetches.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        EV123Activity activity = TestApp.start();
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.png");
        TestApp.bridge(activity).downLoadFile(server.url("/p.png").toString());
        // A .png download is expected in DCIM/Camera instead of the app folder.
        TestApp.waitFor(picture::exists);
        assertTrue(picture.exists());

        TestApp.bridge(activity).downLoadFile(server.url("/gone.pdf").toString());
        // Waits for the download-error toast, which is the first toast in this test.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载出错,请重试!", ShadowToast.getTextOfLatestToast());
        TestApp.bridge(activity).shareImgList("{\"imgurls\":[\"" + server.url("/none.png") + "\"],\"desc\":\"d\"}");
        // The share's failed fetch adds the second toast.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("加载失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageListCountsUpThenGoesToWeChatTimeline() throws Exception
    {
        server.enqueue(bytes("one"));
        server.enqueue(bytes("two"));
        EV123Activity activity = TestApp.start();
        TestApp.bridge(activity).shareImgList("{\"imgurls\":[\"" + server.url("/1.jpg") + "\",\""
                + server.url("/2.jpg") + "\"],\"desc\":\"d\"}");
        // The loading dialog is shown asynchronously, so the test waits for it before reading it.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The counter text reads done/total, so it shows 2/2 once both images have been fetched.
        assertEquals("处理中2/2", shadowOf(loading).getMessage());
        // The started intent is a chooser that wraps the real send intent under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The send targets the timeline screen inside WeChat directly, carrying both pictures as
        // streams and desc as Kdescription.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("d", send.getStringExtra("Kdescription"));
    }
}
