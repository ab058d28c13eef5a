/*
 * Drives the sign-up and sign-in screens through their buttons against the test server that
 * AppTest starts, then checks the server's records and the stored session. Each test covers the
 * empty form, the good path, the server's refusal and a network failure, in that order.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {
    /**
     * Builds a fresh Register screen from the given Intent, fills the four fields and taps the
     * button; gender stays at the spinner's default item.
     */
    private Register register(Intent intent, String phone_number) {
        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        type(register, R.id.last_name, "Adeyemi");
        type(register, R.id.first_name, "Tola");
        type(register, R.id.username, phone_number);
        type(register, R.id.password, "secret");
        register.findViewById(R.id.inButton).performClick();
        return register;
    }

    @Test
    public void signUpCreatesTheAccountOnceAndReturnsToLogin() throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        // The sign-in link is expected to open Register, and its Intent is reused to build each
        // new sign-up screen.
        login.findViewById(R.id.txt_signin).performClick();
        Intent intent = waitForStart(login, Register.class);

        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        register.findViewById(R.id.inButton).performClick();
        waitForToast("Fill in every field");

        Register done = register(intent, "08030000001");
        // A successful sign-up finishes the screen and so returns to Login.
        waitFor(done::isFinishing);
        // The stored gender is read back through a login call, which returns the new user's id;
        // "Male" is the spinner's default item.
        assertEquals("Male", server.users.get(api().doLoginCode("login", "08030000001", "secret").execute().body().user_id).get("gender"));

        // The same phone number a second time makes the server answer "exist".
        register(intent, "08030000001");
        waitForToast("This phone number is already registered");

        // Nothing listens on port 1, so the connection fails; reset restores BASE_URL after the
        // test.
        APIClient.BASE_URL = "http://localhost:1/";
        register(intent, "08030000009");
        waitForToast("Network error. Check your internet and try again");
    }

    @Test
    public void signInStoresTheSessionAndOpensMainActivity() throws Exception {
        // The account is created directly through the API so that the test exercises only sign-in.
        String user_id = api().doRegister("register", "Bello", "Musa", "08030000002", "secret", "Male").execute().body().id;
        Login login = Robolectric.setupActivity(Login.class);
        login.findViewById(R.id.inButton).performClick();
        waitForToast("Enter your username and password");

        type(login, R.id.username, "08030000002");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.inButton).performClick();
        waitForToast("Incorrect username or password");

        type(login, R.id.password, "secret");
        login.findViewById(R.id.inButton).performClick();
        waitForStart(login, MainActivity.class);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("yes", preferences.getString("is_login", ""));
        assertEquals(user_id, preferences.getString("user_id", ""));

        // From here every request gets status 500 with no body, which the screens report as a
        // network error.
        failingServer();
        Login failing = Robolectric.setupActivity(Login.class);
        type(failing, R.id.username, "08030000002");
        type(failing, R.id.password, "secret");
        failing.findViewById(R.id.inButton).performClick();
        waitForToast("Network error. Check your internet and try again");
    }
}
