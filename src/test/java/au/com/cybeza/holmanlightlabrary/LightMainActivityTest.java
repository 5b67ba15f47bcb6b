/*
 * Drives LightMainActivity under Robolectric and checks what each of its four columns shows and
 * which packets reach a StandInLight. Tests save lights with saveLight, may store edited settings
 * with updateLightSetting, build the activity, then idle the main looper so connection events and
 * writes run. Packets are read back decoded through sent, command and commands, which leave out
 * keep-alives, and clearing light.packets first limits a check to what one action sent.
 */
package au.com.cybeza.holmanlightlabrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Color.LightColorActivity;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

public class LightMainActivityTest extends LightTestCase {

    /**
     * JUnit makes a new test object for each test method, so each test gets a fresh light with an
     * empty packet list.
     */
    private final StandInLight light = new StandInLight("00:11:22:33:44:01", "L1A01");

    /**
     * Reads one icon's image alpha in a column; the tests expect 255 when the icon is lit and 48
     * when it is dimmed.
     */
    private static int alpha(View column, int iconId) {
        return ((ImageView) column.findViewById(iconId)).getImageAlpha();
    }

    /**
     * With one saved light, column 0 holds it, column 1 becomes the add slot and columns 2 and 3
     * stay hidden.
     */
    @Test
    public void mainScreenShowsSavedLightThenAddSlot() {
        saveLight(light, "Patio", 1);

        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();

        assertEquals("Patio", ((Button) column(main, 0).findViewById(R.id.button_name)).getText().toString());
        assertTrue(column(main, 0).findViewById(R.id.customVerticalSeekBar).isEnabled());
        assertEquals(View.VISIBLE, column(main, 1).getVisibility());
        assertEquals(View.VISIBLE, column(main, 1).findViewById(R.id.viewTop_add).getVisibility());
        assertEquals(View.INVISIBLE, column(main, 2).getVisibility());
        assertEquals(View.INVISIBLE, column(main, 3).getVisibility());
        // The add slot holds no light to edit.
        column(main, 1).findViewById(R.id.button_name).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Settings are stored before the activity starts, so its resume reads them and replays them to
     * the light once it connects.
     */
    @Test
    public void resumeReconnectsSavedLightSendsLastSettingAndKeepsAlive() {
        saveLight(light, "Patio", 1);
        dataBase.lightDeviceInfos[0].lastColor = 100;
        dataBase.lightDeviceInfos[0].brightness = 60;
        dataBase.lightDeviceInfos[0].flashSwitch = 1;
        dataBase.lightDeviceInfos[0].flashIndex = 3;
        dataBase.updateLightSetting();

        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        // One second lets the connection report that StandInLight posts to the main looper, and
        // the writes that follow it, run.
        idle(1000);

        assertTrue(light.isConnected());
        assertEquals(255, alpha(column(main, 0), R.id.imageView_icon_bluetooth));
        // Colour mode on, brightness in Fx mode, the colour, Fx on and its style.
        assertEquals(Arrays.asList("2 1", "6 6", "2 4", "6 1", "6 4"), sent(light));
        // Decoded byte 8 of the Fx brightness command carries 60, and byte 6 of the colour and
        // style commands carries lastColor 100 and flashIndex 3.
        assertEquals(60, command(light, "6 6")[8]);
        assertEquals(100, command(light, "2 4")[6]);
        assertEquals(3, command(light, "6 4")[6]);
        // Four more idle seconds must add exactly two packets, and the first of them decodes with
        // mode byte 0xff, a keep-alive.
        int packets = light.packets.size();
        idle(4000);
        assertEquals(packets + 2, light.packets.size());
        assertEquals(0xff, decode(light.packets.get(packets))[4]);

        // After the light ends the link, the bluetooth icon must dim from 255 to 48 within 100 ms.
        light.dropConnection();
        idle(100);
        assertEquals(48, alpha(column(main, 0), R.id.imageView_icon_bluetooth));
        // Its slider still moves, and nothing is sent while it is away.
        light.packets.clear();
        View slider = column(main, 0).findViewById(R.id.customVerticalSeekBar);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, slider.getHeight() / 2f);
        idle(500);
        assertEquals(50, dataBase.lightDeviceInfos[0].brightness);
        assertEquals(0, light.packets.size());
    }

    /**
     * A white light (type 2) saved at brightness 0, so raising its slider must switch it on as
     * well as set its level.
     */
    @Test
    public void draggingSliderSetsBrightnessTurnsLightOnAndSavesOnPause() {
        saveLight(light, "Patio", 2);
        dataBase.lightDeviceInfos[0].brightness = 0;
        dataBase.updateLightSetting();
        ActivityController<LightMainActivity> controller = Robolectric.buildActivity(LightMainActivity.class).setup();
        LightMainActivity main = controller.get();
        idle(1000);
        light.packets.clear();
        View slider = column(main, 0).findViewById(R.id.customVerticalSeekBar);
        float height = slider.getHeight();

        // The value rises as the finger moves up: y = height gives 0, y = 0.75 × height shows 25
        // on the thumb, and y = 0.5 × height gives 50.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, height);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, height * 0.75f);
        idle(10);
        assertEquals("25", ((TextView) column(main, 0).findViewById(R.id.light_thrumb)).getText().toString());
        assertTrue(column(main, 0).findViewById(R.id.light_sliderBar).getHeight() > 0);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, height * 0.5f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, height * 0.5f);
        idle(1000);

        List<String> sent = sent(light);
        // Crossing 0 turns the light on (white mode 4); the drag's end sends brightness 50.
        assertTrue(sent.toString(), sent.contains("4 1"));
        assertEquals(50, command(light, "4 5")[7]);
        // Once released, the slider sends nothing more.
        light.packets.clear();
        idle(1000);
        assertEquals(List.of(), sent(light));
        // Pausing writes the brightness; reloading from the store shows that 50 was saved and not
        // only held in memory.
        controller.pause();
        dataBase.loadLightData();
        assertEquals(50, dataBase.lightDeviceInfos[0].brightness);

        // Column 1 is the add slot: pressing its slider at the top, which would read 100 on a live
        // slider, leaves its progress at 0.
        View emptySlider = column(main, 1).findViewById(R.id.customVerticalSeekBar);
        touch(emptySlider, MotionEvent.ACTION_DOWN, emptySlider.getWidth() / 2f, 0);
        assertEquals(0, ((SeekBar) emptySlider).getProgress());
    }

    /**
     * Light 0 has Fx on, so its top buttons must change the Fx speed and open nothing; column 1's
     * right button opens the colour screen for Deck.
     */
    @Test
    public void topButtonsSetFxSpeedOrOpenColourScreen() {
        saveLight(light, "Patio", 1);
        dataBase.lightDeviceInfos[0].flashSwitch = 1;
        dataBase.updateLightSetting();
        saveLight(new StandInLight("00:11:22:33:44:02", "L1A02"), "Deck", 1);
        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        idle(1000);
        light.packets.clear();

        column(main, 0).findViewById(R.id.button_top_left).performClick();
        column(main, 0).findViewById(R.id.button_top_Right).performClick();
        idle(1000);
        assertEquals(Arrays.asList("6 5", "6 5"), sent(light));
        // Byte 7 is 2 in the left button's speed command and 1 in the right button's.
        assertEquals(2, commands(light).get(0)[7]);
        assertEquals(1, commands(light).get(1)[7]);
        assertNull(shadowOf(main).getNextStartedActivity());

        column(main, 1).findViewById(R.id.button_top_Right).performClick();
        // next asserts that the last started intent targets LightColorActivity and builds that
        // activity from the intent.
        LightColorActivity colour = next(main, LightColorActivity.class).get();
        assertEquals("Deck", ((TextView) colour.findViewById(R.id.textView_color_name)).getText().toString());
    }

    /**
     * A colour light with Fx on, a white light with its timer on and one with it off; one
     * updateLightSetting call stores all the edits.
     */
    @Test
    public void iconsShowFxAndTimerStates() {
        saveLight(light, "Colour", 1);
        dataBase.lightDeviceInfos[0].flashSwitch = 1;
        saveLight(new StandInLight("00:11:22:33:44:02", "L1A02"), "White on", 2);
        dataBase.lightDeviceInfos[1].timerSwitch = 1;
        saveLight(new StandInLight("00:11:22:33:44:03", "L1A03"), "White off", 2);
        dataBase.updateLightSetting();

        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();

        // The flash icon is lit for the colour light with Fx on and dimmed on the first white
        // light; the timer icon is hidden on the colour light and, on white lights, lit or dimmed
        // by timerSwitch.
        assertEquals(255, alpha(column(main, 0), R.id.imageView_icon_flash));
        assertEquals(48, alpha(column(main, 1), R.id.imageView_icon_flash));
        assertEquals(View.INVISIBLE, column(main, 0).findViewById(R.id.imageView_icon_timer).getVisibility());
        assertEquals(View.VISIBLE, column(main, 1).findViewById(R.id.imageView_icon_timer).getVisibility());
        assertEquals(255, alpha(column(main, 1), R.id.imageView_icon_timer));
        assertEquals(48, alpha(column(main, 2), R.id.imageView_icon_timer));
        // The bars share one drawable resource, yet a later screen's add slot keeps its own grey.
        LightMainActivity again = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        idle(10);
        // Three lights fill columns 0 to 2, so column 3 of the second screen is its add slot.
        assertEquals(ContextCompat.getColor(again, R.color.circle_border), centrePixel(column(again, 3).findViewById(R.id.light_sliderBar)));
    }

    /**
     * LightTestCase clears LightHome.enable before each test, so the first tap must neither finish
     * the activity nor drop the light; once the flag is set, the tap does both.
     */
    @Test
    public void homeButtonWorksOnlyWhenHostEnablesIt() {
        saveLight(light, "Patio", 1);
        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        idle(1000);
        main.findViewById(R.id.button_light_home).performClick();
        assertFalse(main.isFinishing());
        assertTrue(light.isConnected());

        LightHome.enable = true;
        main.findViewById(R.id.button_light_home).performClick();
        assertTrue(main.isFinishing());
        assertFalse(light.isConnected());
    }

    @Test
    public void startAsksForFineLocationOnlyWhenNotGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LightMainActivity main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LightMainActivity granted = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
