/*
 * Process-wide controller, built once from the application context. It loads config.properties
 * from assets into configProperties, which other classes read through getSystemProperty, and it
 * runs background actions whose answers are posted to handler. doAction starts a thread, upFile
 * posts the file as a multipart form, and send wraps the answer in JSON for the handler.
 */
package xt.crm.mobi.c.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Ctrler
{
    private static Ctrler instance;

    /**
     * Must be assigned before an action finishes, since send posts to it directly.
     */
    public Handler handler;
    /**
     * Public, so callers can override entries at run time. The tests point upFileURL at a local
     * server this way.
     */
    public Properties configProperties = new Properties();

    private Ctrler(Context context)
    {
        // A missing or unreadable file is only logged. The properties stay empty, and lookups
        // return null until entries are set.
        try (InputStream in = context.getAssets().open("config.properties"))
        {
            configProperties.load(in);
        }
        catch (IOException e)
        {
            Log.e("Ctrler", "config.properties", e);
        }
    }

    public static synchronized Ctrler getInstance(Context context)
    {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null)
        {
            instance = new Ctrler(context.getApplicationContext());
        }
        return instance;
    }

    public String getSystemProperty(String key)
    {
        return configProperties.getProperty(key);
    }

    /** Runs the named action off the main thread and hands its answer to handler. */
    public void doAction(final String action, final String file)
    {
        // Each call starts its own thread, which keeps the network request off the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Any other action name does nothing and sends no message.
                if ("action.doUpFile".equals(action))
                {
                    send("upfile", upFile(file));
                }
            }
        }).start();
    }

    private String upFile(String file)
    {
        // Builds one form part named upfile. Its filename is the path's last segment, and it is
        // declared as image/jpeg whatever the file holds.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upfile", new File(file).getName(),
                        RequestBody.create(new File(file), MediaType.get("image/jpeg")))
                .build();
        // The target address comes from the upFileURL config entry.
        Request request = new Request.Builder().url(getSystemProperty("upFileURL")).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute())
        {
            if (response.isSuccessful())
            {
                // The body is read inside try-with-resources, so the response is closed
                // afterwards.
                return response.body().string();
            }
        }
        catch (IOException e)
        {
            Log.e("Ctrler", "upFile", e);
        }
        // A non-2xx reply and an IOException both yield "{}", so the handler still gets a message.
        return "{}";
    }

    private void send(String name, String result)
    {
        try
        {
            // The message has what 0 and an obj like {"name":"upfile","result":"{...}"}, where
            // result stays a string rather than nested JSON.
            handler.obtainMessage(0, new JSONObject().put("name", name).put("result", result)).sendToTarget();
        }
        catch (JSONException e)
        {
            Log.e("Ctrler", name, e);
        }
    }
}
