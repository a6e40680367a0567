/*
 * Two small file operations on a path string.
 */
package com.ev123.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtil
{
    public static boolean isExistFile(String path)
    {
        // isFile is false for directories and for missing paths.
        return new File(path).isFile();
    }

    public static boolean createFile(String path)
    {
        try
        {
            // createNewFile returns false when the file already exists. An IOException, such as
            // one for a missing parent directory, is logged with the path and also yields false.
            return new File(path).createNewFile();
        }
        catch (IOException e)
        {
            Log.e("FileUtil", path, e);
            return false;
        }
    }
}
