package com.elronia.ng.oyostatecrimealertsystem;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog that a screen shows while a server call runs.
 */
public class ViewDialog {
    Dialog dialog;

    public void showDialog(Activity activity, boolean cancelable) {
        // A new Dialog replaces the field on every call, so dialog_dismis closes only the latest
        // one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setContentView(new ProgressBar(activity));
        dialog.show();
    }

    /**
     * This must follow showDialog, because dialog is null until then.
     */
    public void dialog_dismis() {
        dialog.dismiss();
    }
}
