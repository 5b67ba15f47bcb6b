/*
 * Finds and connects lights over Bluetooth LE, keeping one shared instance with four connection
 * slots indexed like the saved lights in the light database. startScan runs a
 * service-UUID-filtered scan for up to ten seconds. Each result goes to combinedScanCallBack,
 * which ignores addresses already saved and hands the first new device to the next free slot,
 * stopping the scan and cancelling the timeout. Legacy and API 21+ scan paths are chosen by SDK
 * version throughout. Each slot's callbacks are wrapped to report their slot index to one external
 * listener, and refreshBluetoothConnectionIndex shifts slots above the editing index down by one.
 */
package au.com.cybeza.holmanlightlabrary.Support.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LightBluetooth {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code passed to startActivityForResult when asking the user to turn Bluetooth on, so
     * the activity's result handler can match on it.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    public BluetoothAdapter mBluetoothAdapter;
    OnBlueToothScannedListener scannedlistener;
    OnBlueToothConnectListener connectinglistener;
    /**
     * Bound to the main looper; it carries the scan timeout and, below API 21, the posted scan
     * results, all of which combinedScanCallBack clears at once.
     */
    private Handler mHandler;
    private Activity activity;

    /**
     * Slot i serves the light at position i in the database, so at most four lights are connected
     * through this class.
     */
    public LightBluetoothConnection lightBluetoothConnections[] = new LightBluetoothConnection[4];
    private LightDataBase dataBase;

    /**
     * Receives events from every slot; connection, failure, write start and disconnect carry the
     * slot index, while read and write results pass only the characteristic.
     */
    public interface OnBlueToothConnectListener {
        void OnBlueToothConnectionFinished(int index);
        void OnBlueToothConnectFailed(int index);
        void OnBlueToothStartWriting(int index);
        void OnBlueToothDataDidWrited(BluetoothGattCharacteristic returnCharacteristic);
        void OnBlueToothDataDidRead(BluetoothGattCharacteristic returnCharacteristic);
        void OnBlueToothDataDidDisconnected(int index);

    }

    public interface OnBlueToothScannedListener {
        void OnScanFailed();
    }

    public void setOnBlueToothConnectingListener(OnBlueToothConnectListener listener) {
        connectinglistener = listener;
    }

    public void setOnBlueToothScannedListener(OnBlueToothScannedListener listener) {
        scannedlistener = listener;
    }

    public static LightBluetooth HolmanLight;

    /**
     * Returns the one instance. Later calls ignore their activity argument and keep the first one
     * for the handler and the enable request. They only rebuild the scanner, which can pick up an
     * LE scanner that was unavailable while Bluetooth was off.
     */
    public static LightBluetooth sharedInstance(Activity activity) {
        if (HolmanLight == null){
            HolmanLight = new LightBluetooth(activity);
        }else{
            HolmanLight.initScanner();
        }
        return HolmanLight;
    }

    /**
     * The adapter must exist before initScanner, and the handler before any scan result can
     * arrive; connection slots are filled last.
     */
    public LightBluetooth(Activity activity) {
        this.activity = activity;
        initBluetoothAdapter();
        dataBase = LightDataBase.shareLightDataBase(activity);
        scanCallBack();
        initHandler();
        initScanner();
        for (int i=0;i<lightBluetoothConnections.length;i++) {
            initialBluetoothConnection(i);
        }
    }

    /**
     * Replaces the slot with a new connection and wraps its index-less callbacks so each reports
     * the captured index; because the index is fixed here, moving a connection to another slot
     * needs its listener moved too.
     */
    private void initialBluetoothConnection(final int index) {
        lightBluetoothConnections[index] = new LightBluetoothConnection(activity);
        lightBluetoothConnections[index].setOnBlueToothConnectingListener(new LightBluetoothConnection.OnBlueToothConnectListener() {
            @Override
            public void OnBlueToothConnectionFinished() {
                if(connectinglistener!=null) {
                    connectinglistener.OnBlueToothConnectionFinished(index);
                }
            }

            @Override
            public void OnBlueToothConnectFailed() {
                if(connectinglistener!=null) {
                    connectinglistener.OnBlueToothConnectFailed(index);
                }
            }

            @Override
            public void OnBlueToothStartWriting() {
                if(connectinglistener!=null) {
                    connectinglistener.OnBlueToothStartWriting(index);
                }
            }

            @Override
            public void OnBlueToothDataDidWrited(BluetoothGattCharacteristic returnCharacteristic) {
                if(connectinglistener!=null) {
                    connectinglistener.OnBlueToothDataDidWrited(returnCharacteristic);
                }
            }

            @Override
            public void OnBlueToothDataDidRead(BluetoothGattCharacteristic returnCharacteristic) {
                if(connectinglistener!=null) {
                    connectinglistener.OnBlueToothDataDidRead(returnCharacteristic);
                }
            }

            @Override
            public void OnBlueToothDataDidDisconnected() {
                if(connectinglistener!=null) {
                    connectinglistener.OnBlueToothDataDidDisconnected(index);
                }
            }
        });
    }

    /**
     * Looks up the default adapter once; if the device has one but it is off, asks the user to
     * enable it, and does nothing when there is no adapter.
     */
    public void initBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    ScanSettings settings;
    private BluetoothLeScanner mLEScanner;
    List<ScanFilter> filters;

    /**
     * Runs only on API 21 and later with an adapter, building a low-latency scan restricted to
     * devices advertising the same service UUID the legacy scan uses. The LE scanner obtained here
     * can be null while Bluetooth is off, in which case scanLeDevice and stopScan skip it.
     */
    private void initScanner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&&mBluetoothAdapter!=null) {
            mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
            settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("00001000-0000-1000-8000-00805f9b34fb")).build();
            filters = new ArrayList<ScanFilter>();
            filters.add(filter);
        }
    }

    public BluetoothAdapter.LeScanCallback mLeScanCallback;
    public ScanCallback mScanCallback;

    public void initHandler(){
        mHandler = new Handler(activity.getMainLooper());
    }

    //callback for scan
    public void scanCallBack() {
        // Builds only the callback for the running SDK. Below API 21 each result is posted to the
        // main-looper handler before reaching combinedScanCallBack, while the API 21 path calls it
        // directly from onScanResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "SDK: <21");
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    mHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            combinedScanCallBack(device, rssi, scanRecord);
                        }
                    });

                }
            };
        } else {
            Log.i(TAG, "SDK: >=21");
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        combinedScanCallBack(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // batch results are only logged
                    for (ScanResult result : results)
                        Log.i("ScanResult - Results", String.valueOf(result));

                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.e("Scan Failed", "Error Code: " + errorCode);
                }
            };
        }
    }

    //callback after get the device
    public void combinedScanCallBack(final BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord){
        Log.i(TAG, "combinedScanCallBack: "+bluetoothDevice);
        // A device counts as known when its address equals the uuid field of any saved light; a
        // known device ends the call with no action.
        if (dataBase.count() != 0) {
            for (int i = 0; i < dataBase.count(); i++) {
                if (bluetoothDevice.getAddress().equals(dataBase.lightDeviceInfos[i].uuid)) {
                    Log.i(TAG, "combinedScanCallBack: equal");
                    return;
                }
            }
            //discover new device
            Log.i(TAG, "combinedScanCallBack: scanned new device");
            // The null check lets only the first result for this slot connect, even if more arrive
            // before the scan stops. With all four slots saved, no new light is taken.
            if (dataBase.count() < lightBluetoothConnections.length && lightBluetoothConnections[dataBase.count()].deviceToConnect == null) {
                // Clears everything pending on the handler, including the ten-second timeout from
                // startScan, so OnScanFailed is not reported after a device is taken.
                mHandler.removeCallbacksAndMessages(null);
                // The slot is the current light count, so with two saved lights a new address
                // lands in slot 2.
                lightBluetoothConnections[dataBase.count()].deviceToConnect = bluetoothDevice;
                stopScan();
                dataBase.addNewLightTempDataWithUUID(bluetoothDevice.getAddress());
                lightBluetoothConnections[dataBase.count()].connectToDevice(bluetoothDevice);
            }
        } else {
            //No Device in database, for the first time, connect directly
            Log.i(TAG, "combinedScanCallBack: 0");
            // With no saved lights the address check is skipped, and slot 0 takes the first result
            // under the same steps.
            if (lightBluetoothConnections[dataBase.count()].deviceToConnect == null) {
                mHandler.removeCallbacksAndMessages(null);
                lightBluetoothConnections[dataBase.count()].deviceToConnect = bluetoothDevice;
                stopScan();
                dataBase.addNewLightTempDataWithUUID(bluetoothDevice.getAddress());
                lightBluetoothConnections[dataBase.count()].connectToDevice(bluetoothDevice);
            }
        }

    }

    /**
     * Restarts scanning and arms a ten-second timeout that stops the scan and reports
     * OnScanFailed, unless combinedScanCallBack takes a device first and clears the handler.
     */
    public void startScan() {
        //filter 00001000-0000-1000-8000-00805f9b34fb
        stopScan();
        Log.i(TAG, "calling startScan");
        scanLeDevice();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
                if(scannedlistener!=null) {
                    scannedlistener.OnScanFailed();
                }
            }
        }, 10000);
    }

    /**
     * Starts nothing when the adapter is missing or off. Otherwise it uses the UUID-filtered
     * legacy call below API 21, or the filters and settings from initScanner above it.
     */
    public void scanLeDevice() {
        Log.i(TAG, "scanLeDevice: "+mBluetoothAdapter);
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mBluetoothAdapter != null) {
                    if (mLeScanCallback != null) {
                        UUID serviceUUIDS[] = {UUID.fromString("00001000-0000-1000-8000-00805f9b34fb")};
                        mBluetoothAdapter.startLeScan(serviceUUIDS, mLeScanCallback);
                    }
                }
            } else {
                Log.i(TAG, "scanLeDevice: > 21 ,"+mLEScanner);
                if (mLEScanner != null) {
                    mLEScanner.startScan(filters, settings, mScanCallback);
                }
            }
        }
    }

    /**
     * Stops whichever scan path the SDK uses, skipping when the adapter, scanner or callback is
     * absent, so it may be called before any scan has started.
     */
    public void stopScan() {
        Log.i(TAG, "calling stopScan");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mBluetoothAdapter != null) {
                if (mLeScanCallback != null) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        } else {
            if (mLEScanner != null && mScanCallback != null) {
                mLEScanner.stopScan(mScanCallback);
            }
        }
    }


    /**
     * Turns each byte into two uppercase hex characters, high nibble first; masking with 0xFF
     * makes negative bytes unsigned, so byte -1 gives FF and 0x0A gives 0A, and an empty array
     * gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * From the editing index up to the second-to-last saved light, each slot takes the connection
     * from the slot above, then the slot at count() minus one gets a fresh connection. With
     * editingIndex 1 and count 4, slots 2 and 3 move to 1 and 2, slot 3 is rebuilt, and slot 0 is
     * untouched.
     */
    public void refreshBluetoothConnectionIndex() {
        for (int i=dataBase.editingIndex;i<dataBase.count()-1;i++){
            // The moving connection takes the listener that reports for slot i
            lightBluetoothConnections[i+1].setOnBlueToothConnectingListener(lightBluetoothConnections[i].connectinglistener);
            lightBluetoothConnections[i] = lightBluetoothConnections[i+1];
        }
        initialBluetoothConnection(dataBase.count()-1);
    }

}
