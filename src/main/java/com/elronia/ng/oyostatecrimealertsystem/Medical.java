/*
 * Medical contacts screen: onCreate binds the views, reads user_id from default shared preferences
 * and calls get_me. get_me fetches the list for that id and either shows the notification text or
 * fills the RecyclerView through meAdapter. The add button opens the add_me dialog, and the number
 * entered there comes back through onContactEntered to add_contact. add_contact posts the number
 * and, on status "added", calls get_me again so the list is reloaded. The save button stores
 * "is_new" as "1" and moves on to MainActivity.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rhexgomez.typer.roboto.TyperRoboto;
import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;
import com.elronia.ng.oyostatecrimealertsystem.API.APIInterface;
import com.elronia.ng.oyostatecrimealertsystem.APIService.RegisterClass;
import com.elronia.ng.oyostatecrimealertsystem.APIService.meModel;
import com.elronia.ng.oyostatecrimealertsystem.adapter.meAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that lists the user's medical contacts, fetched from the server by the stored user_id,
 * and adds new ones through the add_me dialog. It implements add_me.OnContactEnteredListener so the
 * dialog can hand the entered phone number back here.
 */
public class Medical extends AppCompatActivity implements add_me.OnContactEnteredListener{
    /**
     * Gets its layout manager once in onCreate, and a fresh meAdapter each time get_me receives
     * real rows.
     */
    RecyclerView commentList;
    APIInterface apiInterface;
    TextView notification, title, title_details;
    ViewDialog loading_dialog;
    Button save_and_continue;
    add_me add_dialog;
    /**
     * Read once in onCreate with "" as the default; both get_me and add_contact send this value.
     */
    String user_id;
    /**
     * Shares its name with the add_me dialog class; in new add_me() below, a type is expected
     * after new, so the name means the class.
     */
    Button add_me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        getSupportActionBar().hide();
        title = findViewById(R.id.personal);
        title_details = findViewById(R.id.details);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        save_and_continue = findViewById(R.id.inButton);
        notification = findViewById(R.id.notification);
        add_me = findViewById(R.id.inAdd);
        add_dialog = new add_me();
        save_and_continue.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        notification.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        loading_dialog = new ViewDialog();
        title.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        title_details.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        commentList = findViewById(R.id.comments_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Must be read before get_me runs at the end of onCreate, since get_me sends this field.
        user_id = preferences.getString("user_id","");
        save_and_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Medical.this, "Thank you for your time" , Toast.LENGTH_LONG).show();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                // apply writes to the same default preferences in the background, so the click is
                // not blocked before MainActivity starts.
                editor.putString("is_new", "1");
                editor.apply();
                Intent intent = new Intent(Medical.this, MainActivity.class);
                startActivity(intent);
            }
        });
        add_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is opened with an empty initial value, false and the label "Save";
                // the chosen number comes back through onContactEntered.
                add_dialog.add_me(Medical.this, "", false, "Save");
            }
        });
        // Called last, after commentList, notification and user_id are set, because its callback
        // uses all three.
        get_me();

    }

    public void get_me(){
        // Asks for action "get_medical"; Retrofit delivers the callback on the Android main
        // thread, so it can change views directly.
        Call<List<meModel>> call = apiInterface.doGetMedical("get_medical", user_id);
        call.enqueue(new Callback<List<meModel>>() {
            @Override
            public void onResponse(Call<List<meModel>> call, Response<List<meModel>> response) {
                try {
                    List<meModel> jsonreponce = response.body();
                    // A null body, as from an error status, is shown the same way as having no
                    // records.
                    if (jsonreponce == null) {
                        Toast.makeText(Medical.this, "No medical record found", Toast.LENGTH_LONG).show();
                        notification.setVisibility(View.VISIBLE);
                    } else {
                        // The server marks "no records" with a list whose first item has status
                        // "Empty"; any other first status is treated as real data, and the whole
                        // list goes to the adapter.
                        if (jsonreponce.get(0).getStatus().equals("Empty")) {
                            Toast.makeText(Medical.this, "No medical record found", Toast.LENGTH_LONG).show();
                            notification.setVisibility(View.VISIBLE);
                        } else {
                            notification.setVisibility(View.GONE);
                            meAdapter adapter = new meAdapter(Medical.this, jsonreponce);
                            commentList.setAdapter(adapter);
                        }
                    }
                }
                catch (NullPointerException me){
                    // Reached when a null turns up while reading the body, for example a first
                    // item whose getStatus() returns null; the views are left as they were.
                    Log.e("Quest",me.getMessage().toString());
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call<List<meModel>> call, Throwable t) {
                // Only a transport failure lands here; the notification and any list already shown
                // stay as they were.
                Toast.makeText(Medical.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
    @Override
    public void onContactEntered(String phone_number) {
        // The stored user_id is used; the dialog supplies only the phone number.
        add_contact(user_id,phone_number);
    }

    public void add_contact(String user_id, String phone_number) {
        // Dismissed on every path below: directly in onResponse, or in onFailure, which a null
        // body also reaches.
        loading_dialog.showDialog(Medical.this, false);
        Call<RegisterClass> register_call = apiInterface.doAddMe("add_medical", user_id, phone_number);
        register_call.enqueue(new Callback<RegisterClass>() {
            @Override
            public void onResponse(Call<RegisterClass> call, Response<RegisterClass> response) {
                // An error status leaves the body null, and it is handled as a failed request.
                RegisterClass register = response.body();
                if (register == null) {
                    // t is passed as null, and onFailure never reads it.
                    onFailure(call, null);
                    return;
                }
                String status = register.status;
                loading_dialog.dialog_dismis();
                // "added" reloads the full list through get_me, "exist" only shows a toast, and
                // any other status just closes the dialog.
                if (status.equals("added")) {
                    get_me();
                } else if (status.equals("exist")){
                    Toast.makeText(Medical.this, "This phone number is already added to you family list.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                loading_dialog.dialog_dismis();
                Toast.makeText(Medical.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
