package com.elronia.ng.oyostatecrimealertsystem;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Dialog that asks for a medical contact's phone number and hands it to the activity that opened
 * it, which implements OnContactEnteredListener.
 */
public class add_me {
    public interface OnContactEnteredListener {
        void onContactEntered(String phone_number);
    }

    /**
     * This has a return type, so it is a method, not a constructor: call it as new
     * add_me().add_me(...).
     */
    public void add_me(final Activity activity, String phone, boolean cancelable, String button_text) {
        // The dialog is opened through add_ne.open, so the save label and outside-touch rule match
        // add_ne.
        final Dialog dialog = add_ne.open(activity, R.layout.dialog_add_me, cancelable, button_text);
        final EditText phone_number = dialog.findViewById(R.id.phone_number);
        phone_number.setText(phone);
        dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity must implement add_me.OnContactEnteredListener, not add_ne's, or
                // this cast throws ClassCastException.
                dialog.dismiss();
                ((OnContactEnteredListener) activity).onContactEntered(phone_number.getText().toString());
            }
        });
    }
}
