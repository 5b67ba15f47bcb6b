/*
 * Drives a Bluetooth LE link to a light. It connects over GATT, finds the service that holds the
 * RX characteristic, and then builds 12-byte command packets, scrambles them with encryptData and
 * writes them without response. Commands go out either straight through writeData or through a
 * LightBluetoothQueue whose write callback is also writeData. A 150 ms handler pump pops one
 * queued item per tick, and a 2000 ms handler sends a keep-alive packet. Once services are found,
 * the light's saved entry in LightDataBase, found by address through getIndex, decides whether the
 * first-connection sequence or the saved settings are sent; a disconnect callback stops both
 * handlers, clears mGatt and, on a non-success status, reconnects.
 */
package au.com.cybeza.holmanlightlabrary.Support.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class LightBluetoothConnection {

    /**
     * Callbacks to the owner, raised from GATT callbacks or from the write pump. Each call site
     * first checks that a listener is set, so none of them is required.
     */
    public interface OnBlueToothConnectListener {
        void OnBlueToothDataDidWrited(BluetoothGattCharacteristic characteristic);

        void OnBlueToothStartWriting();

        void OnBlueToothDataDidRead(BluetoothGattCharacteristic characteristic);

        /**
         * Raised when the link drops with a success status. A drop with any other status raises
         * OnBlueToothConnectFailed and reconnects instead.
         */
        void OnBlueToothDataDidDisconnected();

        void OnBlueToothConnectionFinished();

        /**
         * Also raised when the light lacks SERVICE_UUID, after which the link is disconnected.
         */
        void OnBlueToothConnectFailed();
    }

    public BluetoothDevice deviceToConnect;
    public BluetoothGatt mGatt;
    // The light's address, kept when mGatt is cleared on a disconnect
    private String deviceAddress;
    /**
     * True only from the end of service discovery until the next disconnect callback.
     */
    public Boolean isConnected;
    /**
     * Service that holds the characteristic every packet is written to. A light that does not
     * offer it is disconnected.
     */
    public static final String SERVICE_UUID = "00001000-0000-1000-8000-00805f9b34fb";
    private static final String UUID_TX = "00001002-0000-1000-8000-00805f9b34fb";
    /**
     * characteristicRX is looked up with this UUID and is the target of every write.
     */
    private static final String UUID_RX = "00001001-0000-1000-8000-00805f9b34fb";
    private final String TAG = this.getClass().getSimpleName();
    private final int UNDEFINED_VALUE = 0;
    private final int MODE_COLOR = 2;
    private final int MODE_BALANCE = 3;
    private final int MODE_KELVIN = 4;
    private final int MODE_SATURATION = 5;
    private final int MODE_FLASH = 6;
    private final int MODE_MUSIC = 7;
    private final int MODE_TIME = 9;
    private final int PARAM_ON = 1;
    private final int PARAM_OFF = 2;
    private final int PARAM_EDIT = 4;
    private final int PARAM_SPEED = 5;
    private final int MUSIC_ON = 5;
    private final int MUSIC_OFF = 2;
    private final int BRIGHTNESS_COLOR_OR_KELVIN = 5;
    private final int BRIGHTNESS_FLASH = 6;
    /**
     * Period of the keep-alive write in milliseconds. The keep-alive goes through writeData, not
     * through the queue.
     */
    private final int KEEP_CONNECTING_INTERVAL = 2000;
    /**
     * Delay between pump ticks, so queued packets go out at most one per 150 ms.
     */
    private final int WRITE_INTERVAL = 150;
    private Context context;
    /**
     * All three handlers use the no-argument Handler constructor, which binds them to the Looper
     * of the thread that constructs this object; that thread must have a Looper.
     */
    private Handler connectionHandler = new Handler();
    private Handler sendDataHandler = new Handler();
    private Handler mHandler = new Handler();
    /**
     * Set on service discovery. It is null before then, and writeData drops every packet while it
     * is null.
     */
    private BluetoothGattCharacteristic characteristicRX;
    private BluetoothGattCharacteristic characteristicTX;
    private Runnable sendDataRunnable;
    private Runnable keepConnectionRunnable;
    OnBlueToothConnectListener connectinglistener;
    /**
     * Its write callback, set in the constructor, sends each dequeued packet to writeData.
     */
    private LightBluetoothQueue bluetoothQueue = new LightBluetoothQueue();
    private LightDataBase dataBase;

    // Constructor
    public LightBluetoothConnection(Context context) {
        isConnected = false;
        this.context = context;
        dataBase = LightDataBase.shareLightDataBase(context);
        // Only writes are forwarded here; read and subscribe items are removed from the queue and
        // then do nothing.
        bluetoothQueue.setOnQueueListener(new LightBluetoothQueue.OnQueueListener() {
            @Override
            public void OnQueueWriteListener(byte[] dataToWrite) {
                writeData(dataToWrite);
            }

            @Override
            public void OnQueueReadListener(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void OnQueueSubscribeListener(BluetoothGattCharacteristic characteristic, boolean enabled) {

            }
        });
    }

    // Basic method
    public void connectToDevice(final BluetoothDevice device) {
        // Posted to mHandler so the connect runs on that handler's thread. The mGatt null check
        // makes a call do nothing while a link exists or is pending.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGatt == null) {
                    Log.i(TAG, "connectToDevice : ");
                    deviceToConnect = device;
                    // The address is kept separately so getIndex still works after mGatt is
                    // cleared.
                    deviceAddress = device.getAddress();
                    // From API 23 the LE transport is requested explicitly; the older connectGatt
                    // overload takes no transport argument.
                    if (Build.VERSION.SDK_INT < 23) {
                        mGatt = device.connectGatt(context, false, gattCallback());
                    } else {
                        mGatt = device.connectGatt(context, false, gattCallback(), BluetoothDevice.TRANSPORT_LE);
                    }
                }
            }
        });
    }

    /**
     * Builds a BluetoothDevice from a stored address using the default adapter, then connects
     * through the same path as connectToDevice.
     */
    public void connectToSavedDevice(String deviceAddress) {
        Log.i(TAG, "connectToSavedDevices: " + deviceAddress);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice savedDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        connectToDevice(savedDevice);
    }

    public void setToastWithString(String string) {
        Toast.makeText(context, string, Toast.LENGTH_LONG).show();
    }

    /**
     * Only requests the disconnect. The cleanup runs later, in the STATE_DISCONNECTED branch of
     * the callback.
     */
    public void disConnect() {
        Log.i(TAG, "disConnect: ");
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    /**
     * Builds a new callback object on each call, so every connectGatt in connectToDevice gets a
     * fresh one.
     */
    public BluetoothGattCallback gattCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Log.i(TAG, "onConnectionStateChange: Status: " + status + " newState: " + newState);
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // Service discovery starts only after a successful connect;
                        // onServicesDiscovered carries the setup on from there.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            Log.i(TAG, "STATE_CONNECTED , discoverServices:" + gatt.discoverServices());
                        }
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                        Log.e(TAG, "STATE_DISCONNECTED : " + mGatt.getDevice().getName());
                        isConnected = false;
                        // Clearing both handlers stops the keep-alive and the queue pump, so
                        // nothing keeps writing to the closed link.
                        connectionHandler.removeCallbacksAndMessages(null);
                        sendDataHandler.removeCallbacksAndMessages(null);
                        // mGatt must be null before connectToDevice runs below, or its null check
                        // would block the reconnect.
                        mGatt = null;
                        // The device is taken before close so the same light can be reconnected.
                        BluetoothDevice reconnectDevice = gatt.getDevice();
                        gatt.close();
                        // A success status counts as an ordinary disconnect. Any other status
                        // reports a failure and reconnects at once, and this repeats for as long
                        // as drops keep ending with a failed status.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (connectinglistener != null) {
                                connectinglistener.OnBlueToothDataDidDisconnected();
                            }
                        } else {
                            Log.e(TAG, "DEVICE IS NOT READY");
                            if (connectinglistener != null) {
                                connectinglistener.OnBlueToothConnectFailed();
                            }
                            Log.e(TAG, "STATE_RECONNECTING");
                            connectToDevice(reconnectDevice);
                        }
                        break;

                    case BluetoothProfile.STATE_CONNECTING:
                        Log.i(TAG, "connecting to " + gatt.getDevice().getName());
                        break;

                    default:
                        Log.e(TAG, "STATE_OTHER");
                        break;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                List<BluetoothGattService> gattServices = gatt.getServices();
                Log.i(TAG, "onServicesDiscovered: " + gattServices.toString());
                BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(SERVICE_UUID));
                // A light without the service is disconnected and reported as failed; the
                // disconnect callback then runs as usual.
                if (bluetoothGattService == null) {
                    gatt.disconnect();
                    if (connectinglistener != null) {
                        connectinglistener.OnBlueToothConnectFailed();
                    }
                } else {
                    characteristicRX = bluetoothGattService.getCharacteristic(UUID.fromString(UUID_RX));
                    characteristicTX = bluetoothGattService.getCharacteristic(UUID.fromString(UUID_TX));
                    // The pump and keep-alive start only here, once characteristicRX is set. Both
                    // run until the disconnect callback removes them.
                    writingDataPeriodically();
                    keepConnection();
                    // getIndex returns count when the address has no saved entry. A new light
                    // therefore gets the first-connection sequence, and a known one gets its saved
                    // settings.
                    if ((getIndex()) == (dataBase.count())) {
                        setTheFirstConnectionLight();
                    } else {
                        sendLastSetting();
                    }

                    isConnected = true;
                    deviceToConnect = null;
                    if (connectinglistener != null) {
                        connectinglistener.OnBlueToothConnectionFinished();
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                Log.i(TAG, "onCharacteristicRead : " + characteristic.toString() + ", status : " + String.valueOf(status));
                if (connectinglistener != null) {
                    connectinglistener.OnBlueToothDataDidRead(characteristic);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                Log.i(TAG, "writed to : " + gatt.getDevice().getName() + " , with value : " + characteristic.getValue());
                if (connectinglistener != null) {
                    connectinglistener.OnBlueToothDataDidWrited(characteristic);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                Log.i(TAG, "onCharacteristicChanged");
            }
        };
    }

    // Hex value of the four characters after the first one in the device name
    private int fourCharacterDeviceNameIntValue() {
        // Fallback used when mGatt is null. Its middle four characters are "FFFF", which parses to
        // 65535.
        String fourCharacterDeviceName = "*FFFF*";
        if (mGatt != null) {
            fourCharacterDeviceName = mGatt.getDevice().getName();
        }
        if (fourCharacterDeviceName != null) {
            // Keeps characters 1 to 4. For example, a name "X1A2B" gives "1A2B", which parses as
            // hex to 6699.
            fourCharacterDeviceName = fourCharacterDeviceName.substring(1, 5);
        }
        int deviceNameIntValue;
        if (fourCharacterDeviceName != null) {
            deviceNameIntValue = (int) Long.parseLong(fourCharacterDeviceName, 16);
        } else {
            deviceNameIntValue = 0;
        }
        return deviceNameIntValue;
    }

    /**
     * Base 12-byte packet that every command starts from. Byte 1 is 0xa1, bytes 2 and 3 hold the
     * name value high and low, byte 4 is 0xff until a command sets a mode, bytes 5 to 7 are the
     * current hour, minute and second, and bytes 8 to 11 are zero. Byte 0 is filled later by
     * encryptData.
     */
    private byte[] defaultPacket() {
        Calendar gc = Calendar.getInstance();
        byte[] packet = new byte[]{0, (byte) 0xa1, 0, 0, (byte) 0xff, (byte) gc.get(Calendar.HOUR_OF_DAY), (byte) gc.get(Calendar.MINUTE), (byte) gc.get(Calendar.SECOND), 0, 0, 0, 0};
        // For example, a name value of 0x1A2B puts 0x1A in byte 2 and 0x2B in byte 3.
        packet[2] = (byte) (fourCharacterDeviceNameIntValue() >> 8);
        packet[3] = (byte) (fourCharacterDeviceNameIntValue() & 0xff);
        return packet;
    }

    /**
     * Expects a 12-byte packet and overwrites data[0] of the caller's array with the key. Byte 0
     * goes out as the plain key. Bytes 1 to 10 each become the plain byte XOR key plus a fixed
     * per-position offset, kept to 8 bits, and byte 11 carries a checksum.
     */
    public byte[] encryptData(byte[] data) {
        byte[] encryptedData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Math.random() * 100 lies in [0, 100), so after +1 and the int cast the key is 1 to 100.
        int random = (int) ((Math.random() * 100) + 1);
        int key = random & 0xff;
        data[0] = (byte) key;
        encryptedData[0] = (byte) key;
        // & binds before ^, and + before the final &, so this is ((b & 0xff) ^ key) + 0x10, masked
        // to 8 bits. For example, key 5 and 0xa1 give 0xa4, then 0xb4.
        encryptedData[1] = (byte) ((data[1] & 0xff ^ key) + 0x10 & 0xff);
        encryptedData[2] = (byte) ((data[2] & 0xff ^ key) + 0x18 & 0xff);
        encryptedData[3] = (byte) ((data[3] & 0xff ^ key) + 0x01 & 0xff);
        encryptedData[4] = (byte) ((data[4] & 0xff ^ key) + 0x81 & 0xff);
        encryptedData[5] = (byte) ((data[5] & 0xff ^ key) + 0x37 & 0xff);
        encryptedData[6] = (byte) ((data[6] & 0xff ^ key) + 0xa9 & 0xff);
        encryptedData[7] = (byte) ((data[7] & 0xff ^ key) + 0x57 & 0xff);
        encryptedData[8] = (byte) ((data[8] & 0xff ^ key) + 0x23 & 0xff);
        encryptedData[9] = (byte) ((data[9] & 0xff ^ key) + 0x46 & 0xff);
        encryptedData[10] = (byte) ((data[10] & 0xff ^ key) + 0x17 & 0xff);
        encryptedData[11] = 0;

        // Checksum over the plain bytes 0..10
        int i;
        int checksum = 0;
        // The sum includes data[0], which now holds the key.
        for (i = 0; i <= 10; i++) {
            checksum = checksum + (data[i] & 0xff);
        }
        checksum = checksum & 0xff;
        // The low 8 bits of the sum are XORed with the key, offset by 0x83 and masked again.
        encryptedData[11] = (byte) (((checksum) ^ (key)) + 0x83 & 0xff);
        return encryptedData;
    }

    /**
     * Each run writes a keep-alive and reposts itself, so it repeats every 2000 ms until
     * connectionHandler is cleared on disconnect.
     */
    private void keepConnection() {
        keepConnectionRunnable = new Runnable() {
            @Override
            public void run() {
                sendKeepConnection();
                connectionHandler.postDelayed(this, KEEP_CONNECTING_INTERVAL);
            }
        };
        connectionHandler.postDelayed(keepConnectionRunnable, KEEP_CONNECTING_INTERVAL);
    }

    /**
     * On each 150 ms tick this either pops and writes one queued item or, when the queue is empty,
     * calls OnBlueToothStartWriting on the listener. The runnable reposts itself until
     * sendDataHandler is cleared.
     */
    public void writingDataPeriodically() {
        sendDataRunnable = new Runnable() {
            @Override
            public void run() {
                if (bluetoothQueue.isClear()){
                    if (connectinglistener != null){
                        connectinglistener.OnBlueToothStartWriting();
                    }
                }else {
                    bluetoothQueue.processBluetoothQueue();
                }
                sendDataHandler.postDelayed(this,WRITE_INTERVAL);
            }
        };
        sendDataHandler.postDelayed(sendDataRunnable,WRITE_INTERVAL);
    }

    /**
     * Sends the bare default packet, with mode byte 0xff, as the keep-alive. It bypasses the
     * queue.
     */
    public void sendKeepConnection() {
        byte[] keepConnectionPacket = defaultPacket();
        byte[] encryptedPacket = encryptData(keepConnectionPacket);
        writeData(encryptedPacket);
    }

    /**
     * Sequence for a light with no saved entry; every packet in it goes through the queue.
     */
    public void setTheFirstConnectionLight() {
        sendOn();
        sendKelvin(0xc0);
        sendColorToQueue(0);
        situationOn(true);
        allLightOn();
        // Sends twenty-five alternating situation packets, on for even i. That makes 13 on and 12
        // off, and i = 24 ends the sequence on.
        for (int i = 0; i < 25; i++) {
            if (i % 2 == 0) {
                situationOn(true);
            } else {
                situationOn(false);
            }
        }
        Log.i(TAG, "run: initFlash");
    }

    /**
     * Restores the saved state of the entry at getIndex(). onServicesDiscovered calls it only when
     * the address has a saved entry.
     */
    public void sendLastSetting() {
        int index = getIndex();
        LightDeviceInfo deviceInfo = dataBase.lightDeviceInfos[index];
        sendOn();
        if (deviceInfo.type == LightDeviceInfo.TYPE_RGB) {
            sendColorToQueue(deviceInfo.lastColor);
        } else {
            sendKelvin(0xc0);
        }
        // sendBrightness writes directly rather than queuing, so it can reach the light before the
        // queued packets above.
        sendBrightness();
        if (deviceInfo.flashSwitch == 1) {
            sendFlashOn(true);
            sendFlashStyle(deviceInfo.flashIndex);
        }
    }

    private void allLightOn() {
        byte[] allLightOn = defaultPacket();
        allLightOn[4] = 5;
        allLightOn[5] = PARAM_EDIT;
        allLightOn[6] = 0;
        allLightOn[7] = (byte) 0xff;
        Log.i(TAG, "allLightOn");
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(allLightOn));
    }

    public void situationOn(Boolean status) {
        byte[] modeOn = defaultPacket();
        modeOn[4] = 5;
        if (status) {
            modeOn[5] =  PARAM_ON;
        } else {
            modeOn[5] =  PARAM_OFF;
        }
        modeOn[6] = 0;
        modeOn[7] = 0;
        modeOn[8] = 0;
        modeOn[9] = 0;
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(modeOn));
    }

    /**
     * Sends on or off from the saved entry. The mode byte is Kelvin for white lights and color
     * otherwise, and byte 5 is PARAM_OFF when brightness is 0 and PARAM_ON for any other value.
     */
    public void sendOn() {
        int index = getIndex();
        byte[] turnOnPacket = defaultPacket();
        LightDeviceInfo lightDeviceInfo = dataBase.lightDeviceInfos[index];
        if (lightDeviceInfo.type == LightDeviceInfo.TYPE_WHITE) {
            turnOnPacket[4] =  MODE_KELVIN;
        } else {
            turnOnPacket[4] =  MODE_COLOR;
        }
        if (lightDeviceInfo.brightness == 0) {
            if (lightDeviceInfo.type == LightDeviceInfo.TYPE_WHITE) {
                turnOnPacket[4] =  MODE_KELVIN;
            } else {
                turnOnPacket[4] =  MODE_COLOR;
            }
            turnOnPacket[5] =  PARAM_OFF;
        } else {
            if (lightDeviceInfo.type == LightDeviceInfo.TYPE_WHITE) {
                turnOnPacket[4] =  MODE_KELVIN;
            } else {
                turnOnPacket[4] = MODE_COLOR;
            }
            turnOnPacket[5] = PARAM_ON;
        }
        turnOnPacket[6] = 0;
        turnOnPacket[7] = 0;

        Log.i(TAG, "sendOn: ");
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(turnOnPacket));
    }

    /**
     * Queued form of the color command. Only the low byte of color is sent, so 0x1FF goes out as
     * 0xFF.
     */
    public void sendColorToQueue(int color) {
        byte[] colorPacket = defaultPacket();
        colorPacket[4] =  MODE_COLOR;
        colorPacket[5] =  PARAM_EDIT;
        colorPacket[6] = (byte) color;
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(colorPacket));
    }

    /**
     * Builds the same packet as sendColorToQueue but writes it at once, skipping the queue and its
     * spacing.
     */
    public void sendColor(int color) {
        byte[] colorPacket = defaultPacket();
        colorPacket[4] =  MODE_COLOR;
        colorPacket[5] =  PARAM_EDIT;
        colorPacket[6] = (byte) color;
        Log.i(TAG, "sendColor: ");
        this.writeData(encryptData(colorPacket));
    }


    /**
     * The low byte of kelvin goes in byte 6; the callers shown pass 0xc0.
     */
    public void sendKelvin(int kelvin) {
        byte[] kelvinPacket = defaultPacket();
        kelvinPacket[4] =  MODE_KELVIN;
        kelvinPacket[5] =  PARAM_EDIT;
        kelvinPacket[6] = (byte) kelvin;
        Log.i(TAG, "sendKelvin: ");
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(kelvinPacket));
    }

    /**
     * Writes directly instead of queuing. With flash on, the mode is flash, byte 5 is 6 and the
     * brightness goes in byte 8. Otherwise the mode follows the light type, byte 5 is 5 and the
     * brightness goes in byte 7.
     */
    public void sendBrightness() {
        int index = getIndex();
        Log.i(TAG, "index: " + String.valueOf(index));
        byte[] brightPacket = defaultPacket();
        if (dataBase.lightDeviceInfos[index].flashSwitch == 1) {
            brightPacket[4] = MODE_FLASH;
            brightPacket[5] = BRIGHTNESS_FLASH;
            brightPacket[6] = 0;
            brightPacket[7] = 0;
            brightPacket[8] = (byte) dataBase.lightDeviceInfos[index].brightness;
        } else {
            if (dataBase.lightDeviceInfos[index].type == LightDeviceInfo.TYPE_RGB) {
                brightPacket[4] = MODE_COLOR;
            } else {
                brightPacket[4] = MODE_KELVIN;
            }
            brightPacket[5] = PARAM_SPEED;
            brightPacket[6] = 0;
            brightPacket[7] = (byte) dataBase.lightDeviceInfos[index].brightness;
            brightPacket[8] = 0;
        }
        Log.i(TAG, "sendBrightness: ");
        this.writeData(encryptData(brightPacket));
    }

    public void sendFlashOn(Boolean status) {
        byte[] flashOnPacket = defaultPacket();
        flashOnPacket[4] =  MODE_FLASH;
        if (status) {
            flashOnPacket[5] = PARAM_ON;
        } else {
            flashOnPacket[5] = PARAM_OFF;
        }
        Log.i(TAG, "sendFlashOn: " + status);
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(flashOnPacket));
    }

    public void sendFlashSpeed(int speed) {

        byte[] flashSpeedPacket = defaultPacket();
        flashSpeedPacket[4] =  MODE_FLASH;
        flashSpeedPacket[5] = PARAM_SPEED;
        flashSpeedPacket[6] = 0;
        // Only the low byte of speed is sent.
        flashSpeedPacket[7] = (byte) speed;
        Log.i(TAG, "sendFlashSpeed: " + String.valueOf(speed));
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(flashSpeedPacket));
    }

    public void sendFlashStyle(int styleIndex) {

        byte[] flashStylePacket = defaultPacket();
        flashStylePacket[4] =  MODE_FLASH;
        flashStylePacket[5] = PARAM_EDIT;
        // Only the low byte of the style index is sent.
        flashStylePacket[6] = (byte) styleIndex;
        Log.i(TAG, "sendFlashStyle: " + String.valueOf(styleIndex));
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(flashStylePacket));
    }

    public void sendTimerOn(Boolean onTime) {
        int index = getIndex();
        byte[] timerOnPacket = defaultPacket();
        LightDeviceInfo lightDeviceInfo = dataBase.lightDeviceInfos[index];
        timerOnPacket[4] = MODE_TIME;
        timerOnPacket[5] = PARAM_EDIT;
        // Byte 6 carries on or off, and bytes 7 to 10 carry the saved on hour, on minute, off hour
        // and off minute.
        if (onTime) {
            timerOnPacket[6] = PARAM_ON;
        } else {
            timerOnPacket[6] = PARAM_OFF;
        }
        timerOnPacket[7] = (byte) lightDeviceInfo.onHour;
        timerOnPacket[8] = (byte) lightDeviceInfo.onMin;
        timerOnPacket[9] = (byte) lightDeviceInfo.offHour;
        timerOnPacket[10] = (byte) lightDeviceInfo.offMin;
        bluetoothQueue.queueWriteDataToCharacteristic(characteristicRX,encryptData(timerOnPacket));
    }
    // Whether the device's address is already saved in the database
    public boolean isRepeatedInDataBase(BluetoothDevice device) {
        Boolean isRepeated = false;
        int i;
        String macAddress = device.getAddress();
        // Scans every entry even after a match, comparing the device address with each entry's
        // uuid field.
        for (i = 0; i < dataBase.count(); i++) {
            if (macAddress.equals(dataBase.lightDeviceInfos[i].uuid)) {
                isRepeated = true;
            }
        }
        return isRepeated;
    }

    private void writeData(byte[] data) {
        // Read once, as a disconnect callback on another thread may clear mGatt meanwhile
        BluetoothGatt gatt = mGatt;
        // Packets are dropped silently before service discovery or after a disconnect.
        if (gatt == null || characteristicRX == null) {
            return;
        } else {
            // Uses the no-response write type, so each write is not acknowledged by the light.
            characteristicRX.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            characteristicRX.setValue(data);
            gatt.writeCharacteristic(characteristicRX);
        }
    }

    public Boolean queueIsClear(){
       return bluetoothQueue.isClear();
    }

    /**
     * Linear search by deviceAddress. With no match it returns count, for example 3 for a
     * three-entry database, which onServicesDiscovered compares with count to detect a new light.
     */
    public int getIndex(){
        int index;
        for (index = 0;index < dataBase.count();++index){
            if (dataBase.lightDeviceInfos[index].uuid.equals(deviceAddress)){
                return index;
            }
        }
        return dataBase.count();
    }

    public void setOnBlueToothConnectingListener(OnBlueToothConnectListener listener) {
        connectinglistener = listener;
    }
}
