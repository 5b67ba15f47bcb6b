package au.com.cybeza.holmanlightlabrary.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for one real garden light, a Bluetooth LE device that cannot be had here. It plays the
 * light on Robolectric's Bluetooth shadows: it advertises its name and service 00001000 to the
 * app's running LE scans, takes the app's connection (reporting it and offering the service with
 * characteristics 00001001, which the app writes, and 00001002), keeps every packet written to it
 * in order, and can drop the connection. It decides nothing for the app and reads no packet.
 */
public class StandInLight {
    public static final UUID SERVICE_UUID = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    public static final UUID RX_UUID = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb");
    public static final UUID TX_UUID = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final String name;
    public final BluetoothDevice device;
    /** Every packet the app has written to the light, oldest first. */
    public final List<byte[]> packets = new ArrayList<>();
    private BluetoothGatt gatt;

    /** Puts the light in range of the phone, whose Bluetooth is switched on. */
    public StandInLight(String address, String name) {
        this.address = address;
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** Sends one advertisement to each running LE scan whose filters let it through. */
    public void advertise() {
        byte[] nameBytes = name.getBytes();
        byte[] bytes = new byte[3 + 4 + 2 + nameBytes.length];
        // Flags, the complete list of 16-bit service UUIDs (0x1000), the complete local name.
        bytes[0] = 2; bytes[1] = 0x01; bytes[2] = 0x06;
        bytes[3] = 3; bytes[4] = 0x03; bytes[5] = 0x00; bytes[6] = 0x10;
        bytes[7] = (byte) (nameBytes.length + 1); bytes[8] = 0x09;
        System.arraycopy(nameBytes, 0, bytes, 9, nameBytes.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(bytes), -50, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
            List<ScanFilter> filters = scan.scanFilters();
            ScanCallback callback = scan.scanCallback();
            if (callback != null && (filters == null || filters.stream().anyMatch(f -> f.matches(result)))) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** Ends the connection from the light's side. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(RX_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(TX_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new Recorder(shadow.getGattCallback()));
        // A light answers a connection request a moment later, never inside connectGatt itself.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    /** Passes each GATT event on to the app's callback, keeping a copy of every written packet. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            packets.add(characteristic.getValue().clone());
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }
}
