/*
 * Path helpers for external storage, plus a picture shrinker that writes a smaller, lower-quality
 * JPEG copy.
 */
package com.ev123.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{
    public static String getInnerSDCardPath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static void setMkdir(String path)
    {
        new File(path).mkdirs();
    }

    public static String getFileNameFromUrl(String url)
    {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Writes the picture at src to dst as a smaller JPEG; dst stays as it is when src is no picture. */
    public static File compressFile(String src, String dst)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves both sides. For example, a 64x48 picture decodes as 32x24 and
        // uses a quarter of the memory.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null)
        {
            // decodeFile returns null for unreadable or non-picture input, and nothing is written
            // in that case.
            return new File(dst);
        }
        try (FileOutputStream out = new FileOutputStream(dst))
        {
            // Quality is 60 of 100. A write error is only logged, and the File for dst is returned
            // either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        catch (IOException e)
        {
            Log.e("FileUtils", dst, e);
        }
        return new File(dst);
    }
}
