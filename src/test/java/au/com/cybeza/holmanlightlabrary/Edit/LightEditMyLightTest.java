/*
 * Checks the edit lists of a colour light and a white light: the sub-title each row shows from
 * stored settings, and which screen, if any, a tap on each row opens. Each row is built through
 * the adapter, so rows count even if they are not laid out on screen.
 */
package au.com.cybeza.holmanlightlabrary.Edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Color.LightColorActivity;
import au.com.cybeza.holmanlightlabrary.Flash.LightFlashActivity;
import au.com.cybeza.holmanlightlabrary.LightConfigActivity;
import au.com.cybeza.holmanlightlabrary.LightMainActivity;
import au.com.cybeza.holmanlightlabrary.LightTestCase;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Timer.LightTimerActivity;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LightEditMyLightTest extends LightTestCase {

    /**
     * A hidden sub-title is recorded as the word circle, so every row yields one entry and the
     * list lines up with row positions.
     */
    private static List<String> subTitles(ListView list) {
        List<String> subTitles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView subTitle = (TextView) row.findViewById(R.id.textView_sub_title);
            subTitles.add(subTitle.getVisibility() == View.VISIBLE ? subTitle.getText().toString() : "circle");
        }
        return subTitles;
    }

    @Test
    public void rowsShowStoredValuesAndOpenTheirEditors() {
        // The last argument is the light type: 1 shows Colour and 2 shows white in row 1.
        saveLight(new StandInLight("00:11:22:33:44:01", "L1A01"), "Patio", 1);
        dataBase.lightDeviceInfos[0].flashSwitch = 1;
        saveLight(new StandInLight("00:11:22:33:44:02", "L1A02"), "Deck", 2);
        dataBase.lightDeviceInfos[1].brightness = 35;
        dataBase.lightDeviceInfos[1].timerSwitch = 1;
        dataBase.lightDeviceInfos[1].onHour = 7;
        dataBase.lightDeviceInfos[1].onMin = 5;
        // updateLightSetting writes the field changes above, so the main screen reads them.
        dataBase.updateLightSetting();
        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();

        LightEditMyLight colourEdit = openEditList(main, 0);
        ListView colourList = colourEdit.findViewById(R.id.listView_edit_my_light);
        assertEquals(List.of("Patio", "Colour", "circle", "100%", "Enable", "Not Available"), subTitles(colourList));
        // One entry per row of the first list; null means tapping that row starts no screen.
        Class<?>[] opens = {LightConfigActivity.class, LightConfigActivity.class, LightColorActivity.class,
                null, LightFlashActivity.class, null};
        for (int i = 0; i < opens.length; i++) {
            tapRow(colourList, i);
            if (opens[i] == null) {
                // getNextStartedActivity removes the intent it returns, so each tap is judged on
                // its own.
                assertNull("row " + i, shadowOf(colourEdit).getNextStartedActivity());
            } else {
                assertEquals(opens[i].getName(), shadowOf(colourEdit).getNextStartedActivity().getComponent().getClassName());
            }
        }

        LightEditMyLight whiteEdit = openEditList(main, 1);
        ListView whiteList = whiteEdit.findViewById(R.id.listView_edit_my_light);
        // The white light shows Disable for Fx, Enable with 07:05 for its timer, and has two more
        // rows than the colour light.
        assertEquals(List.of("Deck", "white", "circle", "35%", "Disable", "Enable", "07:05", "20:00"), subTitles(whiteList));
        // Row 2, the circle, opens nothing for a white light, whereas for the colour light it
        // opened the colour screen.
        tapRow(whiteList, 2);
        assertNull(shadowOf(whiteEdit).getNextStartedActivity());
        tapRow(whiteList, 5);
        assertEquals(LightTimerActivity.class.getName(), shadowOf(whiteEdit).getNextStartedActivity().getComponent().getClassName());
    }
}
