/*
 * Sets the onboarding profile picture. A tap asks any app that serves images for a picture, which
 * is previewed at once and then uploaded as an "image" resource. The URL Cloudinary returns is
 * sent with user_id to the server, and a "success" reply opens the next onboarding screen. The
 * loading dialog stays open from the start of the upload until the server's reply or a failure
 * dismisses it.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rhexgomez.typer.roboto.TyperRoboto;
import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;
import com.elronia.ng.oyostatecrimealertsystem.API.APIInterface;
import com.elronia.ng.oyostatecrimealertsystem.APIService.General;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Onboarding step after Personal_information: the picture the user picks is uploaded through
 * MediaManager, and its URL is saved as the profile picture before moving on to
 * Neighbor_information.
 */
public class Profile_picture extends AppCompatActivity {
    private static final int PICK_PICTURE = 1;
    ImageView picture;
    Button choose;
    APIInterface apiInterface;
    String user_id;
    ViewDialog loading_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture);
        getSupportActionBar().hide();
        picture = findViewById(R.id.picture);
        choose = findViewById(R.id.inButton);
        choose.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        apiInterface = APIClient.getClient().create(APIInterface.class);
        loading_dialog = new ViewDialog();
        // user_id is read once at creation and is "" if Login stored none.
        user_id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_id", "");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picking nothing returns a result other than RESULT_OK, and nothing is shown or uploaded.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The preview is shown before the upload, so it appears even if the upload or the
            // update then fails.
            picture.setImageURI(uri);
            new Upload(this, loading_dialog) {
                @Override
                public void onUploaded(String url) {
                    update_profile(user_id, url);
                }
            }.start(uri, "image");
        }
    }

    /**
     * The update call shows no dialog of its own; the dialog opened by Upload is still showing,
     * and every path below dismisses it.
     */
    public void update_profile(String user_id, String url) {
        Call<General> call = apiInterface.doUpdateProfile("update_profile", user_id, url);
        call.enqueue(new Callback<General>() {
            @Override
            public void onResponse(Call<General> call, Response<General> response) {
                // An error status leaves the body null, and the network message is shown as for a
                // failed connection.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                loading_dialog.dialog_dismis();
                if (response.body().status.equals("success")) {
                    // This screen is not finished, so Back from Neighbor_information returns here.
                    startActivity(new Intent(Profile_picture.this, Neighbor_information.class));
                } else {
                    Toast.makeText(Profile_picture.this, "Error updating", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<General> call, Throwable t) {
                loading_dialog.dialog_dismis();
                Toast.makeText(Profile_picture.this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
}
