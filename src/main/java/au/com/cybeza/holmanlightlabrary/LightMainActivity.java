/*
 * Shows up to four light slots, each with a vertical brightness slider, a top indicator, a name
 * button and status icons, and drives Bluetooth lights from them. On each resume it reads the
 * shared LightDataBase: slots 0 to count()-1 hold saved lights, slot count() is the slot for
 * adding a light, and later slots are hidden. It then reconnects each saved light through the
 * shared LightBluetooth instance and lays out every slot. Slider drags write brightness into the
 * database record, send on/off or flash commands, and keep resending brightness while the finger
 * is down. onPause saves the settings.
 */
package au.com.cybeza.holmanlightlabrary;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Color.LightColorActivity;
import au.com.cybeza.holmanlightlabrary.Color.LightColorAdaptor;
import au.com.cybeza.holmanlightlabrary.Edit.LightEditMyLight;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpActivity;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpData;
import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.Support.CustomView.SliderBar;
import au.com.cybeza.holmanlightlabrary.Support.CustomView.TopCircleView;
import au.com.cybeza.holmanlightlabrary.Support.CustomView.VerticalSeekBar;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

public class LightMainActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Root view of each of the four slots, filled by initAllFullSliderView. Every other view
     * lookup in this class is scoped to one of these, so it must be filled first.
     */
    LinearLayout[] sliderViews = new LinearLayout[4];
    VerticalSeekBar[] verticalSliders = new VerticalSeekBar[4];

    LightDataBase dataBase;

    /**
     * Shared Bluetooth manager. Its lightBluetoothConnections array is indexed by slot, the same
     * way as dataBase.lightDeviceInfos.
     */
    LightBluetooth holmanLight;

    /**
     * Per-slot flag that is true only while a finger drags that slot's slider. The boxed values
     * start as null and are set to false in onResume and onPause.
     */
    Boolean[] isSendingBrightnesses = new Boolean[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slot setup is done in onResume rather than here, so it runs again each time this screen
        // returns from the edit, config, colour or help screens.
        super.onCreate(savedInstanceState);
        // Content view
        setContentView(R.layout.activity_light_main);

        // For home enable
        if (!LightHome.enable) {
            // The button is only greyed out and stays clickable. homeDidClick checks the same
            // LightHome.enable flag and does nothing when it is false.
            Button homeButton = (Button) findViewById(R.id.button_light_home);
            homeButton.setTextColor(ContextCompat.getColor(this, R.color.disable_text_color));
        }

        // Load permissions
        loadPermissions();
    }

    /**
     * Shows the finding view directly on the calling thread. Hiding goes through runOnUiThread so
     * it can also be called from the scan and connect callbacks.
     */
    private void showFinding(Boolean value) {
        final LinearLayout view = (LinearLayout) findViewById(R.id.view_finding);
        if (value) {
            view.setVisibility(View.VISIBLE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * When shown, the view hides itself 2000 ms later through a Handler bound to the calling
     * thread's looper, so callers never have to hide it.
     */
    private void showNoDeviceFound(Boolean value) {
        final LinearLayout view = (LinearLayout) findViewById(R.id.view_no_device_found);
        if (value) {
            view.setVisibility(View.VISIBLE);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Order matters here. dataBase must be set before anything reads count(), sliderViews must
        // be filled before the top view, sliders and icons are set, and initBlueTooth must run
        // before setAllIcon, which reads holmanLight's connection states.
        super.onResume();

        // DataBase
        dataBase = LightDataBase.shareLightDataBase(this);

        // Init slider view
        initAllFullSliderView();

        // Top view
        setTopView();

        // Blue Tooth
        initBlueTooth();

        // Vertical slider
        setVerticalSlider();

        // Set all Icon
        setAllIcon();

        // Set all brightness sending flags to false
        for (int i = 0; i < isSendingBrightnesses.length; i ++) {
            // Clears any drag left over from before, so OnBlueToothStartWriting does not resend
            // brightness until a new drag starts.
            isSendingBrightnesses[i] = false;
        }

        // Finding set invisibility
        showFinding(false);
        showNoDeviceFound(false);
    }

    @Override
    protected void onPause() {
        // Clears the drag flags so write callbacks stop resending brightness. Then the in-memory
        // records, whose brightness the sliders changed, are saved through updateLightSetting.
        super.onPause();

        // Set all brightness sending flags to false
        for (int i = 0; i < isSendingBrightnesses.length; i ++) {
            isSendingBrightnesses[i] = false;
        }

        // Save current light device info setting
        dataBase.updateLightSetting();
    }

    /**
     * Only checked on API 21 and above. The request code 200 is the one onRequestPermissionsResult
     * handles.
     */
    private void loadPermissions() {
        if (Build.VERSION.SDK_INT >= 21) {
            boolean isGranted = false;
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
            if (isGranted) {
                Log.i("loadPermissions: ", "permissionGranted");
            }else{
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 200 is handled. A grant simply returns, and a denial, with or without
        // a rationale, leads to no action.
        switch (requestCode) {
            case 200 :
                if ((grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) || this == null) {
                    return;
                } else if(this != null && ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                } else {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Each slot has three stacked top layers (add, normal, flash). Each saved slot ends with
     * exactly one of them visible.
     */
    private void setTopView() {
        LinearLayout[] topAddViews = new LinearLayout[4];
        LinearLayout[] topNormalViews = new LinearLayout[4];
        LinearLayout[] topFlashViews = new LinearLayout[4];

        // Get views
        for (int i = 0; i < topAddViews.length; i++) {
            topAddViews[i] = (LinearLayout) sliderViews[i].findViewById(R.id.viewTop_add);
            topNormalViews[i] = (LinearLayout) sliderViews[i].findViewById(R.id.viewTop_normal);
            topFlashViews[i] = (LinearLayout) sliderViews[i].findViewById(R.id.viewTop_flash);
        }

        // Set view when device is not saved
        for (int i = dataBase.count() + 1; i < topAddViews.length; i++) {
            topAddViews[i].setVisibility(View.VISIBLE);
            topNormalViews[i].setVisibility(View.INVISIBLE);
            topFlashViews[i].setVisibility(View.INVISIBLE);
        }

        // View when device is saved
        for (int i = 0; i < dataBase.count(); i++) {
            // A flashing light shows the flash layer. Otherwise the normal layer's circle takes
            // the last colour for RGB lights and white for any other type.
            if (dataBase.lightDeviceInfos[i].flashSwitch == 1) {
                topAddViews[i].setVisibility(View.INVISIBLE);
                topNormalViews[i].setVisibility(View.INVISIBLE);
                topFlashViews[i].setVisibility(View.VISIBLE);
            } else {
                topAddViews[i].setVisibility(View.INVISIBLE);
                topNormalViews[i].setVisibility(View.VISIBLE);

                // Set the color of circle
                TopCircleView topCircleView = (TopCircleView) topNormalViews[i].findViewById(R.id.topCircleView_main_color);
                if (dataBase.lightDeviceInfos[i].type == LightDeviceInfo.TYPE_RGB) {
                    topCircleView.setCircleColor(LightColorAdaptor.colorDataToColor(dataBase.lightDeviceInfos[i].lastColor));
                } else {
                    topCircleView.setCircleColor(Color.WHITE);
                }
                topFlashViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the saved slots plus one extra slot for adding a light, and hides the rest. For
     * example, with count 2, slots 0 to 2 are visible and slot 3 is hidden.
     */
    private void initAllFullSliderView() {
        // Get views
        sliderViews[0] = (LinearLayout) findViewById(R.id.view_full_slider_view_0);
        sliderViews[1] = (LinearLayout) findViewById(R.id.view_full_slider_view_1);
        sliderViews[2] = (LinearLayout) findViewById(R.id.view_full_slider_view_2);
        sliderViews[3] = (LinearLayout) findViewById(R.id.view_full_slider_view_3);

        // Set view when device is not saved
        for (int i = dataBase.count() + 1; i < 4; i ++) {
            sliderViews[i].setVisibility(View.INVISIBLE);
        }

        // View when device is saved
        for (int i = 0; i < dataBase.count() + 1; i ++) {
            Log.i(TAG, "initAllFullSliderView: count" + String.valueOf(dataBase.count()));
            // The loop runs count()+1 times, so when all four slots are saved its last index is 4.
            // This guard keeps that index inside the array.
            if (i < 4) {
                sliderViews[i].setVisibility(View.VISIBLE);
            }
        }

        // Set Name
        setNameButton();
    }

    /**
     * Builds all four sliders. Saved slots get their stored brightness and colour and are enabled.
     * Unsaved slots show 0 and are disabled, so their listeners, which index the connections
     * array, are not driven by touch.
     */
    private void setVerticalSlider() {
        for (int i = 0; i < verticalSliders.length; i++) {
            final int finalI = i;

            // Reads the record for every slot index before count() is checked. Only the saved
            // slots use its fields.
            LightDeviceInfo lightDeviceInfo = dataBase.lightDeviceInfos[i];

            // Set All Vertical Slider
            verticalSliders[i] = (VerticalSeekBar) sliderViews[i].findViewById(R.id.customVerticalSeekBar);
            final SliderBar sliderBar = (SliderBar) sliderViews[i].findViewById(R.id.light_sliderBar);

            // Get brightness value
            int value = 0;
            if (i < dataBase.count()) {
                value = lightDeviceInfo.brightness;

                if (lightDeviceInfo.type == LightDeviceInfo.TYPE_RGB) {
                    sliderBar.setColor(LightColorAdaptor.colorDataToColor(lightDeviceInfo.lastColor));
                } else {
                    sliderBar.setColor(Color.WHITE);
                }
            }

            // Set slider bar value
            verticalSliders[i].setValue(value);

            // Places the thumb label and the coloured bar for the starting value. The work is
            // posted, so it runs once the slider's height is known.
            setThumbValueAndPosition(value, i);

            if (i >= dataBase.count()) {
                verticalSliders[i].setEnabled(false);
            } else {
                verticalSliders[i].setEnabled(true);
            }
            verticalSliders[i].setOnSeekBarMoveListener(new VerticalSeekBar.OnSeekBarMoveListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int value) {

                    // Read before it is overwritten below, so that a crossing to or from zero can
                    // be detected.
                    int beforeValue = dataBase.lightDeviceInfos[finalI].brightness;
                    Log.i(TAG, "onProgressChanged: beforeValue :" + String.valueOf(beforeValue));
                    Log.i(TAG, "onProgressChanged: value :" + String.valueOf(value));

                    // Set brightness
                    dataBase.lightDeviceInfos[finalI].brightness = value;

                    // Set Thumb value
                    setThumbValueAndPosition(dataBase.lightDeviceInfos[finalI].brightness, finalI);

                    // Only a change between zero and nonzero sends a command here. For example,
                    // 0→35 sends on (or flash on), and 35→50 sends nothing. Brightness itself goes
                    // out through OnBlueToothStartWriting while the drag flag is set, and once
                    // more on release.
                    if ((beforeValue != 0 && value == 0) || (beforeValue == 0 && value != 0)) {
                        Log.i(TAG, "onProgressChanged: on or off");
                        // Send on signal
                        if (dataBase.lightDeviceInfos[finalI].flashSwitch == 1) {
                           if (value == 0) {
                               holmanLight.lightBluetoothConnections[finalI].sendFlashOn(false);
                           } else {
                               // Set on

                               holmanLight.lightBluetoothConnections[finalI].sendFlashOn(true);
                           }
                        } else {
                            // Send On
                            holmanLight.lightBluetoothConnections[finalI].sendOn();

                            // Send color
                            if (dataBase.lightDeviceInfos[finalI].type == LightDeviceInfo.TYPE_RGB) {
                                // Set color
                                holmanLight.lightBluetoothConnections[finalI].sendColorToQueue(dataBase.lightDeviceInfos[finalI].lastColor);
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Setting this flag makes each write-start callback for the slot resend
                    // brightness, which gives a stream of updates during the drag.
                    Log.i(TAG, "onStartTrackingTouch: " + String.valueOf(dataBase.lightDeviceInfos[finalI].brightness));

                    // Set brightness can sending
                    isSendingBrightnesses[finalI] = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Takes the final progress as the stored brightness, sends it once, and then
                    // always resends the flash or on/colour state, whether or not zero was
                    // crossed.
                    Log.i(TAG, "onStopTrackingTouch: ");

                    // The drag is over, so write callbacks stop resending brightness
                    isSendingBrightnesses[finalI] = false;

                    // Set brightness
                    dataBase.lightDeviceInfos[finalI].brightness = verticalSliders[finalI].getProgress();

                    // Set Thumb value
                    setThumbValueAndPosition(dataBase.lightDeviceInfos[finalI].brightness, finalI);

                    // Send the brightness
                    holmanLight.lightBluetoothConnections[finalI].sendBrightness();

                    // On or off
                    if (dataBase.lightDeviceInfos[finalI].flashSwitch == 1) {
                            // For a flashing light, a slider at 0 turns the flash off and any
                            // other value turns it on.
                            if (verticalSliders[finalI].getProgress() == 0) {
                                // Set off

                                holmanLight.lightBluetoothConnections[finalI].sendFlashOn(false);
                            } else {
                                // Set on

                                holmanLight.lightBluetoothConnections[finalI].sendFlashOn(true);
                            }
                    } else {
                        // Send On
                        holmanLight.lightBluetoothConnections[finalI].sendOn();

                        // Send color
                        if (dataBase.lightDeviceInfos[finalI].type == LightDeviceInfo.TYPE_RGB) {
                            // Set color
                            holmanLight.lightBluetoothConnections[finalI].sendColorToQueue(dataBase.lightDeviceInfos[finalI].lastColor);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posted to the slider, so it runs later on the UI thread and reads measured heights. Value is
     * treated as 0 to 100. The bar is bottom-aligned and its top, together with the label, moves
     * up as the value grows.
     */
    private void setThumbValueAndPosition(final int value, final int index) {
        verticalSliders[index].post(new Runnable() {
            @Override
            public void run() {
                // Set Thumb value
                TextView textView = (TextView) sliderViews[index].findViewById(R.id.light_thrumb);
                textView.setText(String.valueOf(value));

                // Thumb Position
                int maxLimit = verticalSliders[index].getHeight();
                // Example: a slider height of 500 and a label height of 50 give realYMax 450 and
                // yPosition 4.5. Value 40 then gives y = 450 - 180 = 270 and a bar height of 180 +
                // 50 = 230, which reaches the slider's bottom at 500.
                float realYMax = maxLimit - textView.getHeight();
                float yPosition = realYMax / 100;
                float y = yPosition * 100 - (yPosition * value);

                SliderBar sliderBar = (SliderBar) sliderViews[index].findViewById(R.id.light_sliderBar);

                sliderBar.setY(y);
                ViewGroup.LayoutParams layoutParams = sliderBar.getLayoutParams();
                layoutParams.height = (int) (yPosition * value) + textView.getHeight();

                sliderBar.setLayoutParams(layoutParams);

                textView.setY(y);
            }
        });
    }
    
    /**
     * Wires every slot's name button to the edit screen and sets the label text. Saved slots show
     * their stored name and slots after the add slot read "Add Light Source".
     */
    private void setNameButton() {
        Button[] nameButton = new Button[4];

        // Get view
        for (int i = 0; i < nameButton.length; i ++) {
            final int finalI = i;

            // Every slot that holds a light, saved or not, opens the edit screen. The editing index
            // tells that screen which slot was tapped.
            nameButton[i] = (Button) sliderViews[i].findViewById(R.id.button_name);
            nameButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set Editing Position
                    dataBase.setEditingIndex(finalI);

                    // After setEditingIndex, the edit screen is opened only when the database
                    // reports an editing record for that slot.
                    if (dataBase.editingLightInfo != null) {
                        Intent intent = new Intent(getApplicationContext(), LightEditMyLight.class);
                        startActivity(intent);
                    }
                }
            });
        }

        // When device Not saved
        for (int i = dataBase.count() + 1; i < nameButton.length; i++) {
            nameButton[i].setText("Add Light Source");
        }

        // When device saved
        for (int i = 0; i < dataBase.count(); i ++) {
            nameButton[i].setText(dataBase.lightDeviceInfos[i].name);
        }
    }

    /**
     * Icons use alpha 255 for on and 48 for a dimmed off state. Slots from count() onward are all
     * dimmed, and their timer icon's visibility is left as it was.
     */
    private void setAllIcon() {
        for (int i = dataBase.count(); i < 4; i++) {
            setFxIconOn(false, i);
            setBluetoothIconOn(false, i);
            setTimerIconOn(false, i);
        }


        for (int i = 0; i < dataBase.count(); i++) {
            if (dataBase.lightDeviceInfos[i].flashSwitch == 1) {
                setFxIconOn(true, i);
            } else {
                setFxIconOn(false, i);
            }

            // The Bluetooth icon reflects the connection's current isConnected flag. RGB lights
            // hide the timer icon, while other types show it lit when timerSwitch is 1.
            setBluetoothIconOn(holmanLight.lightBluetoothConnections[i].isConnected, i);
            if (dataBase.lightDeviceInfos[i].type == LightDeviceInfo.TYPE_RGB) {
                showTimerIcon(false, i);
            } else {
                showTimerIcon(true, i);

                if (dataBase.lightDeviceInfos[i].timerSwitch == 1) {
                    setTimerIconOn(true, i);
                } else {
                    setTimerIconOn(false, i);
                }
            }
        }
    }

    /**
     * Unlike the other icon setters, this one goes through runOnUiThread because the connect, fail
     * and disconnect callbacks call it as well as setAllIcon.
     */
    private void setBluetoothIconOn(final Boolean value, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) sliderViews[index].findViewById(R.id.imageView_icon_bluetooth);
                if (value) {
                    imageView.setImageAlpha(255);
                } else {
                    imageView.setImageAlpha(48);
                }
            }
        });
    }

    private void setTimerIconOn(Boolean value, int index) {
        ImageView imageView = (ImageView) sliderViews[index].findViewById(R.id.imageView_icon_timer);
        if (value) {
            imageView.setImageAlpha(255);
        } else {
            imageView.setImageAlpha(48);
        }
    }

    private void showTimerIcon(Boolean value, int index) {
        ImageView imageView = (ImageView) sliderViews[index].findViewById(R.id.imageView_icon_timer);
        if (value) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    private void setFxIconOn(Boolean value, int index) {
        ImageView imageView = (ImageView) sliderViews[index].findViewById(R.id.imageView_icon_flash);
        if (value) {
            imageView.setImageAlpha(255);
        } else {
            imageView.setImageAlpha(48);
        }
    }

    /**
     * Registers the scan and connection listeners on the shared instance each time the screen
     * resumes, then starts a connection for every saved light by its stored uuid.
     */
    private void initBlueTooth() {
        holmanLight = LightBluetooth.sharedInstance(this);
        holmanLight.setOnBlueToothScannedListener(new LightBluetooth.OnBlueToothScannedListener() {
            @Override
            public void OnScanFailed() {
                showFinding(false);
                showNoDeviceFound(true);
            }
        });
        holmanLight.setOnBlueToothConnectingListener(new LightBluetooth.OnBlueToothConnectListener() {
            @Override
            public void OnBlueToothConnectionFinished(int index) {
                setBluetoothIconOn(true, index);
                // A connection at index == count is a newly found light that is not saved yet,
                // so open the configure activity for it

                if (index == dataBase.count()) {
                    // Hide the finding view
                    showFinding(false);

                    // The editing index is set before the config activity starts, so that screen
                    // works on the newly connected slot.
                    dataBase.setEditingIndex(index);

                    Intent intent = new Intent(getApplicationContext(), LightConfigActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void OnBlueToothConnectFailed(int index) {
                setBluetoothIconOn(false, index);
            }

            @Override
            public void OnBlueToothStartWriting(int index) {
                // Brightness is resent on every write start only while that slot is being dragged.
                // Once the flag drops, the chain stops.
                if (isSendingBrightnesses[index]) {
                    holmanLight.lightBluetoothConnections[index].sendBrightness();
                }
            }

            @Override
            public void OnBlueToothDataDidWrited(BluetoothGattCharacteristic characteristic) {
            }

            @Override
            public void OnBlueToothDataDidRead(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void OnBlueToothDataDidDisconnected(int index) {
                setBluetoothIconOn(false, index);
            }
        });
        for (int i = 0; i < dataBase.count(); i++) {
            holmanLight.lightBluetoothConnections[i].connectToSavedDevice(dataBase.lightDeviceInfos[i].uuid);
        }
    }

    /**
     * Finds the tapped slot by comparing the view with each slot's top buttons. setEditingIndex
     * runs for each slot before the comparison, so on any return it names the tapped slot. Checks
     * run in a fixed order: add slot, then flash speed, then colour screen.
     */
    private void leftRightButtonAction(View view) {
        for (int i = 0; i < sliderViews.length; i ++) {
            Button leftButton = (Button) sliderViews[i].findViewById(R.id.button_top_left);
            Button rightButton = (Button) sliderViews[i].findViewById(R.id.button_top_Right);
            dataBase.setEditingIndex(i);

            // On the add slot the left button starts a scan. On a flashing light it sends flash
            // speed 2, and on an RGB light it opens the colour screen. A saved light that is
            // neither flashing nor RGB matches no case, and the loop goes on.
            if (view == leftButton) {
                // Add device
                if (i == dataBase.count()) {
                    // Scan device
                    holmanLight.startScan();
                    showFinding(true);
                    return;
                }

                // Change FX speed
                if (dataBase.lightDeviceInfos[i].flashSwitch == 1) {
                    holmanLight.lightBluetoothConnections[i].sendFlashSpeed(2);
                    return;
                }

                // Jump to color select
                if (dataBase.lightDeviceInfos[i].type == LightDeviceInfo.TYPE_RGB) {
                    Intent intent = new Intent(getApplicationContext(), LightColorActivity.class);
                    startActivity(intent);
                    return;
                }
            }
            
            // Same order as the left button, but a flashing light gets flash speed 1 instead of 2.
            if (view == rightButton) {
                // Add device
                if (i == dataBase.count()) {
                    // Scan
                    holmanLight.startScan();
                    showFinding(true);
                    return;
                }

                // Change FX speed
                if (dataBase.lightDeviceInfos[i].flashSwitch == 1) {
                    holmanLight.lightBluetoothConnections[i].sendFlashSpeed(1);
                    return;
                }
                // Jump to color select
                if (dataBase.lightDeviceInfos[i].type == LightDeviceInfo.TYPE_RGB) {
                    Intent intent = new Intent(getApplicationContext(), LightColorActivity.class);
                    startActivity(intent);
                    return;
                }
            }
        }
    }

    // Action
    public void leftTopButtonDidClick(View view) {
        // Both top buttons pass the clicked view to leftRightButtonAction, which works out the
        // slot and the side from it.
        Log.i(TAG, "Left ");
        leftRightButtonAction(view);
    }
    public void rightTopButtonDidClick(View view) {
        Log.i(TAG, "Right: ");
        leftRightButtonAction(view);
    }

    public void homeDidClick(View view) {
        // When home is enabled, every saved light's connection is closed before the activity
        // finishes. When home is disabled, the tap does nothing.
        if (LightHome.enable) {
            for (int i = 0; i < dataBase.count(); i ++) {
                holmanLight.lightBluetoothConnections[i].disConnect();
            }
            finish();
        }
    }

    public void helpDidClick(View view) {
        // The shared help data's index is set before the help activity starts.
        LightHelpData.shareHelpData().setHelpIndex(LightHelpData.HELP_INDEX_MY_LIGHT);

        Intent intent = new Intent(getApplicationContext(), LightHelpActivity.class);
        startActivity(intent);
    }
}
