/*
 * Shows the signed-in user's family contacts from the server and sends new ones to it. onCreate
 * reads user_id from the default shared preferences, wires the two buttons and then calls get_ne,
 * which fetches the list with the "get_family" action and either fills the RecyclerView or shows
 * the notification text. The add dialog reports back through onContactEntered, which hands the
 * values to add_contact. When the server answers "added", add_contact calls get_ne again, so the
 * whole list is fetched anew. Both requests go through Retrofit's enqueue, so their callbacks run
 * after the click or onCreate that started them has returned.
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

/**
 * Lists the family contacts stored for the signed-in user and adds new ones; add_ne reports a new
 * name and phone back through onContactEntered.
 */
public class Family_information extends AppCompatActivity implements add_ne.OnContactEnteredListener {
    RecyclerView commentList;
    TextView title,notification,title_details;
    Button add_ne,save_and_continue;
    APIInterface apiInterface;
    /**
     * Read once in onCreate from the "user_id" preference that Login writes; it is an empty string
     * if nothing was stored, and it is sent unchanged with both requests.
     */
    String user_id;
    /**
     * One dialog instance, created once and reused each time the add button is pressed.
     */
    add_ne add_dialog;
    /**
     * Shown only while add_contact waits for the server; each of its callback paths closes it
     * again.
     */
    ViewDialog loading_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_information);
        getSupportActionBar().hide();
        title=findViewById(R.id.personal);
        title_details=findViewById(R.id.details);
        // Must be built before get_ne runs at the end of onCreate, because that call uses it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        save_and_continue=findViewById(R.id.inButton);
        notification=findViewById(R.id.notification);
        add_ne=findViewById(R.id.inAdd);
        add_dialog= new add_ne();

        save_and_continue.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        notification.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        loading_dialog = new ViewDialog();
        title.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        title_details.setTypeface(TyperRoboto.ROBOTO_REGULAR());

        commentList = findViewById(R.id.comments_list);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        // A RecyclerView draws no rows without a layout manager, so this must be set before get_ne
        // attaches an adapter.
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        user_id=prefs.getString("user_id","");

        // Moves on to Medical without checking whether any contact was added.
        save_and_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Family_information.this, Medical.class);
                startActivity(intent);
            }
        });

        add_ne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty first value and false open the add dialog in its blank "Save" mode; the
                // entered values arrive in onContactEntered.
                add_dialog.add_ne(Family_information.this,"",false,"Save");
            }
        });
        // Called last, after apiInterface, user_id, commentList and notification are all set,
        // because the callback uses each of them.
        get_ne();

    }
    /**
     * A new neAdapter replaces the old one on each successful load, so calling this again after an
     * add redraws the full list.
     */
    public void get_ne(){

        Call<List<neModel>> call = apiInterface.doGetNeighbor(
                "get_family",user_id);

        call.enqueue(new Callback<List<neModel>>() {
            @Override
            public void onResponse(Call<List<neModel>> call, retrofit2.Response<List<neModel>> response) {
                try {
                    List<neModel> returnSign = response.body();
                    // A null body covers an error status or an empty reply, and both show the "no
                    // contacts" notice.
                    if (returnSign == null) {

                        Toast.makeText(Family_information.this, "No family contact registered", Toast.LENGTH_LONG).show();
                        notification.setVisibility(View.VISIBLE);

                    }
                    else {
                        // A list whose first item has status "Empty" counts as no contacts, so no
                        // adapter is set for it.
                        if(returnSign.get(0).getStatus().equals("Empty")){
                            Toast.makeText(Family_information.this, "No family contact information", Toast.LENGTH_LONG).show();
                            notification.setVisibility(View.VISIBLE);
                        }
                        else {
                            notification.setVisibility(View.GONE);
                            neAdapter adapter = new neAdapter(Family_information.this, returnSign);
                            commentList.setAdapter(adapter);
                        }
                    }
                } catch (NullPointerException e) {
                    Log.e("Quest", e.getMessage().toString());
                    call.cancel();
                }
            }
            @Override
            public void onFailure(Call<List<neModel>> call, Throwable t) {
                // Retrofit calls this when the request cannot be sent or the reply cannot be
                // converted, and the list already on screen stays as it is.
                Toast.makeText(Family_information.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    @Override
    public void onContactEntered(final String new_name, final String new_phone) {
        // The stored user_id is added here, so the dialog only has to supply the name and phone.
        add_contact(user_id,new_name,new_phone);
    }
    public  void add_contact(String userId,String new_name,String new_phone){
        // The dialog is shown before the request is queued. It is closed either in onFailure or,
        // once a body exists, before the status is checked.
        loading_dialog.showDialog(Family_information.this,false);
        Call<RegisterClass> call = apiInterface.doAddNe(
                "add_family",userId,new_name,new_phone);
        call.enqueue(new Callback<RegisterClass>() {
            @Override
            public void onResponse(Call<RegisterClass> call, retrofit2.Response<RegisterClass> response) {
                        // An error status leaves the body null, and it is handled as a failed request.
                        RegisterClass returnSign = response.body();
                        if (returnSign == null) {
                            // onFailure is reused here so that the loading dialog still closes and
                            // the network toast is shown. It never reads its Throwable, so passing
                            // null does no harm.
                            onFailure(call, null);
                            return;
                        }
                        String status = returnSign.status;
                        loading_dialog.dialog_dismis();
                        if (status.equals("added")) {
                            // The list is fetched again from the server instead of adding the new
                            // row locally.
                            get_ne();
                        }
                       else if (status.equals("exist")) {
                            Toast.makeText(Family_information.this, "This phone number is already added to you family list.", Toast.LENGTH_LONG).show();

                        }


            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                loading_dialog.dialog_dismis();
                Toast.makeText(Family_information.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
