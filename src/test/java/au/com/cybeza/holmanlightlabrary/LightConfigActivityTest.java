/*
 * Tests the configure screen opened on a saved light from its edit list. Done writes a new name
 * and type, and Cancel writes nothing. Delete asks first, then disconnects the light, moves later
 * lights down a slot and returns to the main screen with the screens above it cleared.
 * openEditList saves a colour light and a white light and opens the first light's edit list from
 * the main screen's name button. openConfigure taps row 0 and pauses the edit list so it can be
 * resumed afterwards.
 */
package au.com.cybeza.holmanlightlabrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Edit.LightEditMyLight;
import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LightConfigActivityTest extends LightTestCase {

    private final StandInLight patio = new StandInLight("00:11:22:33:44:01", "L1A01");
    private final StandInLight deck = new StandInLight("00:11:22:33:44:02", "L1A02");
    private LightMainActivity main;

    private LightConfigActivity openConfigure(ActivityController<LightEditMyLight> edit) {
        tapRow((ListView) edit.get().findViewById(R.id.listView_edit_my_light), 0);
        edit.pause();
        return next(edit.get(), LightConfigActivity.class).get();
    }

    private ActivityController<LightEditMyLight> openEditList() {
        saveLight(patio, "Patio", 1);
        saveLight(deck, "Deck", 2);
        main = Robolectric.buildActivity(LightMainActivity.class).setup().get();
        idle(1000);
        column(main, 0).findViewById(R.id.button_name).performClick();
        // The edit list is built from the intent the main screen started, so it carries whatever
        // that screen put in it.
        return Robolectric.buildActivity(LightEditMyLight.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String row(LightEditMyLight edit, int position) {
        ListView list = edit.findViewById(R.id.listView_edit_my_light);
        // A fresh row view from the adapter reflects the current data even before the list
        // redraws.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView_sub_title)).getText().toString();
    }

    @Test
    public void doneSavesNewNameAndTypeAndCancelChangesNothing() {
        ActivityController<LightEditMyLight> edit = openEditList();
        LightConfigActivity config = openConfigure(edit);
        // Done is enabled at once because a saved light already has a type, unlike a newly added
        // one.
        assertTrue(config.findViewById(R.id.button_config_done).isEnabled());
        ((EditText) config.findViewById(R.id.editText_name)).setText("Pond");
        config.findViewById(R.id.radioButton_white).performClick();
        config.findViewById(R.id.button_config_done).performClick();
        // Resuming the edit list refreshes rows 0 and 1 with the new name and type.
        edit.resume();

        assertEquals("Pond", row(edit.get(), 0));
        assertEquals("white", row(edit.get(), 1));
        dataBase.loadLightData();
        assertEquals("Pond", dataBase.lightDeviceInfos[0].name);
        assertEquals(2, dataBase.lightDeviceInfos[0].type);

        // The editing index is set back to the first light before configure is reopened.
        dataBase.setEditingIndex(0);
        config = openConfigure(edit);
        ((EditText) config.findViewById(R.id.editText_name)).setText("Lawn");
        config.findViewById(R.id.radioButton_color).performClick();
        config.findViewById(R.id.button_config_cancel).performClick();
        assertTrue(config.isFinishing());
        dataBase.loadLightData();
        assertEquals("Pond", dataBase.lightDeviceInfos[0].name);
        assertEquals(2, dataBase.lightDeviceInfos[0].type);
    }

    @Test
    public void deleteAfterConfirmationDisconnectsRemovesAndMovesLaterLightsDown() {
        LightConfigActivity config = openConfigure(openEditList());
        assertTrue(patio.isConnected());

        config.findViewById(R.id.button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining with the negative button leaves both lights saved and the first one connected.
        assertEquals(2, dataBase.count());
        assertTrue(patio.isConnected());

        config.findViewById(R.id.button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Half a second of idle time lets the disconnect and the move finish.
        idle(500);

        assertFalse(patio.isConnected());
        assertTrue(deck.isConnected());
        assertEquals(1, dataBase.count());
        assertEquals("Deck", dataBase.lightDeviceInfos[0].name);
        // The second light moved into slot 0 and slot 1 is empty; its connection moved into slot 0
        // of the connection array too.
        assertNull(dataBase.lightDeviceInfos[1]);
        assertEquals(deck.address, LightBluetooth.HolmanLight.lightBluetoothConnections[0].mGatt.getDevice().getAddress());
        Intent back = shadowOf(config).getNextStartedActivity();
        assertEquals(LightMainActivity.class.getName(), back.getComponent().getClassName());
        // The return to the main screen clears any screens above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LightMainActivity newMain = Robolectric.buildActivity(LightMainActivity.class, back).setup().get();
        assertEquals("Deck", ((TextView) column(newMain, 0).findViewById(R.id.button_name)).getText().toString());
        // The moved connection reports for its new slot.
        deck.dropConnection();
        idle(100);
        // After 100 ms of idle time, the alpha of 48 is read from column 0, where the light now
        // sits.
        assertEquals(48, ((ImageView) column(newMain, 0).findViewById(R.id.imageView_icon_bluetooth)).getImageAlpha());
    }
}
