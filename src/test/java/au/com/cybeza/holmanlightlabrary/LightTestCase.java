package au.com.cybeza.holmanlightlabrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import au.com.cybeza.holmanlightlabrary.Edit.LightEditMyLight;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpData;
import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Resets the app's shared instances before each test, and helps to save lights, follow the
 * activities that the app starts, and read back the packets a stand-in light received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LightTestCase {
    protected LightDataBase dataBase;

    @Before
    public void resetSharedInstances() {
        LightDataBase.shareLightDataBase = null;
        LightBluetooth.HolmanLight = null;
        LightHelpData.helpData = null;
        LightHome.enable = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dataBase = LightDataBase.shareLightDataBase(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDataBase() {
        LightDataBase.shareLightDataBase.close();
    }

    /** Saves a light as the configure screen does for a new one. */
    protected void saveLight(StandInLight light, String name, int type) {
        dataBase.addNewLightTempDataWithUUID(light.address);
        dataBase.lightDeviceInfos[dataBase.count()].name = name;
        dataBase.lightDeviceInfos[dataBase.count()].type = type;
        dataBase.insertDevice();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds and shows the activity that the given one started last, as Android would. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the button that shows the given word. */
    protected static void click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps a list's row with a finger, down and up at its middle. */
    protected static void tapRow(ListView list, int position) {
        idle(10);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle(500);
    }

    /** The main screen's column for the light slot at index. */
    protected static View column(LightMainActivity main, int index) {
        int[] ids = {R.id.view_full_slider_view_0, R.id.view_full_slider_view_1,
                R.id.view_full_slider_view_2, R.id.view_full_slider_view_3};
        return main.findViewById(ids[index]);
    }

    /** Opens the edit list of the light in the given column, from the main screen's name button. */
    protected static LightEditMyLight openEditList(LightMainActivity main, int index) {
        column(main, index).findViewById(R.id.button_name).performClick();
        return next(main, LightEditMyLight.class).get();
    }

    /** The colour that the view draws at its centre. */
    protected static int centrePixel(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Undoes the lights' wire format (encryptData): byte 0 is the key, bytes 1 to 10 the data. */
    protected static int[] decode(byte[] packet) {
        int[] adds = {0, 0x10, 0x18, 0x01, 0x81, 0x37, 0xa9, 0x57, 0x23, 0x46, 0x17};
        int key = packet[0] & 0xff;
        int[] plain = new int[11];
        for (int i = 1; i <= 10; i++) {
            plain[i] = ((packet[i] & 0xff) - adds[i]) & 0xff ^ key;
        }
        return plain;
    }

    /** The light's packets, decoded, leaving out keep-alives (mode byte 0xff). */
    protected static List<int[]> commands(StandInLight light) {
        List<int[]> commands = new ArrayList<>();
        for (byte[] packet : light.packets) {
            int[] plain = decode(packet);
            if (plain[4] != 0xff) {
                commands.add(plain);
            }
        }
        return commands;
    }

    /** Each command's mode and parameter (bytes 4 and 5), as "mode param". */
    protected static List<String> sent(StandInLight light) {
        List<String> sent = new ArrayList<>();
        for (int[] command : commands(light)) {
            sent.add(command[4] + " " + command[5]);
        }
        return sent;
    }

    /** The first command with the given mode and parameter. */
    protected static int[] command(StandInLight light, String modeAndParameter) {
        for (int[] command : commands(light)) {
            if ((command[4] + " " + command[5]).equals(modeAndParameter)) {
                return command;
            }
        }
        throw new AssertionError("not sent: " + modeAndParameter + " in " + sent(light));
    }
}
