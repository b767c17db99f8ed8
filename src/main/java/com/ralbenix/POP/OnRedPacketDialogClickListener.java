/*
 * Declares two callbacks, one for a close click and one for an open click.
 */
package com.ralbenix.POP;

public interface OnRedPacketDialogClickListener {
    void onCloseClick();

    void onOpenClick();
}
