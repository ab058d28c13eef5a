/*
 * Started service that sends the device location for the case_id in default shared preferences to
 * the server. On the first start it builds a GoogleApiClient, schedules a timer task and connects.
 * onConnected sends the last known location and requests fused updates every 5 seconds, which
 * onLocationChanged sends on. The timer task sends the last known location every 35 seconds. Every
 * report goes through add_location, and onDestroy writes status "0", cancels the timer and removes
 * the updates.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;
import com.elronia.ng.oyostatecrimealertsystem.API.APIInterface;
import com.elronia.ng.oyostatecrimealertsystem.APIService.RegisterClass;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OyoService extends Service  implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{
    private GoogleApiClient googleApiClient;
    /**
     * The timer is created once per service instance, and schedule_location_reports schedules its
     * repeating task on the first onStartCommand only.
     */
    Timer timer = new Timer();
    APIInterface apiInterface;
    /**
     * Re-read on every onStartCommand, and add_location reads it at send time, so a later start
     * with a new case_id redirects every report sent after it.
     */
    String case_id;
    /**
     * Both intervals are in milliseconds: updates are requested every 5 seconds and accepted no
     * faster than that.
     */
    private static final long UPDATE_INTERVAL = 5000;
    private static final long FASTEST_INTERVAL = 5000;
    private Location location;
    private LocationRequest locationRequest;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so this service works only as a started service through onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read before the early return below, so a repeated start still refreshes case_id.
        case_id = preferences.getString("case_id","");
        // The client and the timer of the first start go on reporting for later starts.
        if (googleApiClient != null) {
            return START_STICKY;
        }
        // Created only on the first start, before the timer or any location callback can call
        // add_location.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        // The first run has delay 0 and executes on the Timer's own background thread, not on the
        // main thread.
        schedule_location_reports();
        Log.e("Hello","Am in smoke");
        if (googleApiClient!= null){
            googleApiClient.connect();
            Log.e("GoogleClient","Started");
        }
        else{
            Log.e("GoogleClient","NO started");
        }
        // The system recreates the service after killing it and calls this method again with a
        // null intent.
        return START_STICKY;
    }
    @Override
    public void onConnected(Bundle bundle) {
        Log.e("GoogleClient","ON connected");
        // May be null when the device has no last known location yet; updates are requested in
        // both branches, so later fixes still arrive.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (location != null) {
            Log.e("GoogleClient","Location Not null");
            Log.e("My Address", String.valueOf(location.getLatitude()+","+location.getLongitude()));
            // Coordinates are sent as strings from String.valueOf(double); for example, 7.38
            // becomes "7.38".
            add_location(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
            startLocationUpdates();
        }
        else {
            Log.e("GoogleClient","Null");
            startLocationUpdates();
        }

    }
    /**
     * Builds a high-accuracy request with a 5000 ms interval and fastest interval and registers
     * this service as the listener; it is called only from onConnected, once the client is
     * connected.
     */
    private void startLocationUpdates() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is sent right away, so at the 5-second interval a request is enqueued about
        // every 5 seconds, on top of the timer's reports.
        if (location != null) {
            Log.e("My Address", String.valueOf(location.getLatitude()+","+location.getLongitude()));
            add_location(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
        }
    }


    /**
     * Writes status "0" to shared preferences so other code can see that tracking has stopped, and
     * stops the timer and the location updates, so that no more locations are sent.
     */
    @Override
    public void onDestroy() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("status", "0");
        editor.apply();
        // A cancelled Timer accepts no new tasks; after onDestroy, a new start creates a new
        // service instance with a new Timer.
        timer.cancel();
        if(googleApiClient != null){
            // Updates are removed only from a connected client; disconnect follows in both cases.
            if(googleApiClient.isConnected()){
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }

    }
    public void schedule_location_reports(){
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

                if (location != null) {
                    Log.e("GoogleClient","Location Not null");
                    Log.e("My Address", String.valueOf(location.getLatitude()+","+location.getLongitude()));
                    add_location(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
                }
            }
        },0,35000);
    }

    public void add_location(String latitude, String longitude) {
        // Action "add_location" with the current case_id, latitude and longitude.
        Call<RegisterClass> register_call = apiInterface.doNewLocation("add_location", case_id, latitude, longitude);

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

                if (status.equals("added")) {

                } else if (status.equals("exist")){
                }
            }
            @Override
            public void onFailure(Call<RegisterClass> call, Throwable t) {
                // A failed report is dropped: the call is cancelled, and nothing is logged or
                // retried.
                call.cancel();
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {}

    @Override
    public void onConnectionSuspended(int i) {}
}
