/*
 * Lets the user name a light, pick its type (color or white), and save or delete the record that
 * the shared database marks as being edited. onCreate copies the edited record's type and name
 * into tempType and tempName, fills the name field, preselects the radio group and attaches its
 * listener. Done writes the name, the type and the flash settings, then inserts the record if it
 * had no type or updates it otherwise. Delete disconnects and removes the record. The database's
 * editingIndex is used to index both lightDeviceInfos and the Bluetooth helper's connection array,
 * so both must refer to the same light.
 */
package au.com.cybeza.holmanlightlabrary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

public class LightConfigActivity extends AppCompatActivity {

    /**
     * The log tag is the runtime class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    private LightDataBase dataBase;
    private LightBluetooth holmanLight;
    private EditText editTextName;
    /**
     * Holds the chosen type until Done writes it; it starts as the edited record's type and
     * changes with each radio selection.
     */
    private int tempType;
    private String tempName;
    private Button cancelButton;
    private Button doneButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_config);

        // The buttons are looked up first because the TYPE_NULL check below disables them.
        initialButtons();

        dataBase = LightDataBase.shareLightDataBase(this);
        tempType = dataBase.editingLightInfo.type;
        tempName = dataBase.editingLightInfo.name;

        // A new light has no type yet; buttons stay disabled until one is chosen

        if (tempType == LightDeviceInfo.TYPE_NULL){
            cancelButton.setEnabled(false);
            doneButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }

        holmanLight = LightBluetooth.sharedInstance(this);
        setRename();
        radioButton();

    }

    private void initialButtons() {

        cancelButton = (Button)findViewById(R.id.button_config_cancel);
        doneButton = (Button)findViewById(R.id.button_config_done);
        deleteButton = (Button)findViewById(R.id.button_delete);

    }
    private void setRename() {
        editTextName = (EditText)findViewById(R.id.editText_name);
        editTextName.setText(tempName);
        // Puts the cursor after the last character, so for "Lamp" it sits at position 4; tempName
        // must not be null here.
        editTextName.setSelection(tempName.length());     // Set Line End

    }
    public void deleteDidClick(View view) {
        showDeleteConfirmationDialog();
    }

    private void radioButton() {
        final RadioGroup radioTypeGroup = (RadioGroup)findViewById(R.id.radioGroup_type);

        // Only RGB and white preselect a button; for any other type no button is checked.
        if (dataBase.lightDeviceInfos[dataBase.editingIndex].type == LightDeviceInfo.TYPE_RGB) {
            radioTypeGroup.check(R.id.radioButton_color);
        } else if(dataBase.lightDeviceInfos[dataBase.editingIndex].type == LightDeviceInfo.TYPE_WHITE){
            radioTypeGroup.check(R.id.radioButton_white);
        }
        // The listener is attached after the preselection above, so that preselection does not
        // re-enable Done.
        RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioTypeButton = (RadioButton) findViewById(checkedId);
                // Each radio button's tag must be a numeric string holding its type value, or
                // parsing throws.
                tempType = Integer.valueOf((String) radioTypeButton.getTag());
                // Only Done is enabled; for a new light, Cancel and Delete stay disabled.
                if (!doneButton.isEnabled()) {
                    doneButton.setEnabled(true);
                }
            }
        };
        radioTypeGroup.setOnCheckedChangeListener(checkedChangeListener);

    }

    private void showDeleteConfirmationDialog() {
        android.support.v7.app.AlertDialog.Builder builder;
        // API 21 and later get the Material alert dialog theme; older versions use the default.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new android.support.v7.app.AlertDialog.Builder(this);
        }
        builder.setTitle("Warning")
                .setMessage("Confirm to delete?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only a light that already has a type is disconnected and deleted
                        if (dataBase.lightDeviceInfos[dataBase.editingIndex].type != LightDeviceInfo.TYPE_NULL){

                            // The Bluetooth connection at the same index is closed and the index
                            // mapping refreshed before the database record is removed.
                            holmanLight.lightBluetoothConnections[dataBase.editingIndex].disConnect();
                            holmanLight.refreshBluetoothConnectionIndex();

                            dataBase.deleteDevice();
                            Intent intent = new Intent(LightConfigActivity.this,LightMainActivity.class);
                            // CLEAR_TOP returns to an existing main screen and drops this activity
                            // from above it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    public void doneDidClick(View view) {
        Log.i(TAG, "doneDidClick: ");

        dataBase.editingLightInfo.name = editTextName.getText().toString();
        // Flashing is switched off, and flashIndex is set to 0 for RGB or 1 for any other type.
        dataBase.lightDeviceInfos[dataBase.editingIndex].flashSwitch = 0;
        if (tempType == LightDeviceInfo.TYPE_RGB){
            dataBase.lightDeviceInfos[dataBase.editingIndex].flashIndex = 0;
        }else {
            dataBase.lightDeviceInfos[dataBase.editingIndex].flashIndex = 1;
        }
        // If is new Light need insert & Create
        if(dataBase.lightDeviceInfos[dataBase.editingIndex].type == LightDeviceInfo.TYPE_NULL){
            Log.i(TAG, "doneDidClick: TYPE_NULL");
            // The type is set before insertDevice, so the stored row holds the chosen type.
            dataBase.lightDeviceInfos[dataBase.editingIndex].type = tempType;
            dataBase.insertDevice();
        }else{
            dataBase.lightDeviceInfos[dataBase.editingIndex].type = tempType;
            dataBase.updateLightSetting();
        }

        finish();
    }

    public void cancelDidClick(View view) {
        // Leaves without saving, so the changed name and tempType are discarded.
        finish();

    }
}
