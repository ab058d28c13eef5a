/*
 * Checks the alert screen against the test server, with an onboarded user and location permission
 * already granted. Raising a case is confirmed through the started OyoService Intent, the stored
 * preferences and the server's case record. The service's reports, ending the case, the status
 * text and the video upload are then each checked, followed by the error toast when case_id or
 * user_id is set to "none".
 */
package com.elronia.ng.oyostatecrimealertsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class AlertTest extends AppTest {
    /**
     * With is_new "1" MainActivity does not redirect to onboarding, and with the permission
     * granted it asks for nothing.
     */
    private MainActivity main(String phone_number) throws Exception {
        signIn(phone_number, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Raises an alert of the second case type, and returns the Intent that starts OyoService. */
    private Intent raise(MainActivity main) throws Exception {
        ((Spinner) main.findViewById(R.id.case_type)).setSelection(1);
        // The button with id inButton is the raise button.
        main.findViewById(R.id.inButton).performClick();
        final Application application = RuntimeEnvironment.getApplication();
        // The service starts only after the server's success reply reaches the main looper, so the
        // test polls for it.
        waitFor(() -> shadowOf(application).peekNextStartedService() != null);
        return shadowOf(application).getNextStartedService();
    }

    @Test
    public void raisingAnAlertStoresTheCaseAndStartsOyoService() throws Exception {
        MainActivity main = main("08060000001");
        Intent service = raise(main);
        assertEquals(OyoService.class.getName(), service.getComponent().getClassName());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("1", preferences.getString("status", ""));
        // Spinner position 1 is "Kidnapping", and the server keeps it as the case's type.
        assertEquals("Kidnapping", server.cases.get(preferences.getString("case_id", "")).get("case_type"));

        // commit writes synchronously, so the next tap already sends the unknown user "none",
        // which the server refuses.
        preferences.edit().putString("user_id", "none").commit();
        main.findViewById(R.id.inButton).performClick();
        waitForToast("Error raising the alert");
    }

    @Test
    public void oyoServiceReportsEachLocationUntilTheAlertIsEnded() throws Exception {
        MainActivity main = main("08060000002");
        // The service is built from the very Intent MainActivity started, then created and given
        // one start command.
        ServiceController<OyoService> controller = Robolectric.buildService(OyoService.class, raise(main)).create().startCommand(0, 1);
        Location location = new Location("fused");
        location.setLatitude(7.38);
        location.setLongitude(3.94);
        controller.get().onLocationChanged(location);
        String case_id = PreferenceManager.getDefaultSharedPreferences(main).getString("case_id", "");
        // The server keeps each location as "latitude,longitude", so 7.38 and 3.94 arrive as
        // "7.38,3.94".
        waitFor(() -> server.locations.get(case_id).contains("7.38,3.94"));

        main.findViewById(R.id.end).performClick();
        waitForToast("Alert ended");
        // Ending the case must stop OyoService, and the server must mark the case "ended".
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(OyoService.class.getName(), stopped.getComponent().getClassName());
        assertEquals("ended", server.cases.get(case_id).get("case_status"));
        controller.destroy();
        // Status "0" is expected only once the service has been destroyed.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(main).getString("status", ""));
        // Scheduling again after onDestroy is expected to throw IllegalStateException, which the
        // test takes to mean the timer was cancelled.
        try {
            controller.get().schedule_location_reports();
            throw new AssertionError("the timer still runs after onDestroy");
        } catch (IllegalStateException cancelled) {
        }

        // A case_id the server does not know makes update_case fail with the error toast.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("case_id", "none").commit();
        main.findViewById(R.id.end).performClick();
        waitForToast("Error ending the alert");

        failingServer();
        // With the failing server, a reported location gets an error reply; the test only checks
        // that handling it throws nothing.
        Robolectric.buildService(OyoService.class).create().startCommand(0, 2).get().onLocationChanged(location);
        // The error reply to the location is handled on the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCaseTypeAndStatusAreShown() throws Exception {
        MainActivity main = main("08060000003");
        // Before any case is raised the server answers with a status other than "ok".
        main.findViewById(R.id.status).performClick();
        waitForToast("No alert raised");
        raise(main);
        final TextView status = main.findViewById(R.id.case_status);
        main.findViewById(R.id.status).performClick();
        // A newly raised case is reported by the server as "active".
        waitFor(() -> status.getText().toString().equals("Kidnapping: active"));
    }

    @Test
    public void aRecordedVideoIsUploadedAndSentForTheCase() throws Exception {
        MainActivity main = main("08060000004");
        raise(main);
        // The test checks that these bytes reach the server unchanged.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        // answer taps the video button, checks that it asks for a recording and returns a
        // temporary file holding the bytes.
        answer(main, R.id.video, MediaStore.ACTION_VIDEO_CAPTURE, video);
        waitForToast("Video sent");
        String case_id = PreferenceManager.getDefaultSharedPreferences(main).getString("case_id", "");
        // The case's stored video URL is fetched from the test server and compared byte for byte.
        assertArrayEquals(video, download(server.cases.get(case_id).get("video")));

        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("case_id", "none").commit();
        // The upload itself succeeds, but new_video for case "none" is refused.
        answer(main, R.id.video, MediaStore.ACTION_VIDEO_CAPTURE, video);
        waitForToast("Error sending the video");
    }
}
