/*
 * Tests the Fx screen of a colour light. The switch and the style rows send flash packets, and
 * switching off sends the stored colour and brightness back. Done stores the switch and style, and
 * Cancel sends the stored flash state again. openFx reaches the screen through row 4 of the edit
 * list and clears the packets sent while opening it.
 */
package au.com.cybeza.holmanlightlabrary.Flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Edit.LightEditMyLight;
import au.com.cybeza.holmanlightlabrary.LightMainActivity;
import au.com.cybeza.holmanlightlabrary.LightTestCase;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LightFlashActivityTest extends LightTestCase {

    private final StandInLight light = new StandInLight("00:11:22:33:44:01", "L1A01");
    private LightMainActivity main;

    private LightFlashActivity openFx(int column) {
        LightEditMyLight edit = openEditList(main, column);
        tapRow((ListView) edit.findViewById(R.id.listView_edit_my_light), 4);
        LightFlashActivity fx = next(edit, LightFlashActivity.class).get();
        idle(500);
        light.packets.clear();
        return fx;
    }

    @Test
    public void switchAndStylesDriveTheLightAndDoneOrCancelSettle() {
        saveLight(light, "Patio", 1);
        dataBase.lightDeviceInfos[0].lastColor = 90;
        dataBase.lightDeviceInfos[0].brightness = 70;
        saveLight(new StandInLight("00:11:22:33:44:02", "L1A02"), "Deck", 2);
        dataBase.updateLightSetting();
        main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        idle(1000);
        LightFlashActivity fx = openFx(0);
        ListView styles = fx.findViewById(R.id.listView_flash);
        TextView status = fx.findViewById(R.id.textView_flash_switch_status);
        // A colour light offers seven styles.
        assertEquals(7, styles.getAdapter().getCount());

        // Off: rows are dimmed and taps are ignored.
        assertEquals(ContextCompat.getColor(fx, R.color.disable_text_color),
                ((TextView) styles.getChildAt(3).findViewById(R.id.textView_title)).getCurrentTextColor());
        tapRow(styles, 3);
        assertEquals(0, commands(light).size());

        // Switching on sends 6 1 and then 6 4 with 0 at index 6. Tapping row 3 then sends 6 4 with
        // 4 at index 6 and selects that row.
        fx.findViewById(R.id.imageButton_flash_switch).performClick();
        tapRow(styles, 3);
        assertEquals("Enable", status.getText().toString());
        assertEquals(List.of("6 1", "6 4", "6 4"), sent(light));
        assertEquals(0, commands(light).get(1)[6]);
        assertEquals(4, commands(light).get(2)[6]);
        assertTrue(styles.getChildAt(3).findViewById(R.id.button_flash).isSelected());

        light.packets.clear();
        // Switching off restores the colour light: 2 4 carries the stored colour 90 at index 6 and
        // 2 5 carries the brightness 70 at index 7.
        fx.findViewById(R.id.imageButton_flash_switch).performClick();
        idle(500);
        assertEquals("Disable", status.getText().toString());
        assertTrue(sent(light).containsAll(List.of("2 1", "2 4", "2 5")));
        assertEquals(90, command(light, "2 4")[6]);
        assertEquals(70, command(light, "2 5")[7]);

        // A third press turns flash on again, so Done stores switch 1 and style 4.
        fx.findViewById(R.id.imageButton_flash_switch).performClick();
        click(fx, "Done");
        dataBase.loadLightData();
        assertEquals(1, dataBase.lightDeviceInfos[0].flashSwitch);
        assertEquals(4, dataBase.lightDeviceInfos[0].flashIndex);

        dataBase.setEditingIndex(0);
        fx = openFx(0);
        fx.findViewById(R.id.imageButton_flash_switch).performClick();
        idle(500);
        light.packets.clear();
        // Flash was switched off without Done, so Cancel sends 6 1 and 6 4 with style 4, the
        // stored state, and storage still has the switch on.
        click(fx, "Cancel");
        idle(500);
        assertEquals(List.of("6 1", "6 4"), sent(light));
        assertEquals(4, commands(light).get(1)[6]);
        dataBase.loadLightData();
        assertEquals(1, dataBase.lightDeviceInfos[0].flashSwitch);

        // A white light's Fx screen lists one row and stays open.
        LightFlashActivity whiteFx = openFx(1);
        assertEquals(1, ((ListView) whiteFx.findViewById(R.id.listView_flash)).getAdapter().getCount());
        assertFalse(whiteFx.isFinishing());
    }
}
