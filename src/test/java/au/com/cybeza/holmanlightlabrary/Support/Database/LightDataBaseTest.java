/*
 * Checks LightDataBase through lights saved by LightTestCase.saveLight: renaming the light at the
 * editing index, and reading all saved devices through a cursor.
 */
package au.com.cybeza.holmanlightlabrary.Support.Database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import au.com.cybeza.holmanlightlabrary.LightTestCase;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LightDataBaseTest extends LightTestCase {

    @Test
    public void updateCustomNameSavesNameAndTellsListener() {
        saveLight(new StandInLight("00:11:22:33:44:01", "L1A01"), "Patio", 1);
        saveLight(new StandInLight("00:11:22:33:44:02", "L1A02"), "Deck", 2);
        List<String> told = new ArrayList<>();
        dataBase.setOnFinishedRenameListener(told::add);
        // updateCustomName acts on the light at the editing index, here the second one, and passes
        // the new name to the rename listener.
        dataBase.setEditingIndex(1);

        dataBase.updateCustomName("Pond");

        assertEquals("Pond", dataBase.lightDeviceInfos[1].name);
        assertEquals(List.of("Pond"), told);
        // Reloading from the store shows the rename was persisted and the first light kept its
        // name.
        dataBase.loadLightData();
        assertEquals("Patio", dataBase.lightDeviceInfos[0].name);
        assertEquals("Pond", dataBase.lightDeviceInfos[1].name);
    }

    @Test
    public void getAllDeviceReturnsSavedLightsAndLeavesStoreUsable() {
        saveLight(new StandInLight("00:11:22:33:44:01", "L1A01"), "Patio", 1);
        saveLight(new StandInLight("00:11:22:33:44:02", "L1A02"), "Deck", 2);

        List<String> names = new ArrayList<>();
        // Try-with-resources closes the cursor; saving a third light afterwards checks that
        // reading did not leave the store unusable, and rows are expected in the order they were
        // saved.
        try (Cursor devices = dataBase.getAllDevice()) {
            while (devices.moveToNext()) {
                names.add(devices.getString(devices.getColumnIndex("NAME")));
            }
        }

        assertEquals(List.of("Patio", "Deck"), names);
        saveLight(new StandInLight("00:11:22:33:44:03", "L1A03"), "Lawn", 2);
        assertEquals(3, dataBase.count());
    }
}
