/*
 * Creates an account from the sign-up form. A tap first checks that the four text fields are
 * filled, then sends them with the chosen gender in one asynchronous call, holding the
 * non-cancelable loading dialog until the reply. A "success" reply closes the screen; "exist"
 * means the phone number is taken and keeps the form open for another try. An empty body or a lost
 * connection gives the network message.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rhexgomez.typer.roboto.TyperRoboto;
import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;
import com.elronia.ng.oyostatecrimealertsystem.API.APIInterface;
import com.elronia.ng.oyostatecrimealertsystem.APIService.RegisterClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up screen opened from Login. Sends the new user's details to the server and, once the
 * account exists, returns to Login to sign in.
 */
public class Register extends AppCompatActivity {
    EditText last_name, first_name, phone_number, password;
    Spinner gender;
    Button register;
    APIInterface apiInterface;
    ViewDialog loading_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();
        last_name = findViewById(R.id.last_name);
        first_name = findViewById(R.id.first_name);
        // The field with id username holds the phone number, which becomes the user's sign-in
        // name.
        phone_number = findViewById(R.id.username);
        password = findViewById(R.id.password);
        gender = findViewById(R.id.gender);
        register = findViewById(R.id.inButton);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        loading_dialog = new ViewDialog();
        last_name.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        first_name.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        phone_number.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        password.setTypeface(TyperRoboto.ROBOTO_REGULAR());

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is compared with "" only, so a field holding just spaces passes the
                // check and is sent.
                if (last_name.getText().toString().equals("") || first_name.getText().toString().equals("")
                        || phone_number.getText().toString().equals("") || password.getText().toString().equals(""))
                    Toast.makeText(Register.this, "Fill in every field", Toast.LENGTH_LONG).show();
                else
                    register(last_name.getText().toString(), first_name.getText().toString(),
                            phone_number.getText().toString(), password.getText().toString(),
                            gender.getSelectedItem().toString());
            }
        });
    }

    public void register(String last_name, String first_name, String phone_number, String password, String gender) {
        loading_dialog.showDialog(this, false);
        // The first argument names the server action; the rest are sent in the order the form
        // lists them.
        Call<RegisterClass> call = apiInterface.doRegister("register", last_name, first_name, phone_number, password, gender);
        call.enqueue(new Callback<RegisterClass>() {
            @Override
            public void onResponse(Call<RegisterClass> call, Response<RegisterClass> response) {
                // Retrofit gives a null body for an error status, so such a reply is treated as a
                // network failure.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                loading_dialog.dialog_dismis();
                String status = response.body().status;
                if (status.equals("success")) {
                    Toast.makeText(Register.this, "Account created. Sign in with your phone number", Toast.LENGTH_LONG).show();
                    // Back to Login, which opened this screen.
                    finish();
                } else if (status.equals("exist")) {
                    // The form keeps its contents, so the user can change the phone number and tap
                    // again.
                    Toast.makeText(Register.this, "This phone number is already registered", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                // Cancelling the call after the dialog is dismissed stops any further work on it.
                loading_dialog.dialog_dismis();
                Toast.makeText(Register.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
