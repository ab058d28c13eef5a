package com.elronia.ng.oyostatecrimealertsystem;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import server.OyoServer;

/**
 * Starts the app as Android does, with the server stand-in on this machine: MyApplication, then
 * the launcher activity, and saves the screen it shows as target/screen.png. Not a test; run it
 * with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server starts before the activity, so requests made during set-up find it. 18080 is
        // also main's default port.
        new OyoServer(18080);
        Application application = RuntimeEnvironment.getApplication();
        // This is the launcher activity named in the manifest. It is null when none is declared,
        // and the next line then throws.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        // setup() has laid the window out at the configured 360x640dp at xhdpi (2x), about
        // 720x1280 px. createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println(application.getClass().getSimpleName() + " started " + launcher.getSimpleName() + "; its screen is in target/screen.png");
    }
}
