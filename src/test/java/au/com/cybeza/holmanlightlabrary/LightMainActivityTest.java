package au.com.cybeza.holmanlightlabrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LightMainActivityTest extends LightTestCase {

    @Test
    public void mainScreenShowsSavedLightThenAddSlot() {
        saveLight(new StandInLight("00:11:22:33:44:01", "L1A01"), "Patio", 1);

        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();

        View column0 = main.findViewById(R.id.view_full_slider_view_0);
        View column1 = main.findViewById(R.id.view_full_slider_view_1);
        assertEquals("Patio", ((Button) column0.findViewById(R.id.button_name)).getText().toString());
        assertTrue(column0.findViewById(R.id.customVerticalSeekBar).isEnabled());
        assertEquals(View.VISIBLE, column1.getVisibility());
        assertEquals(View.VISIBLE, column1.findViewById(R.id.viewTop_add).getVisibility());
        assertEquals(false, column1.findViewById(R.id.customVerticalSeekBar).isEnabled());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_full_slider_view_2).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_full_slider_view_3).getVisibility());
    }
}
