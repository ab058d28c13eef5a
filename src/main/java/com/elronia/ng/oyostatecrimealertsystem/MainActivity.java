/*
 * Runs the signed-in user's alert screen. Each button reads the user_id or case_id kept in the
 * default shared preferences, makes one asynchronous Retrofit call and answers on the main thread
 * with a toast or the status text. While a call runs, the non-cancelable loading dialog blocks
 * further taps, and every reply path dismisses it. All four calls send a null body, which comes
 * with an error status, to the same handler as a lost connection. A video goes to Cloudinary
 * through Upload first, and only its returned URL reaches the server.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rhexgomez.typer.roboto.TyperRoboto;
import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;
import com.elronia.ng.oyostatecrimealertsystem.API.APIInterface;
import com.elronia.ng.oyostatecrimealertsystem.APIService.General;
import com.elronia.ng.oyostatecrimealertsystem.APIService.RegisterClass;
import com.elronia.ng.oyostatecrimealertsystem.APIService.Status_in;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen of a signed-in user. Until onboarding is finished (is_new "1", which Medical writes)
 * it sends the user to Personal_information. After that it raises an alert of the chosen case type
 * and starts OyoService to report the location for it, follows the case, sends a video of it, and
 * ends it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the camera app; onActivityResult acts only on this code.
     */
    private static final int RECORD_VIDEO = 1;
    Spinner case_type;
    Button raise, status, video, end;
    TextView case_status;
    APIInterface apiInterface;
    ViewDialog loading_dialog;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing is_new reads as "" and also redirects; returning before setContentView keeps
        // the views below from being looked up, and finish keeps Back from coming here.
        if (!preferences.getString("is_new", "").equals("1")) {
            startActivity(new Intent(this, Personal_information.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        case_type = findViewById(R.id.case_type);
        raise = findViewById(R.id.inButton);
        status = findViewById(R.id.status);
        case_status = findViewById(R.id.case_status);
        video = findViewById(R.id.video);
        end = findViewById(R.id.end);
        case_status.setTypeface(TyperRoboto.ROBOTO_REGULAR());
        // The Retrofit client is built once here from APIClient.BASE_URL, so changing BASE_URL
        // later affects only screens created after the change.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        loading_dialog = new ViewDialog();
        // OyoService can only read the location once the user has allowed it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);

        raise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case type is the spinner's visible text, for example "Kidnapping" for the
                // second item; user_id is "" if none was stored.
                new_case(preferences.getString("user_id", ""), case_type.getSelectedItem().toString());
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any case has been raised case_id is "", and the server then answers with
                // a status other than "ok", which shows "No alert raised".
                get_status(preferences.getString("case_id", ""));
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorded video comes back through onActivityResult with RECORD_VIDEO.
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_VIDEO);
            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end_case(preferences.getString("case_id", ""));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording gives a result other than RESULT_OK and is ignored.
        if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK) {
            // Upload shows the loading dialog; new_video sends no dialog of its own, and its reply
            // dismisses this one.
            new Upload(this, loading_dialog) {
                @Override
                public void onUploaded(String url) {
                    // case_id is read when the upload finishes, so the video is attached to
                    // whichever case is stored at that moment.
                    new_video(preferences.getString("case_id", ""), url);
                }
            }.start(data.getData(), "video");
        }
    }

    /**
     * Raises the case; its id is stored as case_id, with status "1" while OyoService reports the
     * location for it.
     */
    public void new_case(String user_id, String type) {
        loading_dialog.showDialog(this, false);
        Call<RegisterClass> call = apiInterface.doNewCase("new_case", user_id, type);
        call.enqueue(new Callback<RegisterClass>() {
            @Override
            public void onResponse(Call<RegisterClass> call, Response<RegisterClass> response) {
                // Retrofit leaves the body null for an error status such as 500, so that reply
                // shows the same network message as a failed connection.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                loading_dialog.dialog_dismis();
                RegisterClass register = response.body();
                if (register.status.equals("success")) {
                    // The stored case_id is what the status, video and end buttons send later.
                    preferences.edit().putString("case_id", register.id).putString("status", "1").apply();
                    startService(new Intent(MainActivity.this, OyoService.class));
                    Toast.makeText(MainActivity.this, "Alert raised", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Error raising the alert", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                network_error(call);
            }
        });
    }

    /**
     * On "ok" the reply's type and status are joined with ": ", for example "Kidnapping: active".
     */
    public void get_status(String case_id) {
        loading_dialog.showDialog(this, false);
        Call<Status_in> call = apiInterface.doGetStatus("get_status", case_id);
        call.enqueue(new Callback<Status_in>() {
            @Override
            public void onResponse(Call<Status_in> call, Response<Status_in> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                loading_dialog.dialog_dismis();
                Status_in status_in = response.body();
                if (status_in.status.equals("ok")) {
                    case_status.setText(status_in.case_type + ": " + status_in.case_status);
                } else {
                    Toast.makeText(MainActivity.this, "No alert raised", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Status_in> call, Throwable t) {
                network_error(call);
            }
        });
    }

    /**
     * The server answers "added" when the URL is stored for the case; this call also dismisses the
     * dialog that Upload opened.
     */
    public void new_video(String case_id, String url) {
        Call<RegisterClass> call = apiInterface.doNewVideo("new_video", case_id, url);
        call.enqueue(new Callback<RegisterClass>() {
            @Override
            public void onResponse(Call<RegisterClass> call, Response<RegisterClass> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                loading_dialog.dialog_dismis();
                if (response.body().status.equals("added")) {
                    Toast.makeText(MainActivity.this, "Video sent", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Error sending the video", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                network_error(call);
            }
        });
    }

    /** Ends the case, then stops OyoService, which writes status "0". */
    public void end_case(String case_id) {
        loading_dialog.showDialog(this, false);
        Call<General> call = apiInterface.doUpdateCase("update_case", case_id);
        call.enqueue(new Callback<General>() {
            @Override
            public void onResponse(Call<General> call, Response<General> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                loading_dialog.dialog_dismis();
                if (response.body().status.equals("success")) {
                    // The service is stopped only after the server confirms, so a failed or
                    // refused call leaves the location reports running.
                    stopService(new Intent(MainActivity.this, OyoService.class));
                    Toast.makeText(MainActivity.this, "Alert ended", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Error ending the alert", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<General> call, Throwable t) {
                network_error(call);
            }
        });
    }

    /**
     * The Throwable is never read, which lets onResponse pass null for an empty body; cancelling
     * the call stops any further retry of it.
     */
    private void network_error(Call<?> call) {
        loading_dialog.dialog_dismis();
        Toast.makeText(this, "Network error. Check your internet and try again", Toast.LENGTH_SHORT).show();
        call.cancel();
    }
}
