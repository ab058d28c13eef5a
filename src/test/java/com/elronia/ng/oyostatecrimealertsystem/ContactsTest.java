/*
 * Drives the neighbour, family and medical contact screens under Robolectric against the in-memory
 * server. Each test signs a new phone number in with signIn (not defined in this class), opens its
 * screen, runs the shared helper, then presses the continue button and checks which screen opens
 * next. The helper takes a name and a phone number for the first two screens but only a number for
 * the medical one, whose dialog gets no name typed in.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ContactsTest extends AppTest {
    /**
     * Checks the empty list, adds a contact through the screen's dialog, then adds it again, and
     * adds one on a new screen whose server fails.
     */
    private RecyclerView listAddAndRefuseRepeat(Activity screen, String exist, String... contact) throws Exception {
        final View notification = screen.findViewById(R.id.notification);
        final RecyclerView list = screen.findViewById(R.id.comments_list);
        // The empty-list notice showing means the first load is done, so the adds below start from
        // a known empty list.
        waitFor(() -> notification.getVisibility() == View.VISIBLE);
        // Two rounds with the same input: the server compares phone_number (and medical) with each
        // stored entry, so the second save is answered with "exist".
        for (int time = 0; time < 2; time++) {
            screen.findViewById(R.id.inAdd).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With one argument the name field is left alone and contact[0] is the number itself.
            if (contact.length == 2) ((TextView) dialog.findViewById(R.id.full_name)).setText(contact[0]);
            ((TextView) dialog.findViewById(R.id.phone_number)).setText(contact[contact.length - 1]);
            dialog.findViewById(R.id.save).performClick();
            waitFor(() -> list.getAdapter() != null);
        }
        // Only the toast for the refused repeat is checked here.
        waitForToast(exist);
        assertEquals(View.GONE, notification.getVisibility());
        // One row after two saves shows the repeat was not stored.
        assertEquals(1, list.getAdapter().getItemCount());
        // The RecyclerView makes no child views until it is measured and laid out, so
        // getChildAt(0) below depends on these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // For the medical screen contact[0] is the phone number, so the number is expected in the
        // name view.
        assertEquals(contact[0], ((TextView) list.getChildAt(0).findViewById(R.id.ne_name)).getText().toString());

        // The server must fail before the new activity is set up, so that its first load already
        // hits the failing server; the notice still appears in that case.
        failingServer();
        final Activity failing = Robolectric.setupActivity(screen.getClass());
        waitFor(() -> failing.findViewById(R.id.notification).getVisibility() == View.VISIBLE);
        failing.findViewById(R.id.inAdd).performClick();
        // Saving the dialog unfilled is enough, since the network error is what is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitForToast("Network error. Check your internet and try again");
        // Returns the first screen's list, not the failing one's.
        return list;
    }

    @Test
    public void neighboursAreListedAddedOnceAndFollowedByFamily() throws Exception {
        signIn("08050000001", false);
        Neighbor_information screen = Robolectric.setupActivity(Neighbor_information.class);
        // The expected toast text must match the app's message word for word.
        RecyclerView list = listAddAndRefuseRepeat(screen, "This phone number is already added to you neighbour list.", "Kemi Ade", "08050000101");
        assertEquals("08050000101", ((TextView) list.getChildAt(0).findViewById(R.id.ne_phone)).getText().toString());
        screen.findViewById(R.id.inButton).performClick();
        waitForStart(screen, Family_information.class);
    }

    @Test
    public void familyIsListedAddedOnceAndFollowedByMedical() throws Exception {
        signIn("08050000002", false);
        Family_information screen = Robolectric.setupActivity(Family_information.class);
        listAddAndRefuseRepeat(screen, "This phone number is already added to you family list.", "Ngozi Eze", "08050000102");
        screen.findViewById(R.id.inButton).performClick();
        waitForStart(screen, Medical.class);
    }

    @Test
    public void medicalNumbersAreListedAddedOnceAndEndOnboarding() throws Exception {
        signIn("08050000003", false);
        Medical screen = Robolectric.setupActivity(Medical.class);
        // The medical screen is expected to show the same duplicate message as the family one.
        listAddAndRefuseRepeat(screen, "This phone number is already added to you family list.", "08050000103");
        screen.findViewById(R.id.inButton).performClick();
        waitForStart(screen, MainActivity.class);
        // "1" under is_new is the stored sign that onboarding is finished.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(screen).getString("is_new", ""));
    }
}
