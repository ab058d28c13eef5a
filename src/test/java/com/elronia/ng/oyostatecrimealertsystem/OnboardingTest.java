package com.elronia.ng.oyostatecrimealertsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class OnboardingTest extends AppTest {
    @Test
    public void mainActivityOpensPersonalInformationUntilOnboardingIsDone() throws Exception {
        signIn("08040000001", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitForStart(main, Personal_information.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void personalInformationShowsAndSavesTheProfile() throws Exception {
        String user_id = signIn("08040000002", false);
        Personal_information screen = Robolectric.setupActivity(Personal_information.class);
        final EditText last_name = screen.findViewById(R.id.last_name);
        waitFor(() -> last_name.getText().toString().equals("Okafor"));
        assertFalse(last_name.isEnabled());
        assertEquals("08040000002", ((EditText) screen.findViewById(R.id.username)).getText().toString());

        type(screen, R.id.blood_group, "O");
        type(screen, R.id.blood_type, "AA");
        type(screen, R.id.home_address, "2 Ring Road, Ibadan");
        type(screen, R.id.office_address, "Secretariat, Ibadan");
        screen.findViewById(R.id.inButton).performClick();
        waitForStart(screen, Profile_picture.class);
        assertEquals("Account updated", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("AA", server.users.get(user_id).get("type"));
        assertEquals("Secretariat, Ibadan", server.users.get(user_id).get("office_address"));

        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("user_id", "none").commit();
        Personal_information unknown = Robolectric.setupActivity(Personal_information.class);
        waitForToast("Incorrect username or password");
        unknown.findViewById(R.id.inButton).performClick();
        waitForToast("Error updating");
    }

    @Test
    public void profilePictureUploadsThePictureAndSavesItsUrl() throws Exception {
        String user_id = signIn("08040000003", false);
        byte[] picture = Files.readAllBytes(new File("src/main/res/drawable/profile_placeholder.png").toPath());
        Profile_picture screen = Robolectric.setupActivity(Profile_picture.class);
        pick(screen, picture);
        waitForStart(screen, Neighbor_information.class);
        try (InputStream stored = new URL(server.users.get(user_id).get("profile_picture")).openStream()) {
            assertArrayEquals(picture, stored.readAllBytes());
        }

        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("user_id", "none").commit();
        pick(Robolectric.setupActivity(Profile_picture.class), picture);
        waitForToast("Error updating");
    }

    /** Chooses the picture as the user would, and returns it from the picker. */
    private void pick(Activity screen, byte[] picture) throws Exception {
        screen.findViewById(R.id.inButton).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), picture);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
