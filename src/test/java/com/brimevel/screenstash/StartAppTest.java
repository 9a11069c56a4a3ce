package com.brimevel.screenstash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: the Application named in the manifest, then its launcher
 * activity as the package manager resolves it, following each screen that hands on to another,
 * with the stand-in servers on loopback. Prints the texts the screen shows and writes a PNG of it
 * (target/start-screen.png, or -Dscreenshot=PATH). A signed-out user ends on the login screen.
 * Run: mvn -q -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @ClassRule
    public static final StandIns servers = new StandIns();

    @Test
    public void signedOutUserSeesLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved as a launcher would. Without a launcher activity the intent is null and the
        // test fails at the screen lookup below.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            // setup runs create, start and resume. A screen that finishes during them and starts
            // another is a hand-off, so the loop follows it.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The loop ends on the first screen that stays, or on one that finishes without
            // starting anything.
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor's laid-out size. Drawing real pixels needs the NATIVE
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        assertEquals("com.brimevel.screenstash.ui.login.LoginActivity", screen.getClass().getName());
    }

    private static void printTexts(View view) {
        // Views that are INVISIBLE or GONE are skipped along with all their children, so only
        // texts a user could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
