package com.elronia.ng.oyostatecrimealertsystem;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dialog that asks for a contact's name and phone number and hands them to the activity that
 * opened it, which implements OnContactEnteredListener.
 */
public class add_ne {
    public interface OnContactEnteredListener {
        void onContactEntered(String name, String phone_number);
    }

    /**
     * This is a method, not a constructor: call it as new add_ne().add_ne(...). Only the name is
     * prefilled; the phone field starts empty.
     */
    public void add_ne(final Activity activity, String name, boolean cancelable, String button_text) {
        final Dialog dialog = open(activity, R.layout.dialog_add_ne, cancelable, button_text);
        final EditText full_name = dialog.findViewById(R.id.full_name);
        final EditText phone_number = dialog.findViewById(R.id.phone_number);
        full_name.setText(name);
        dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity must implement add_ne.OnContactEnteredListener, or this cast throws
                // ClassCastException.
                dialog.dismiss();
                ((OnContactEnteredListener) activity).onContactEntered(full_name.getText().toString(),
                        phone_number.getText().toString());
            }
        });
    }

    /**
     * Shows a dialog with the given layout, whose button, R.id.save, is labelled button_text. An
     * outside touch closes it only when cancelable is true.
     */
    static Dialog open(Activity activity, int layout, boolean cancelable, String button_text) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain a Button with the id R.id.save, or the cast and setText below
        // fail.
        dialog.setContentView(layout);
        // This covers only a touch outside; the Back key still closes the dialog either way.
        dialog.setCanceledOnTouchOutside(cancelable);
        ((Button) dialog.findViewById(R.id.save)).setText(button_text);
        dialog.show();
        return dialog;
    }
}
