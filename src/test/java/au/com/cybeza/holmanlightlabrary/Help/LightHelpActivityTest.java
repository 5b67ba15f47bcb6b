/*
 * Opens each screen that has a Help button and checks that its help page loads from the app's html
 * assets, that the asset exists and has content, and that Close finishes the help screen.
 */
package au.com.cybeza.holmanlightlabrary.Help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import au.com.cybeza.holmanlightlabrary.Color.LightColorActivity;
import au.com.cybeza.holmanlightlabrary.Edit.LightEditMyLight;
import au.com.cybeza.holmanlightlabrary.Flash.LightFlashActivity;
import au.com.cybeza.holmanlightlabrary.LightMainActivity;
import au.com.cybeza.holmanlightlabrary.LightTestCase;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Timer.LightTimerActivity;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class LightHelpActivityTest extends LightTestCase {

    @Test
    public void eachScreenOpensItsOwnHelpPage() throws Exception {
        // One saved white light gives the screens that edit a light something to show.
        saveLight(new StandInLight("00:11:22:33:44:01", "L1A01"), "Deck", 2);
        // LinkedHashMap keeps the screens in the order listed, so they are checked in that order.
        Map<Class<? extends Activity>, String> pages = new LinkedHashMap<>();
        pages.put(LightMainActivity.class, "My_Lights_Help_v2.html");
        pages.put(LightEditMyLight.class, "Edit_My_Lights_Help_v2.html");
        pages.put(LightColorActivity.class, "Colour_Selector_Help_v1.html");
        pages.put(LightFlashActivity.class, "Select_Fx_Help_v2.html");
        pages.put(LightTimerActivity.class, "Select_Timer_Help_v1.html");

        for (Map.Entry<Class<? extends Activity>, String> page : pages.entrySet()) {
            // The editing index is reset before each screen is built, so screens that work on one
            // light use the first.
            dataBase.setEditingIndex(0);
            Activity screen = Robolectric.buildActivity(page.getKey()).setup().get();
            click(screen, "Help");
            LightHelpActivity help = next(screen, LightHelpActivity.class).get();

            WebView webView = help.findViewById(R.id.webView_help);
            assertEquals("file:///android_asset/html/" + page.getValue(), shadowOf(webView).getLastLoadedUrl());
            try (InputStream asset = help.getAssets().open("html/" + page.getValue())) {
                // read() returns -1 at the end of a stream, so a result above 0 shows that the
                // asset has a first byte.
                assertTrue(asset.read() > 0);
            }
            click(help, "Close");
            assertTrue(help.isFinishing());
        }
    }
}
