/*
 * Personal details screen: onCreate binds the fields, reads user_id from default shared
 * preferences and calls get_personal_information. That call loads the stored profile into the form
 * and locks the name and phone fields. The save button sends only blood group, blood type, home
 * address and office address through update_information, and a "success" status opens
 * Profile_picture. Both requests show loading_dialog and dismiss it in their callbacks, and a null
 * response body is routed to onFailure, so the dialog still closes.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rhexgomez.typer.roboto.TyperRoboto;
import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;
import com.elronia.ng.oyostatecrimealertsystem.API.APIInterface;
import com.elronia.ng.oyostatecrimealertsystem.APIService.Personal_class;
import com.elronia.ng.oyostatecrimealertsystem.APIService.RegisterClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Personal_information extends AppCompatActivity {
    Button save_and_continue;
    APIInterface apiInterface;
    String user_id;
    TextView title, title_details;
    /**
     * Name and phone fields are filled from the server and disabled; the other four stay editable
     * and are the only ones sent on save.
     */
    EditText office_address,home_address , blood_group, blood_type
    ,last_name, first_name, phone_number;
    ViewDialog loading_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        title = findViewById(R.id.personal);
        getSupportActionBar().hide();
        title_details = findViewById(R.id.details);
        last_name = findViewById(R.id.last_name);
        first_name = findViewById(R.id.first_name);
        // The phone field is bound to the view id username.
        phone_number = findViewById(R.id.username);
        blood_type = findViewById(R.id.blood_type);
        blood_group = findViewById(R.id.blood_group);
        home_address = findViewById(R.id.home_address);
        office_address = findViewById(R.id.office_address);
        save_and_continue = findViewById(R.id.inButton);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        loading_dialog = new ViewDialog();
        title.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        title_details.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        last_name.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        first_name.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        phone_number.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        blood_type.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        blood_group.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        home_address.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        office_address.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        save_and_continue.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Needed by both requests, so it is read before the load call below.
        user_id = preferences.getString("user_id","");
        // The load request is issued while onCreate is still running; its response fills the
        // fields later, on the main thread.
        get_personal_information(user_id);
        save_and_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the four editable fields at click time, with blood group going to the
                // group parameter and blood type to type; first name, last name and phone number
                // are not sent.
                update_information(user_id, blood_group.getText().toString(), blood_type.getText().toString(),
                        home_address.getText().toString(), office_address.getText().toString() );
            }
        });


    }
    public void get_personal_information(String user_id) {
        loading_dialog.showDialog(Personal_information.this, false);
        // Action "get_user_information" for user_id.
        Call<Personal_class> register_call = apiInterface.doPersonalInformation("get_user_information", user_id);

        register_call.enqueue(new Callback<Personal_class>() {
            @Override
            public void onResponse(Call<Personal_class> call, Response<Personal_class> response) {
                // An error status leaves the body null, and it is handled as a failed request.
                Personal_class register = response.body();
                if (register == null) {
                    onFailure(call, null);
                    return;
                }
                String status = register.status;
                loading_dialog.dialog_dismis();
                // Only status "ok" fills the form; every other status shows the toast below.
                if (status.equals("ok")) {
                    if (!register .equals("")){
                        last_name.setText(register.last_name);
                        // Each name and phone field is disabled right after it is filled, so the
                        // user cannot change values that update_information never sends.
                        last_name.setEnabled(false);
                        first_name.setText(register.first_name);
                        first_name.setEnabled(false);
                        phone_number.setText(register.phone_number);
                        phone_number.setEnabled(false);
                        // The server's group and type fields go into the blood_group and
                        // blood_type views.
                        blood_group.setText(register.group);
                        blood_type.setText(register.type);
                        home_address.setText(register.home_address);
                        office_address.setText(register.office_address);
                    }
                } else {
                    Toast.makeText(Personal_information.this, "Incorrect username or password", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Personal_class> call, Throwable t) {
                loading_dialog.dialog_dismis();
                // If loading fails, the form keeps whatever it already held.
                Toast.makeText(Personal_information.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
    /**
     * Shows loading_dialog, posts the four editable values for user_id, and on "success" moves on
     * to Profile_picture.
     */
    public void update_information(String user_id, String group, String type,
                                 String home_address, String office_address) {
        loading_dialog.showDialog(Personal_information.this, false);
        // Action "update_personal_information"; arguments go in the order the method takes them:
        // user_id, group, type, home address, office address.
        Call<RegisterClass> register_call = apiInterface.doUpdatePersonal("update_personal_information",
                user_id, group, type, home_address, office_address);

        register_call.enqueue(new Callback<RegisterClass>() {
            @Override
            public void onResponse(Call<RegisterClass> call, Response<RegisterClass> response) {
                // An error status leaves the body null, and it is handled as a failed request.
                RegisterClass register = response.body();
                if (register == null) {
                    onFailure(call, null);
                    return;
                }
                String status = register.status;
                loading_dialog.dialog_dismis();
                // This activity is not finished, so it stays in the back stack under
                // Profile_picture.
                if (status.equals("success")) {
                    Toast.makeText(Personal_information.this, "Account updated", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Personal_information.this, Profile_picture.class);
                    startActivity(intent);
                } else {
                    // Any other status shows a generic error and keeps the user on the form.
                    Toast.makeText(Personal_information.this, "Error updating", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                loading_dialog.dialog_dismis();
                Toast.makeText(Personal_information.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
