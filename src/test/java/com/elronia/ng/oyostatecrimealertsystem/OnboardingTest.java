/*
 * Covers the first onboarding steps under Robolectric with the in-memory server: MainActivity
 * sending a user who is not yet onboarded to Personal_information, the personal information form,
 * and the profile picture upload. Each test checks the working path first, then sets the stored
 * user_id to an id the server does not have, or switches to a failing server, and checks the toast
 * shown.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class OnboardingTest extends AppTest {
    @Test
    public void mainActivityOpensPersonalInformationUntilOnboardingIsDone() throws Exception {
        signIn("08040000001", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitForStart(main, Personal_information.class);
        // The main screen must also close itself, not just open the next one.
        assertTrue(main.isFinishing());
    }

    @Test
    public void personalInformationShowsAndSavesTheProfile() throws Exception {
        String user_id = signIn("08040000002", false);
        Personal_information screen = Robolectric.setupActivity(Personal_information.class);
        final EditText last_name = screen.findViewById(R.id.last_name);
        // Waiting for the server-loaded last name makes sure the profile load has finished before
        // the form is filled.
        waitFor(() -> last_name.getText().toString().equals("Okafor"));
        assertFalse(last_name.isEnabled());
        assertEquals("08040000002", ((EditText) screen.findViewById(R.id.username)).getText().toString());

        type(screen, R.id.blood_group, "O");
        type(screen, R.id.blood_type, "AA");
        type(screen, R.id.home_address, "2 Ring Road, Ibadan");
        type(screen, R.id.office_address, "Secretariat, Ibadan");
        screen.findViewById(R.id.inButton).performClick();
        waitForStart(screen, Profile_picture.class);
        assertEquals("Account updated", ShadowToast.getTextOfLatestToast());
        // The server stores the blood type field under the key "type", and the blood group under
        // "group".
        assertEquals("AA", server.users.get(user_id).get("type"));
        assertEquals("Secretariat, Ibadan", server.users.get(user_id).get("office_address"));

        // The server numbers user ids from "1", so "none" matches no user: loading gives the
        // "Incorrect username or password" toast and saving gives "Error updating".
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("user_id", "none").commit();
        Personal_information unknown = Robolectric.setupActivity(Personal_information.class);
        waitForToast("Incorrect username or password");
        unknown.findViewById(R.id.inButton).performClick();
        waitForToast("Error updating");

        failingServer();
        Personal_information failing = Robolectric.setupActivity(Personal_information.class);
        waitForToast("Network error. Check your internet and try again");
        // Clearing the toasts keeps the load's network toast from satisfying the wait after the
        // click.
        ShadowToast.reset();
        failing.findViewById(R.id.inButton).performClick();
        waitForToast("Network error. Check your internet and try again");
    }

    @Test
    public void profilePictureUploadsThePictureAndSavesItsUrl() throws Exception {
        String user_id = signIn("08040000003", false);
        // A real PNG is used so the upload and download can be compared byte for byte.
        byte[] picture = Files.readAllBytes(new File("src/main/res/drawable/profile_placeholder.png").toPath());
        Profile_picture screen = Robolectric.setupActivity(Profile_picture.class);
        answer(screen, R.id.inButton, Intent.ACTION_GET_CONTENT, picture);
        waitForStart(screen, Neighbor_information.class);
        // The saved profile_picture is a /files/ URL on the server, and downloading it must give
        // back the exact bytes sent.
        assertArrayEquals(picture, download(server.users.get(user_id).get("profile_picture")));

        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("user_id", "none").commit();
        // The upload itself still succeeds; only the following profile update fails for the
        // unknown user.
        answer(Robolectric.setupActivity(Profile_picture.class), R.id.inButton, Intent.ACTION_GET_CONTENT, picture);
        waitForToast("Error updating");
    }
}
