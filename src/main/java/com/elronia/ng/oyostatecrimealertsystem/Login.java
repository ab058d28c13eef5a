/*
 * Signs a user in with a phone number and password and records the session in the default shared
 * preferences. The login button checks that neither field is empty and then calls login, which
 * posts both values with the "login" action. On status "correct", the returned user_id and an
 * is_login value of "yes" are saved, and MainActivity is opened. Family_information later reads
 * user_id from those preferences. Any other status shows a wrong-credentials toast, and a failed
 * request or a reply without a body shows a network toast.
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
import com.elronia.ng.oyostatecrimealertsystem.APIService.Sign_in;

import retrofit2.Call;
import retrofit2.Callback;

public class Login extends AppCompatActivity {
    EditText phone_number,password;
    Button login;
    TextView register;
    String user_id="";
    APIInterface apiInterface;
    ViewDialog loading_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        phone_number=findViewById(R.id.username);
        password=findViewById(R.id.password);
        login=findViewById(R.id.inButton);
        register=findViewById(R.id.txt_signin);
        getSupportActionBar().hide();

        apiInterface = APIClient.getClient().create(APIInterface.class);
        loading_dialog = new ViewDialog();

        register.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        phone_number.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        password.setTypeface(TyperRoboto.ROBOTO_REGULAR());


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Login.this, Register.class);
                startActivity(intent);

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is rejected, so input made of spaces alone still goes to
                // the server.
                if (phone_number.getText().toString().equals("") || password.getText().toString().equals(""))
                    Toast.makeText(Login.this, "Enter your username and password", Toast.LENGTH_LONG).show();
                else {
                    login(phone_number.getText().toString(), password.getText().toString());

                }
            }
        });

    }

    public void login(String phone_number,String password){
        // The loading dialog is shown before the request is queued and is closed on every callback
        // path, either just below or in onFailure.
        loading_dialog.showDialog(this,false);
        Call<Sign_in> call = apiInterface.doLoginCode(
                "login",phone_number,password);
        call.enqueue(new Callback<Sign_in>() {
            @Override
            public void onResponse(Call<Sign_in> call, retrofit2.Response<Sign_in> response) {
                // An error status leaves the body null, and it is handled as a failed request.
                Sign_in returnSign = response.body();
                if (returnSign == null) {
                    // Passing the work to onFailure closes the loading dialog and shows the
                    // network message. The null Throwable is never read there.
                    onFailure(call, null);
                    return;
                }
                String status = returnSign.status;
                loading_dialog.dialog_dismis();
                    if (status.equals("correct")) {
                        if(!returnSign.equals("")) {
                            String user_id = returnSign.user_id;
                            SharedPreferences.Editor editor;
                            // apply writes to disk in the background, but the in-memory
                            // preferences change at once, so the next activity can already read
                            // the new user_id.
                            editor = PreferenceManager.getDefaultSharedPreferences(Login.this).edit(); // we edit the default editor of application
                            editor.putString("is_login", "yes");
                            editor.putString("user_id", user_id);
                            editor.apply();
                            Intent intent1 = new Intent(Login.this, MainActivity.class);
                            // Login is not finished here, so it stays below MainActivity on the
                            // back stack.
                            startActivity(intent1);
                        }
                    }

                    else {
                        // Every status other than "correct" lands here, including unexpected ones,
                        // and each is reported as wrong credentials.
                        Toast.makeText(Login.this, "Incorrect username or password", Toast.LENGTH_LONG).show();

                }


            }
            @Override
            public void onFailure(Call<Sign_in> call, Throwable t) {
                // The dialog is closed first so that the user can enter their details again after
                // the toast.
                loading_dialog.dialog_dismis();
                Toast.makeText(Login.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
