/*
 * Wraps a ProgressDialog in a DialogFragment whose message can be changed before or after the
 * dialog exists.
 */
package com.ev123.customview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/** A spinner with a line of tips. */
public class LoadingDialog extends DialogFragment
{
    private String tips = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(tips);
        return dialog;
    }

    /**
     * The text is kept in tips so that onCreateDialog uses it if the dialog is built later. A
     * dialog that already exists is updated in place.
     */
    public void setTips(String tips)
    {
        this.tips = tips;
        if (getDialog() != null)
        {
            ((ProgressDialog) getDialog()).setMessage(tips);
        }
    }
}
