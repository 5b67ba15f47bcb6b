/*
 * Lets the user switch the auto-effects (flash) mode of the light at editingIndex on or off and
 * choose an effect style, sending each change to the light over its Bluetooth connection at once.
 * The working state lives in the adaptor's switchStatus and flashIndex. Taps change those fields,
 * the adaptor redraws from them, and only doneDidClick copies them into the database and persists
 * them. cancelDidClick instead resends the stored settings so the light returns to its state from
 * before the edit.
 */
package au.com.cybeza.holmanlightlabrary.Flash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Help.LightHelpActivity;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpData;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetoothConnection;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

import java.util.ArrayList;

public class LightFlashActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    /**
     * Shared Bluetooth object; its lightBluetoothConnections array is indexed by the same
     * editingIndex as the database's lightDeviceInfos.
     */
    private LightBluetooth holmanLight;
    private LightDataBase dataBase;
    private LightFlashAdaptor adaptor;

    private ImageButton flashSwitch;
    private TextView flashStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_flash);

        dataBase = LightDataBase.shareLightDataBase(this);

        TextView textViewName = (TextView) findViewById(R.id.textView_flash_name);
        textViewName.setText(dataBase.lightDeviceInfos[dataBase.editingIndex].name);

        // setUpListView must run before setSwitch, because setSwitch writes into the adaptor that
        // setUpListView creates.
        setUpListView();
        setSwitch();
        setBluetooth();

    }

    private void setBluetooth() {

        holmanLight = LightBluetooth.sharedInstance(this);

    }

    private void setSwitch() {

        // Seeds the working switch state from the stored value; the adaptor's constructor has
        // already seeded flashIndex the same way.
        adaptor.switchStatus = dataBase.lightDeviceInfos[dataBase.editingIndex].flashSwitch;
        flashSwitch = (ImageButton) findViewById(R.id.imageButton_flash_switch);
        flashStatus = (TextView) findViewById(R.id.textView_flash_switch_status);

        // Only 1 counts as on; any other stored value shows the switch off.
        if (adaptor.switchStatus == 1) {
            flashSwitch.setSelected(true);
            flashStatus.setText(R.string.enable);

        }else {

            flashSwitch.setSelected(false);
            flashStatus.setText(R.string.disable);
        }
    }

    public void switchOnClick(View view) {

        LightBluetoothConnection connection = holmanLight.lightBluetoothConnections[dataBase.editingIndex];

        // Flips the button, and the new selected state decides which commands are sent.
        view.setSelected(!view.isSelected());

        if (view.isSelected()) {

            adaptor.switchStatus = 1;
            flashStatus.setText(R.string.enable);

            // Turning on sends flash-on and then the style currently held, so the light starts
            // that effect right away.
            connection.sendFlashOn(true);
            connection.sendFlashStyle(adaptor.flashIndex);

        }else {

            adaptor.switchStatus = 0;
            flashStatus.setText(R.string.disable);

            // Turning off returns the light to steady output: switch on, then the stored last
            // colour for colour lights or a fixed kelvin value for others, then brightness.
            connection.sendOn();


            if (dataBase.lightDeviceInfos[dataBase.editingIndex].type == LightDeviceInfo.TYPE_RGB) {
                connection.sendColor(dataBase.lightDeviceInfos[dataBase.editingIndex].lastColor);
            }else {
                connection.sendKelvin(48);
            }


            connection.sendBrightness();
        }

        // Redraws the rows so the title colours and the marked row follow the new switch state.
        adaptor.notifyDataSetChanged();
    }


    private void setUpListView() {

        ListView listView = (ListView) findViewById(R.id.listView_flash);

        ArrayList<String> titles = new ArrayList<>();

        // Colour lights list seven effects and all other types list one.
        if (dataBase.editingLightInfo.type == LightDeviceInfo.TYPE_RGB) {

            titles.add("Automatic colour changing");
            titles.add("Four colour fade in fade out");
            titles.add("Seven colour flash");
            titles.add("Random colour flash");
            titles.add("Red fade and flash");
            titles.add("Green fade and flash");
            titles.add("Blue fade and flash");
        }else {
            titles.add("White color fades in");
        }

        adaptor = new LightFlashAdaptor(this, titles);
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                // Taps are ignored while the switch is off, so the style can change only while
                // flash is enabled.
                if (adaptor.switchStatus == 1) {

                    // Colour lights map list rows to flash styles 0 and 2-7; style 1 is the white light's effect
                    if (dataBase.lightDeviceInfos[dataBase.editingIndex].type == LightDeviceInfo.TYPE_RGB) {
                        // For example, tapping row 1, "Four colour fade in fade out", gives style
                        // 2, and tapping row 6 gives style 7.
                        switch (position) {

                            case 0: {

                                adaptor.flashIndex = 0;
                                break;
                            }
                            case 1: {

                                adaptor.flashIndex = 2;
                                break;
                            }
                            case 2: {

                                adaptor.flashIndex = 3;
                                break;
                            }
                            case 3: {

                                adaptor.flashIndex = 4;
                                break;

                            }
                            case 4: {

                                adaptor.flashIndex = 5;
                                break;

                            }
                            case 5: {

                                adaptor.flashIndex = 6;
                                break;

                            }
                            case 6: {

                                adaptor.flashIndex = 7;
                                break;

                            }
                        }
                    }else {
                        adaptor.flashIndex = 1;
                    }
                    Log.i(TAG, "flashIndex: " + String.valueOf(adaptor.flashIndex));
                    adaptor.notifyDataSetChanged();
                    // The new style goes to the light at once but is stored only when done is
                    // pressed.
                    holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendFlashStyle(adaptor.flashIndex);
                }
            }
        });



    }

    public void helpDidClick(View view) {

        // The shared help data is given the effects help index before LightHelpActivity starts.
        LightHelpData.shareHelpData().setHelpIndex(LightHelpData.HELP_INDEX_FX);
        Intent intent = new Intent(getApplicationContext(), LightHelpActivity.class);
        startActivity(intent);
    }

    public void doneDidClick(View view) {

        // Only here do the working values reach the stored info before updateLightSetting persists
        // them; cancel leaves the stored info unchanged.
        dataBase.lightDeviceInfos[dataBase.editingIndex].flashSwitch = adaptor.switchStatus;
        dataBase.lightDeviceInfos[dataBase.editingIndex].flashIndex = adaptor.flashIndex;

        dataBase.updateLightSetting();
        finish();
    }

    public void cancelDidClick(View view) {

        // Taps on this screen change only the adaptor, so the stored info still holds the settings
        // from before the edit.
        LightDeviceInfo oldInfo = dataBase.lightDeviceInfos[dataBase.editingIndex];

        // If flash was stored on, the stored style is sent again, undoing any style chosen on this
        // screen.
        if (oldInfo.flashSwitch == 1) {
            holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendFlashOn(true);
            holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendFlashStyle(oldInfo.flashIndex);
        }else {

            // When flash was stored off, steady output is restored as the switch does: on, the
            // stored last colour or the fixed kelvin value, then brightness.
            holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendOn();
            if (oldInfo.type == LightDeviceInfo.TYPE_RGB) {
                holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendColor(oldInfo.lastColor);
            } else {
                holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendKelvin(48);
            }
            holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendBrightness();
        }


        finish();
    }
}
