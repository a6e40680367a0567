/*
 * Directory check and directory creation for a path string.
 */
package xt.crm.mobi.o.util;

import java.io.File;

public class FileUtil
{
    public static boolean isExistDir(String path)
    {
        return new File(path).isDirectory();
    }

    public static boolean createDirs(String path)
    {
        // mkdirs returns false when the directory already exists, as well as on failure.
        return new File(path).mkdirs();
    }
}
