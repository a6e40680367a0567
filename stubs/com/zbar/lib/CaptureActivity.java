/* Stand-in for the ZBar camera QR scanner (com.zbar.lib.CaptureActivity), a device: it scans nothing and finishes.
 * Its answer, the extra "qrCode", is played as the activity result. */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Finishes at once with no result, unlike the real scanner, which opens the camera.
        finish();
    }
}
