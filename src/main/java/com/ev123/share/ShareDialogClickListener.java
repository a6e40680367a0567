/*
 * Callback for share popup actions that send nothing. ShareUtils passes 0 when the close button is
 * tapped.
 */
package com.ev123.share;

public interface ShareDialogClickListener
{
    /** action 0: close */
    void otherAction(int action);
}
