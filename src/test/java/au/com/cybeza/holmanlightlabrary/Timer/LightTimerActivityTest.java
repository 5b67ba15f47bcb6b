/*
 * Walks from the main screen through the edit list to LightTimerActivity and checks its pickers,
 * tick box, Done and Cancel. Done is expected to store the timer and send it as a mode 9 command;
 * Cancel is expected to change neither the store nor the saved times.
 */
package au.com.cybeza.holmanlightlabrary.Timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.NumberPicker;

import au.com.cybeza.holmanlightlabrary.Edit.LightEditMyLight;
import au.com.cybeza.holmanlightlabrary.LightMainActivity;
import au.com.cybeza.holmanlightlabrary.LightTestCase;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class LightTimerActivityTest extends LightTestCase {

    private static final int[] PICKERS = {R.id.numberPicker_on_hour, R.id.numberPicker_on_min,
            R.id.numberPicker_off_hour, R.id.numberPicker_off_min};

    /**
     * Row 5 of the edit list, tapped like a finger so its touch handling runs, opens the timer
     * screen for the light in column 0.
     */
    private LightTimerActivity openTimer(LightMainActivity main) {
        LightEditMyLight edit = openEditList(main, 0);
        tapRow((ListView) edit.findViewById(R.id.listView_edit_my_light), 5);
        return next(edit, LightTimerActivity.class).get();
    }

    /** Turns each picker to its value, as a finger does. */
    private static void turn(LightTimerActivity timer, int... values) {
        for (int i = 0; i < PICKERS.length; i++) {
            NumberPicker picker = timer.findViewById(PICKERS[i]);
            int before = picker.getValue();
            // setValue does not call the change listener, so the listener Robolectric recorded is
            // called by hand with the old and new value.
            picker.setValue(values[i]);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, before, values[i]);
        }
    }

    @Test
    public void tickBoxEnablesPickersAndDoneSavesAndSendsTimer() {
        StandInLight light = new StandInLight("00:11:22:33:44:01", "L1A01");
        saveLight(light, "Deck", 2);
        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        idle(1000);
        LightTimerActivity timer = openTimer(main);
        NumberPicker onHour = timer.findViewById(R.id.numberPicker_on_hour);
        // Hours run up to 23 and minutes up to 59, and the pickers start disabled while the timer
        // is off.
        assertEquals(23, onHour.getMaxValue());
        assertEquals(59, ((NumberPicker) timer.findViewById(R.id.numberPicker_on_min)).getMaxValue());
        assertFalse(onHour.isEnabled());

        timer.findViewById(R.id.imageButton_time_switch).performClick();
        assertTrue(onHour.isEnabled());
        // Sets the timer to turn on at 19:30 and off at 23:15.
        turn(timer, 19, 30, 23, 15);
        light.packets.clear();
        click(timer, "Done");
        idle(500);

        dataBase.loadLightData();
        assertEquals(1, dataBase.lightDeviceInfos[0].timerSwitch);
        assertEquals(19, dataBase.lightDeviceInfos[0].onHour);
        assertEquals(15, dataBase.lightDeviceInfos[0].offMin);
        // Timer mode 9, edit 4, on 1, then on hour, on minute, off hour, off minute.
        assertArrayEquals(new int[]{9, 4, 1, 19, 30, 23, 15}, Arrays.copyOfRange(command(light, "9 4"), 4, 11));

        // Points the store's editing index back at the first light before the timer screen is
        // reopened.
        dataBase.setEditingIndex(0);
        timer = openTimer(main);
        // This second tick-box click and the new times are discarded by Cancel, so the stored
        // switch and on hour keep the values Done saved.
        timer.findViewById(R.id.imageButton_time_switch).performClick();
        turn(timer, 6, 0, 8, 0);
        click(timer, "Cancel");
        assertTrue(timer.isFinishing());
        dataBase.loadLightData();
        assertEquals(1, dataBase.lightDeviceInfos[0].timerSwitch);
        assertEquals(19, dataBase.lightDeviceInfos[0].onHour);
    }
}
