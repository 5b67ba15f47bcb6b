/*
 * Lets the user choose a hue for the light at dataBase.editingIndex in three ways: by dragging a
 * rotating colour wheel, by tapping one of eight preset slots, or by pushing the current hue into
 * the presets. The chosen value goes out over the shared LightBluetooth connection. onCreate loads
 * the device's last colour, its selected preset and a working copy of the presets, then wires up
 * the views. The touch listener turns the drag angle into lastColorData, and while a drag is under
 * way isSendingColor lets the Bluetooth start-writing callback resend that value. Done writes
 * colour, selection and presets back to the database, while Cancel only closes.
 */
package au.com.cybeza.holmanlightlabrary.Color;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Help.LightHelpActivity;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpData;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.Support.CustomView.SquareButton;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

public class LightColorActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private LightDataBase dataBase;

    private ImageView ivColor;
    private float startAngle;
    /**
     * Eight preset slots, filled from button_preset_0 to button_preset_7 in
     * setSelectButtonAndPreset; button i always shows presets[i].
     */
    private SquareButton[] presetButtons = new SquareButton[8];
    private SquareButton selectedColorButton;

    private LightBluetooth holmanLight;

    private int[] rgb = new int[3];

    /**
     * Reused for every rotation: the wheel's image matrix is copied in, turned and set back on
     * each move event.
     */
    private Matrix matrix = new Matrix();

    /**
     * True from finger down until release or cancel; OnBlueToothStartWriting checks it to resend
     * lastColorData during a drag.
     */
    private boolean isSendingColor = false;
    /**
     * Current hue value passed to colorDataToColor and the send calls; it comes from the stored
     * lastColor, the drag angle or a tapped preset.
     */
    private int lastColorData = 0;
    /**
     * -1 means no preset is highlighted; otherwise it is an index into presets and presetButtons.
     */
    private int selectedPreset = 0;
    /**
     * -1 marks an empty slot, which is shown in the background colour and ignored by
     * presetDidClick.
     */
    private int[] presets = new int[8];

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float imageViewCenterX = v.getWidth() / 2f;
            float imageViewCenterY = v.getHeight() / 2f;
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "onTouch: ACTION_DOWN");
                    // Touching the wheel drops any preset highlight. The grey border resource
                    // replaces the button background, so the slot's fill colour must be set again
                    // on the mutated drawable, unless the slot is empty.
                    if (selectedPreset != -1) {
                        presetButtons[selectedPreset].setBackgroundResource(R.drawable.light_round_border_grey);
                        if (presets[selectedPreset] != -1) {
                            GradientDrawable gradientDrawable = (GradientDrawable) presetButtons[selectedPreset].getBackground().mutate();
                            gradientDrawable.setColor(LightColorAdaptor.colorDataToColor(presets[selectedPreset]));
                        }
                        selectedPreset = -1;
                    }
                    // sendOn goes to the device being edited, and isSendingColor then lets
                    // OnBlueToothStartWriting repeat the hue for the rest of the drag.
                    holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendOn();
                    isSendingColor = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i(TAG, "startAngle: " + String.valueOf(startAngle));
                    // The wheel image turns by the change from the previous angle, while the hue
                    // comes from the absolute angle; startAngle then moves to the current angle so
                    // the next move measures from here.
                    float angle = Utils.getAngle(imageViewCenterX, imageViewCenterY, x, y);
                    float rotateAngle = angle - startAngle;
                    if(Math.abs(rotateAngle) > 0){
                        matrix.set(ivColor.getImageMatrix());
                        matrix.postRotate(rotateAngle, imageViewCenterX, imageViewCenterY);
                        ivColor.setImageMatrix(matrix);
                    }

                    startAngle = angle;
                    v.setTag(startAngle);

                    // Scales an angle in degrees to the hue range: 180 gives 127.5, truncated to
                    // 127, and 360 gives 255.
                    lastColorData = (int) ((255.0/360.0) * startAngle);
                    int color = LightColorAdaptor.colorDataToColor(lastColorData);
                    selectedColorButton.setColor(color);
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "onTouch: ACTION_UP");
                    lastColorData = (int) ((255.0/360.0) * startAngle);
                    color = LightColorAdaptor.colorDataToColor(lastColorData);
                    selectedColorButton.setColor(color);
                    // The flag is cleared before this final send, so the start-writing callback
                    // stops repeating the value and this call carries the hue where the finger
                    // stopped.
                    isSendingColor = false;

                    holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendColor(lastColorData);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.i(TAG, "onTouch: ACTION_CANCEL");
                    // A cancelled gesture is handled like a release: the last angle is still
                    // converted and sent.
                    lastColorData = (int) ((255.0/360.0) * startAngle);
                    color = LightColorAdaptor.colorDataToColor(lastColorData);
                    selectedColorButton.setColor(color);
                    isSendingColor = false;

                    holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendColor(lastColorData);
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_color);

        dataBase = LightDataBase.shareLightDataBase(this);
        // setSelectButtonAndPreset must run before setColorPicker, which reads the lastColorData
        // it loads; the Bluetooth listener is registered before any view can take a touch.
        setBluetooth();
        setName();
        setSelectButtonAndPreset();
        setColorPicker();
    }

    private void setName() {
        TextView textViewName = (TextView) findViewById(R.id.textView_color_name);
        textViewName.setText(dataBase.lightDeviceInfos[dataBase.editingIndex].name);
    }

    private void setSelectButtonAndPreset() {
        // Working state starts from the device being edited, and none of it is written back until
        // doneDidClick.
        LightDeviceInfo device = dataBase.lightDeviceInfos[dataBase.editingIndex];
        lastColorData = device.lastColor;
        selectedPreset = device.selectedPreset;
        // A copy, so only Done hands changes back to dataBase.presets and Cancel drops them.
        presets = dataBase.presets.clone();

        int color = LightColorAdaptor.colorDataToColor(lastColorData);
        selectedColorButton = (SquareButton) findViewById(R.id.button_selected_button);
        selectedColorButton.setColor(color);

        presetButtons[0] = (SquareButton) findViewById(R.id.button_preset_0);
        presetButtons[1] = (SquareButton) findViewById(R.id.button_preset_1);
        presetButtons[2] = (SquareButton) findViewById(R.id.button_preset_2);
        presetButtons[3] = (SquareButton) findViewById(R.id.button_preset_3);
        presetButtons[4] = (SquareButton) findViewById(R.id.button_preset_4);
        presetButtons[5] = (SquareButton) findViewById(R.id.button_preset_5);
        presetButtons[6] = (SquareButton) findViewById(R.id.button_preset_6);
        presetButtons[7] = (SquareButton) findViewById(R.id.button_preset_7);

        // Empty slots show the background colour; the others show their hue.
        for (int i = 0; i < presetButtons.length; i ++) {
            if (presets[i] == -1) {
                presetButtons[i].setColor(ContextCompat.getColor(this, R.color.background_color));
            }else {
                presetButtons[i].setColor(LightColorAdaptor.colorDataToColor(presets[i]));
            }
        }
        // A white border marks the stored selection, and because swapping the resource resets the
        // fill, the preset colour is applied again.
        if (selectedPreset != -1) {
            presetButtons[selectedPreset].setBackgroundResource(R.drawable.light_round_border_white);
            GradientDrawable gradientDrawable = (GradientDrawable) presetButtons[selectedPreset].getBackground().mutate();
            gradientDrawable.setColor(LightColorAdaptor.colorDataToColor(presets[selectedPreset]));
        }
    }

    private void setColorPicker() {
        // Integer arithmetic truncates before the float store: 127 gives 45720/255 = 179 degrees.
        startAngle = lastColorData*360/255;
        Log.i(TAG, "startAngle: " + String.valueOf(startAngle));
        ivColor = (ImageView) findViewById(R.id.iv_colorpicker);
        ivColor.setOnTouchListener(onTouchListener);
        // Posted so the rotation runs after layout, when the view has a size and the centre is
        // real; during onCreate getWidth() is still 0.
        ivColor.post(new Runnable() {
            @Override
            public void run() {
                float imageViewCenterX = ivColor.getWidth() / 2f;
                float imageViewCenterY = ivColor.getHeight() / 2f;

                matrix.set(ivColor.getImageMatrix());
                matrix.postRotate(startAngle, imageViewCenterX, imageViewCenterY);
                ivColor.setImageMatrix(matrix);
            }
        });
    }

    private void setBluetooth() {
        holmanLight = LightBluetooth.sharedInstance(this);
        // Of these callbacks only OnBlueToothStartWriting has a body: while isSendingColor is set
        // it sends lastColorData again, so the light keeps following the drag.
        holmanLight.setOnBlueToothConnectingListener(new LightBluetooth.OnBlueToothConnectListener() {
            @Override
            public void OnBlueToothConnectionFinished(int index) {

            }

            @Override
            public void OnBlueToothConnectFailed(int index) {

            }

            @Override
            public void OnBlueToothDataDidWrited(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void OnBlueToothDataDidRead(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void OnBlueToothStartWriting(int index) {
                if (isSendingColor) {
                    holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendColor(lastColorData);
                }
            }

            @Override
            public void OnBlueToothDataDidDisconnected(int index) {

            }
        });
    }

    /**
     * Pushes the current hue into slot 0 and clears the highlight, because every preset moves down
     * one index.
     */
    public void selectedColorDidClick(View view) {
        if (selectedPreset != -1) {
            presetButtons[selectedPreset].setBackgroundResource(R.drawable.light_round_border_grey);
            selectedPreset = -1;
        }

        // Running from the end lets each slot copy its neighbour before that neighbour is
        // overwritten: [a,b,...,h] becomes [lastColorData,a,...,g] and h is dropped.
        for (int i = presets.length -1; i >=0 ; i--) {
            if (i == 0) {
                presets[i] = lastColorData;
            }else {
                presets[i] = presets[i -1];
            }

            // Empty slots keep their background and are not repainted.
            if (presets[i] != -1) {
                GradientDrawable gradientDrawable = (GradientDrawable) presetButtons[i].getBackground().mutate();
                gradientDrawable.setColor(LightColorAdaptor.colorDataToColor(presets[i]));
            }
        }
    }

    public void presetDidClick(View view) {
        // The view tag holds the slot index as a string, for example "3".
        int presetIndex = Integer.valueOf((String) view.getTag());

        // Tapping an empty slot does nothing.
        if (presets[presetIndex] != -1) {
            // Every button gets its border reset, and since setBackgroundResource replaces the
            // drawable, each fill colour is applied again afterwards.
            for (int i = 0; i < presetButtons.length; i ++) {
                if (presetIndex == i) {
                    selectedPreset = i;
                    presetButtons[i].setBackgroundResource(R.drawable.light_round_border_white);
                    holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendColorToQueue(presets[i]);
                    // The tapped preset becomes lastColorData, so Done saves it and a later push
                    // into slot 0 uses it.
                    lastColorData = presets[i];
                }else {
                    presetButtons[i].setBackgroundResource(R.drawable.light_round_border_grey);
                }
                GradientDrawable gradientDrawable = (GradientDrawable) presetButtons[i].getBackground().mutate();
                gradientDrawable.setColor(LightColorAdaptor.colorDataToColor(presets[i]));
            }
        }
    }

    public void helpDidClick(View view) {
        // The colour help index is set on the shared help data before the help screen starts.
        LightHelpData.shareHelpData().setHelpIndex(LightHelpData.HELP_INDEX_COLOR);
        Intent newIntent = new Intent(getApplicationContext(), LightHelpActivity.class);
        startActivity(newIntent);
    }

    public void doneDidClick(View view) {
        // The device's colour and preset selection are stored and saved with updateLightSetting;
        // the working preset copy then replaces dataBase.presets and is saved with updatePreset.
        dataBase.lightDeviceInfos[dataBase.editingIndex].lastColor = lastColorData;
        dataBase.lightDeviceInfos[dataBase.editingIndex].selectedPreset = selectedPreset;
        dataBase.updateLightSetting();

        dataBase.presets = presets;
        dataBase.updatePreset();

        finish();
    }

    public void cancelDidClick(View view) {
        // Closes without writing to dataBase; colours already sent to the light are not undone.
        finish();
    }
}
