package au.com.cybeza.holmanlightlabrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class LightAddTest extends LightTestCase {

    @Test
    public void addButtonScansConnectsBlinksAndConfiguresNewLight() {
        StandInLight light = new StandInLight("00:11:22:33:44:01", "L1A2B");
        ActivityController<LightMainActivity> controller = Robolectric.buildActivity(LightMainActivity.class).setup();
        LightMainActivity main = controller.get();
        View column0 = column(main, 0);

        column0.findViewById(R.id.button_top_left).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_finding).getVisibility());
        // The light advertises only after the finding view is up. Four seconds of idle time cover
        // scanning, connecting and blinking.
        light.advertise();
        idle(4000);

        assertTrue(light.isConnected());
        // Before it is configured, the new light already has a default name.
        assertEquals("Light Source 1", dataBase.lightDeviceInfos[0].name);
        List<int[]> commands = commands(light);
        // The light's id, characters 2 to 5 of its name, is in every packet.
        assertEquals(0x1A, commands.get(0)[2]);
        assertEquals(0x2B, commands.get(0)[3]);
        // It blinks: situation mode (5) switched on (1) and off (2) in turn.
        int blinks = 0;
        // A blink is a situation-mode packet whose on/off byte differs from the situation-mode
        // packet just before it, and at least twenty such changes are required.
        for (int i = 1; i < commands.size(); i++) {
            if (commands.get(i)[4] == 5 && commands.get(i - 1)[4] == 5 && commands.get(i)[5] != commands.get(i - 1)[5]) {
                blinks++;
            }
        }
        assertTrue("blinks: " + blinks, blinks >= 20);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_finding).getVisibility());

        controller.pause();
        LightConfigActivity config = next(main, LightConfigActivity.class).get();
        // Done stays disabled until a type is chosen; picking white enables it and stores type 2.
        assertFalse(config.findViewById(R.id.button_config_done).isEnabled());
        config.findViewById(R.id.radioButton_white).performClick();
        assertTrue(config.findViewById(R.id.button_config_done).isEnabled());
        ((EditText) config.findViewById(R.id.editText_name)).setText("Garden");
        config.findViewById(R.id.button_config_done).performClick();
        assertTrue(config.isFinishing());

        controller.resume();
        assertEquals(1, dataBase.count());
        dataBase.loadLightData();
        assertEquals("Garden", dataBase.lightDeviceInfos[0].name);
        assertEquals(2, dataBase.lightDeviceInfos[0].type);
        assertEquals(light.address, dataBase.lightDeviceInfos[0].uuid);
        assertEquals("Garden", ((Button) column0.findViewById(R.id.button_name)).getText().toString());
        assertEquals(View.VISIBLE, column0.findViewById(R.id.viewTop_normal).getVisibility());
        // The next column now offers the add view.
        assertEquals(View.VISIBLE, column(main, 1).findViewById(R.id.viewTop_add).getVisibility());
    }

    @Test
    public void scanThatFindsNothingShowsNoDeviceMessageForTwoSeconds() {
        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        // The light exists but never advertises, so the scan finds nothing.
        new StandInLight("00:11:22:33:44:01", "L1A2B");

        column(main, 0).findViewById(R.id.button_top_Right).performClick();
        // At 9.9 seconds the scan is still running. By 10.1 seconds it has ended and the no-device
        // view shows, then hides two seconds later with nothing saved.
        idle(9900);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_no_device_found).getVisibility());
        idle(200);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_finding).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_no_device_found).getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_no_device_found).getVisibility());
        assertEquals(0, dataBase.count());
    }

    @Test
    public void scanWithFourSavedLightsLeavesAnotherLightAlone() {
        for (int i = 1; i <= 4; i++) {
            saveLight(new StandInLight("00:11:22:33:44:0" + i, "L1A0" + i), "Light " + i, 2);
        }
        Robolectric.buildActivity(LightMainActivity.class).setup();
        StandInLight fifth = new StandInLight("00:11:22:33:44:05", "L1A05");

        LightBluetooth.HolmanLight.startScan();
        fifth.advertise();
        idle(1000);

        // With four lights saved, the fifth is neither connected nor saved, even though it
        // advertised during the scan.
        assertFalse(fifth.isConnected());
        assertEquals(4, dataBase.count());
    }
}
