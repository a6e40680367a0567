/* Stand-in for OkGo's FileCallback (see com.lzy.okgo.OkGo): the body written to folder/name, with progress. */
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileCallback extends AbsCallback<File>
{
    private final String folder;
    private final String fileName;

    /** The download folder of external storage, named after the URL. */
    public FileCallback()
    {
        this(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), null);
    }

    public FileCallback(String folder, String fileName)
    {
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException
    {
        List<String> segments = response.request().url().pathSegments();
        // The name comes only from the URL's last path segment; OkGo's own FileCallback tries the
        // Content-Disposition header first.
        File file = new File(folder, fileName != null ? fileName : segments.get(segments.size() - 1));
        file.getParentFile().mkdirs();
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file))
        {
            for (int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
                done += n;
                final Progress progress = new Progress();
                progress.fraction = total > 0 ? (float) done / total : 0;
                // One progress update per buffer read; OkGo throttles its progress updates to a
                // refresh interval.
                OkGo.runOnMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        downloadProgress(progress);
                    }
                });
            }
        }
        return file;
    }
}
