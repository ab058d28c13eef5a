/*
 * Neighbour contacts screen: onCreate binds the views, reads user_id from default shared
 * preferences and calls get_ne. get_ne fills the RecyclerView through neAdapter or shows the
 * notification text. The add_ne dialog returns a name and a phone number through onContactEntered,
 * and add_contact posts both. A status of "added" triggers get_ne again to reload the list. The
 * save button only opens Family_information and stores nothing.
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
import com.elronia.ng.oyostatecrimealertsystem.APIService.neModel;
import com.elronia.ng.oyostatecrimealertsystem.adapter.neAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The add_ne listener's callback here takes both a name and a phone number.
 */
public class Neighbor_information extends AppCompatActivity implements add_ne.OnContactEnteredListener{
    RecyclerView commentList;
    ViewDialog loading_dialog;
    APIInterface apiInterface;
    String user_id;
    Button save_and_continue;
    TextView notification, title, title_details;
    add_ne add_dialog;
    /**
     * Shares its name with the add_ne dialog class; new add_ne() in onCreate still builds the
     * dialog, because a type is expected after new.
     */
    Button add_ne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbor_information);
        getSupportActionBar().hide();
        title = findViewById(R.id.personal);
        title_details = findViewById(R.id.details);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        save_and_continue = findViewById(R.id.inButton);
        notification = findViewById(R.id.notification);
        add_ne = findViewById(R.id.inAdd);
        add_dialog = new add_ne();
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
        // Read before get_ne runs at the end of onCreate; a missing id falls back to "".
        user_id = preferences.getString("user_id","");
        save_and_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No preference is written before Family_information opens.
                Intent intent = new Intent(Neighbor_information.this, Family_information.class);
                startActivity(intent);
            }
        });
        add_ne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the dialog add_dialog, not the Button field named add_ne.
                add_dialog.add_ne(Neighbor_information.this, "", false, "Save");
            }
        });
        // Runs last, so commentList, notification and user_id exist when its callback fires.
        get_ne();

    }
    public void get_ne(){
        // Asks for action "get_ne"; Retrofit delivers the callback on the main thread, so it can
        // change views directly.
        Call<List<neModel>> call = apiInterface.doGetNeighbor("get_ne", user_id);
        call.enqueue(new Callback<List<neModel>>() {
            @Override
            public void onResponse(Call<List<neModel>> call, Response<List<neModel>> response) {
                try {
                    List<neModel> jsonreponce = response.body();
                    // A null body, as from an error status, is treated the same as having no
                    // neighbours.
                    if (jsonreponce == null) {
                        Toast.makeText(Neighbor_information.this, "No neighbor registered", Toast.LENGTH_LONG).show();
                        notification.setVisibility(View.VISIBLE);
                    } else {
                        // A first item with status "Empty" stands for an empty list; this path
                        // shows a different toast text from the null case, though both reveal the
                        // notification.
                        if (jsonreponce.get(0).getStatus().equals("Empty")) {
                            Toast.makeText(Neighbor_information.this, "No settings information", Toast.LENGTH_LONG).show();
                            notification.setVisibility(View.VISIBLE);
                        } else {
                            // Any other first status means real rows: the notification is hidden
                            // and a new neAdapter with the whole list replaces the previous one.
                            notification.setVisibility(View.GONE);
                            neAdapter adapter = new neAdapter(Neighbor_information.this, jsonreponce);
                            commentList.setAdapter(adapter);
                        }
                    }
                }
                catch (NullPointerException ne){
                    // A null met while reading the body, such as a null status, is logged under
                    // "Quest", and the call is cancelled without touching the views.
                    Log.e("Quest",ne.getMessage().toString());
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call<List<neModel>> call, Throwable t) {
                // A transport failure only shows a toast; the current list and notification state
                // are kept.
                Toast.makeText(Neighbor_information.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
    @Override
    public void onContactEntered(String name, String phone_number) {
        // Pairs the dialog's name and number with the stored user_id.
        add_contact(user_id,name,phone_number);
    }

    public void add_contact(String user_id, String name, String phone_number) {
        // Stays up until onResponse or onFailure dismisses it; a null body reaches onFailure, so
        // the dialog still closes.
        loading_dialog.showDialog(Neighbor_information.this, false);
        // Action "add_contact", carrying user_id, name and phone number in that order.
        Call<RegisterClass> register_call = apiInterface.doAddNe("add_contact", user_id, name, phone_number);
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
                // "added" reloads the list, "exist" only warns, and any other status just closes
                // the dialog.
                if (status.equals("added")) {
                    get_ne();
                } else if (status.equals("exist")){
                    Toast.makeText(Neighbor_information.this, "This phone number is already added to you neighbour list.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                loading_dialog.dialog_dismis();
                Toast.makeText(Neighbor_information.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
