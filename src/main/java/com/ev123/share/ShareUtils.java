/*
 * Builds the share popup and sends web page messages to WeChat. showShareDialog inflates
 * share_dialog and wires three buttons: the two share buttons call shareToWX with the chat scene
 * or the timeline scene, and close is reported to the caller's listener. shareToWX turns a
 * ShareEntity into a SendMessageToWX request and sends it through the IWXAPI held by ShareSDK.
 */
package com.ev123.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dlszywz1643842.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class ShareUtils
{
    /** The share popup, not yet shown: WeChat friends, moments, close. */
    public static PopupWindow showShareDialog(final Activity activity, final ShareEntity entity,
                                              final ShareDialogClickListener listener)
    {
        View view = activity.getLayoutInflater().inflate(R.layout.share_dialog, null);
        view.findViewById(R.id.share_friend).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareToWX(activity, entity, SendMessageToWX.Req.WXSceneSession);
            }
        });
        view.findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareToWX(activity, entity, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        view.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The popup does not dismiss itself here. Closing is left to the listener, which
                // receives action 0.
                listener.otherAction(0);
            }
        });
        // The final true makes the popup focusable. It spans the full width and wraps its content
        // height.
        return new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private static void shareToWX(Activity activity, ShareEntity entity, int scene)
    {
        // The message wraps a web page object that points at visitUrl.
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(entity.visitUrl));
        message.title = entity.title;
        message.description = entity.content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // WXSceneSession sends to a single chat and WXSceneTimeline sends to moments. The scene
        // comes from whichever button was tapped.
        req.scene = scene;
        // ShareSDK.getInstance reduces the activity to its application context, so shares reuse
        // the same registered api.
        ShareSDK.getInstance(activity).getWXApi().sendReq(req);
    }
}
