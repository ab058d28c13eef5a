package com.elronia.ng.oyostatecrimealertsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cloudinary.android.MediaManager;
import com.elronia.ng.oyostatecrimealertsystem.API.APIClient;
import com.elronia.ng.oyostatecrimealertsystem.API.APIInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.OyoServer;

/** Runs each test against the server stand-in, which is started once for all of them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The default address is captured before any test changes BASE_URL, so reset can restore it.
     */
    static final String SERVER = APIClient.BASE_URL;
    static OyoServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The guard and the static field keep one server on port 18080, the APIClient default, for
        // every test class in the JVM.
        if (server == null) server = new OyoServer(18080);
    }

    /** Each test has a new Application, whose onCreate initialises MediaManager again. */
    @After
    public void reset() throws Exception {
        // The private field name must match the library's; if it is renamed, every test fails in
        // reset.
        Field instance = MediaManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        APIClient.BASE_URL = SERVER;
    }

    /** Points the app at a server that answers every request with an error status and no body. */
    static void failingServer() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body, so Retrofit's body() is null.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        http.start();
        APIClient.BASE_URL = "http://localhost:" + http.getAddress().getPort() + "/";
    }

    static APIInterface api() {
        return APIClient.getClient().create(APIInterface.class);
    }

    /** Registers a user and stores it as Login does; onboarded users have is_new "1". */
    static String signIn(String phone_number, boolean onboarded) throws Exception {
        // execute runs synchronously, so the user exists before any screen starts.
        String user_id = api().doRegister("register", "Okafor", "Ada", phone_number, "secret", "Female").execute().body().id;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("is_login", "yes").putString("user_id", user_id)
                .putString("is_new", onboarded ? "1" : "").commit();
        return user_id;
    }

    /** Idles the main looper, where the server's replies are delivered, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // This checks at most 200 times, 25 ms apart, about 5 s in all, before the assertion
        // fails.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another one, and returns its Intent. */
    static Intent waitForStart(final Activity activity, Class<? extends Activity> started) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The Intent's text is the failure message, showing which screen was started instead.
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(started.getName()));
        return intent;
    }

    /** Taps the button, checks what it asks another app for, and answers with a file of the content. */
    static void answer(Activity screen, int button, String action, byte[] content) throws Exception {
        screen.findViewById(button).performClick();
        // This consumes the started Intent, so it is not seen again by later checks.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, request.getAction());
        File file = File.createTempFile("media", null);
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** What the server stand-in serves at the URL of an uploaded file. */
    static byte[] download(String url) throws Exception {
        try (InputStream stored = new URL(url).openStream()) {
            return stored.readAllBytes();
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
