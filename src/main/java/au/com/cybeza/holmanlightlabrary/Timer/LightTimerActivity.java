/*
 * Edits the on/off timer of the light that the shared database marks with editingIndex. onCreate
 * loads the database and Bluetooth singletons, then setTimePickerAndSwitch copies that record's
 * switch flag and four time values into fields and hooks each picker to update them.
 * tickBoxOnClick flips the switch and enables or disables the pickers. doneDidClick writes the
 * fields back, saves them, sends the switch state to that light's connection and closes the
 * screen. cancelDidClick closes the screen without saving.
 */
package au.com.cybeza.holmanlightlabrary.Timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Help.LightHelpActivity;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpData;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Support.Bluetooth.LightBluetooth;
import au.com.cybeza.holmanlightlabrary.Support.CustomView.CustomTimePicker;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

public class LightTimerActivity extends AppCompatActivity {
    //инициализация
    private final String TAG = getClass().getSimpleName();

    private LightDataBase dataBase;
    private LightBluetooth holmanLight;
    /**
     * 1 means the timer is on; every check here treats any other value as off.
     */
    private int timeSwitch;
    /**
     * Holds unsaved edits in the same order as timePicker: on hour, on minute, off hour, off
     * minute.
     */
    private int[] time = new int[4];
    private TextView timeStatus;
    private CustomTimePicker[] timePicker = new CustomTimePicker[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setTimePickerAndSwitch, whose findViewById calls need this layout.
        setContentView(R.layout.activity_light_timer);
        //подключаем базу данных
        dataBase = LightDataBase.shareLightDataBase(this);
        //выставляет имя в лабеле
        TextView textViewName = (TextView) findViewById(R.id.textView_time_name);
        // Assumes editingIndex already points at a valid entry of lightDeviceInfos.
        textViewName.setText(dataBase.lightDeviceInfos[dataBase.editingIndex].name);
        //подключаем instance
        holmanLight = LightBluetooth.sharedInstance(this);
        //выставляем значение времени и кнопки
        setTimePickerAndSwitch();
    }

    //обработчик нажатия на переключатель таймера
    public void tickBoxOnClick(View view) {
        //смена состояния кнопки
        view.setSelected(!view.isSelected());
        //включаем или выключаем число пикеры
        enableAllPicker(view.isSelected());
        //проверка состояния кнопки
        if (view.isSelected()) {
            // The button's selected state decides the value, so timeSwitch always follows the
            // button.
            timeSwitch = 1;
            // timeStatus is set in setTimePickerAndSwitch, so this handler relies on onCreate
            // having run first.
            timeStatus.setText(R.string.enable);
        } else {
            timeSwitch = 0;
            timeStatus.setText(R.string.disable);
        }
    }

    //выставляем значение времени и кнопки
    private void setTimePickerAndSwitch() {
        LightDeviceInfo info = dataBase.lightDeviceInfos[dataBase.editingIndex];
        //чекаем статус кнопки
        timeSwitch = info.timerSwitch;
        //читаем данные времени
        time[0] = info.onHour;
        time[1] = info.onMin;
        time[2] = info.offHour;
        time[3] = info.offMin;
        //находим кнопку, статус и число пикеры
        ImageButton timeSwitchButton = (ImageButton) findViewById(R.id.imageButton_time_switch);
        // Kept as a field so tickBoxOnClick can change its text later.
        timeStatus = (TextView) findViewById(R.id.textView_time_switch_status);
        timePicker[0] = (CustomTimePicker) findViewById(R.id.numberPicker_on_hour);
        timePicker[1] = (CustomTimePicker) findViewById(R.id.numberPicker_on_min);
        timePicker[2] = (CustomTimePicker) findViewById(R.id.numberPicker_off_hour);
        timePicker[3] = (CustomTimePicker) findViewById(R.id.numberPicker_off_min);
        //смена состояния кнопки
        if (timeSwitch == 1) {
            timeSwitchButton.setSelected(true);
            timeStatus.setText(R.string.enable);
            // The pickers follow the saved switch, so a stored off timer opens with its pickers
            // disabled.
            enableAllPicker(true);
        } else {
            timeSwitchButton.setSelected(false);
            timeStatus.setText(R.string.disable);
            enableAllPicker(false);
        }
        for (int i = 0; i < timePicker.length; i++) {
            timePicker[i].setValue(time[i]);
            // The anonymous listener needs a final copy of i; picker i then writes only into
            // time[i].
            final int finalI = i;
            timePicker[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                //обработчик нажатий в числи пкере
                @Override
                public void onValueChange(NumberPicker numberPicker, int timeBefore, int timeAfter) {
                    time[finalI] = timeAfter;
                }
            });
        }
    }

    //включение или выключение числи пикеров
    private void enableAllPicker(Boolean enable) {
        for (int i = 0; i < timePicker.length; i++) {
            timePicker[i].enablePicker(enable);
        }
    }

    //обработчик нажатия на кнопку помощи
    public void helpDidClick(View view) {
        // The help screen reads its index from the shared help data, so the index is set before
        // the screen starts.
        LightHelpData.shareHelpData().setHelpIndex(LightHelpData.HELP_INDEX_TIMER);
        Intent intent = new Intent(getApplicationContext(), LightHelpActivity.class);
        startActivity(intent);
    }

    //обработчик нажатия на кнопку подтверждения
    public void doneDidClick(View view) {
        //записываем данные в базу
        dataBase.lightDeviceInfos[dataBase.editingIndex].timerSwitch = timeSwitch;
        dataBase.lightDeviceInfos[dataBase.editingIndex].onHour = time[0];
        dataBase.lightDeviceInfos[dataBase.editingIndex].onMin = time[1];
        dataBase.lightDeviceInfos[dataBase.editingIndex].offHour = time[2];
        dataBase.lightDeviceInfos[dataBase.editingIndex].offMin = time[3];
        // Runs after all five fields are assigned, so a single save stores the whole edit.
        dataBase.updateLightSetting();
        //отправляем состояние таймера на устройство
        if (timeSwitch == 1) {
            // This call passes only the on/off flag; the hour and minute values are not part of
            // it.
            holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendTimerOn(true);
        } else {
            holmanLight.lightBluetoothConnections[dataBase.editingIndex].sendTimerOn(false);
        }
        finish();
    }

    //обработчик нажатия на кнопку отмены
    public void cancelDidClick(View view) {
        // timeSwitch and time are never copied to the database, so every change made here is
        // dropped.
        finish();
    }
}
