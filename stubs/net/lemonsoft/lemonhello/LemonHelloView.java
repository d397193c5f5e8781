/*
 * Stand-in for LemonHelloView of the net.lemonsoft.lemonhello dialog library: the shown dialog as
 * the action delegates get it; hide() dismisses it.
 */
package net.lemonsoft.lemonhello;

import android.app.Dialog;

public class LemonHelloView {

    private final Dialog dialog;

    LemonHelloView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void hide() {
        dialog.dismiss();
    }
}
