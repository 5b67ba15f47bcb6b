package au.com.cybeza.holmanlightlabrary.Color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import au.com.cybeza.holmanlightlabrary.LightMainActivity;
import au.com.cybeza.holmanlightlabrary.LightTestCase;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LightColorActivityTest extends LightTestCase {

    private final StandInLight light = new StandInLight("00:11:22:33:44:01", "L1A01");
    private ActivityController<LightMainActivity> main;

    /** Opens the colour screen from the main screen's top button, with the light connected. */
    private LightColorActivity openColourScreen(int lastColor, int[] presets) {
        saveLight(light, "Patio", 1);
        dataBase.lightDeviceInfos[0].lastColor = lastColor;
        dataBase.updateLightSetting();
        dataBase.presets = presets;
        dataBase.updatePreset();
        main = Robolectric.buildActivity(LightMainActivity.class).setup();
        // After a second of idle time the packets sent while connecting are cleared, so later
        // checks see only what the colour screen sends.
        idle(1000);
        light.packets.clear();
        main.get().findViewById(R.id.button_top_left).performClick();
        // The main screen is paused here so that a later main.resume() plays the return from the
        // colour screen.
        main.pause();
        return next(main.get(), LightColorActivity.class).get();
    }

    private static int fill(LightColorActivity colour, int id) {
        return centrePixel(colour.findViewById(id));
    }

    private static int[] storedPresets(LightDataBase dataBase) {
        // A fresh zero-filled array is loaded, so the values returned can only have come from
        // storage, not from what the test set earlier.
        dataBase.presets = new int[8];
        dataBase.loadPreset();
        return dataBase.presets;
    }

    @Test
    public void turningWheelSendsColourAndDoneStoresIt() {
        LightColorActivity colour = openColourScreen(0, new int[]{-1, -1, -1, -1, -1, -1, -1, -1});
        View wheel = colour.findViewById(R.id.iv_colorpicker);
        // Half the width serves as both coordinates, so (2c, c) is the right edge at 0 degrees and
        // (c, 2c) the bottom edge at 90 degrees.
        float centre = wheel.getWidth() / 2f;

        touch(wheel, MotionEvent.ACTION_DOWN, centre * 2, centre);
        touch(wheel, MotionEvent.ACTION_MOVE, centre, centre * 2);
        idle(500);
        touch(wheel, MotionEvent.ACTION_UP, centre, centre * 2);
        idle(500);

        // A quarter turn clockwise from the right is 90 degrees, colour data 255 * 90 / 360.
        int expected = LightColorAdaptor.colorDataToColor(63);
        assertEquals(expected, fill(colour, R.id.button_selected_button));
        assertEquals("2 1", sent(light).get(0));
        int[] last = commands(light).get(commands(light).size() - 1);
        assertEquals(2, last[4]);
        assertEquals(63, last[6]);
        // The wheel image itself is turned by the same 90 degrees.
        assertEquals(90f, rotation(((ImageView) wheel).getImageMatrix()), 0.01f);

        click(colour, "Done");
        main.resume();
        dataBase.loadLightData();
        assertEquals(63, dataBase.lightDeviceInfos[0].lastColor);
        assertEquals(expected, centrePixel(main.get().findViewById(R.id.topCircleView_main_color)));
    }

    /**
     * For a rotation by t the matrix holds cos t at MSCALE_X and sin t at MSKEW_Y, so atan2
     * returns t. At 90 degrees these are 0 and 1, giving 90, and a uniform scale leaves the result
     * unchanged.
     */
    private static float rotation(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Test
    public void presetsTakeTheSwatchAndSendWhenFilled() {
        LightColorActivity colour = openColourScreen(40, new int[]{10, 20, -1, -1, -1, -1, -1, -1});

        // Clicking the selected swatch pushes its colour 40 into preset 0 and moves the others one
        // slot right, so 10 and 20 land in slots 1 and 2.
        colour.findViewById(R.id.button_selected_button).performClick();
        assertEquals(LightColorAdaptor.colorDataToColor(40), fill(colour, R.id.button_preset_0));
        assertEquals(LightColorAdaptor.colorDataToColor(10), fill(colour, R.id.button_preset_1));
        assertEquals(LightColorAdaptor.colorDataToColor(20), fill(colour, R.id.button_preset_2));

        colour.findViewById(R.id.button_preset_1).performClick();
        idle(500);
        assertEquals(R.drawable.light_round_border_white,
                shadowOf(colour.findViewById(R.id.button_preset_1).getBackground()).getCreatedFromResId());
        assertEquals(10, command(light, "2 4")[6]);

        light.packets.clear();
        // Slot 7 is still -1, so no packet may follow.
        colour.findViewById(R.id.button_preset_7).performClick();
        idle(500);
        assertEquals(0, commands(light).size());

        click(colour, "Done");
        dataBase.loadLightData();
        // Done keeps the chosen preset's colour as the last colour and records that preset's slot.
        assertEquals(10, dataBase.lightDeviceInfos[0].lastColor);
        assertEquals(1, dataBase.lightDeviceInfos[0].selectedPreset);
        assertArrayEquals(new int[]{40, 10, 20, -1, -1, -1, -1, -1}, storedPresets(dataBase));
    }

    @Test
    public void cancelLeavesTheStoreAsItWas() {
        LightColorActivity colour = openColourScreen(40, new int[]{10, -1, -1, -1, -1, -1, -1, -1});
        colour.findViewById(R.id.button_selected_button).performClick();
        colour.findViewById(R.id.button_preset_1).performClick();

        click(colour, "Cancel");

        assertTrue(colour.isFinishing());
        // The in-memory presets are checked before any reload, so Cancel has to put them back as
        // well as skip saving.
        assertArrayEquals(new int[]{10, -1, -1, -1, -1, -1, -1, -1}, dataBase.presets);
        dataBase.loadLightData();
        assertEquals(40, dataBase.lightDeviceInfos[0].lastColor);
        assertEquals(-1, dataBase.lightDeviceInfos[0].selectedPreset);
        assertArrayEquals(new int[]{10, -1, -1, -1, -1, -1, -1, -1}, storedPresets(dataBase));
    }
}
