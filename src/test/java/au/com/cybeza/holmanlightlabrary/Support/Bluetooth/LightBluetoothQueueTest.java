/*
 * Checks that LightBluetoothQueue hands queued subscribe and read requests to its OnQueueListener,
 * each with the characteristic it was queued with, in queue order.
 */
package au.com.cybeza.holmanlightlabrary.Support.Bluetooth;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import au.com.cybeza.holmanlightlabrary.LightTestCase;
import au.com.cybeza.holmanlightlabrary.stubs.StandInLight;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LightBluetoothQueueTest extends LightTestCase {

    @Test
    public void subscribeAndReadRequestsReachTheListenerWithTheirCharacteristic() {
        LightBluetoothQueue queue = new LightBluetoothQueue();
        // Only the UUID is compared, so the characteristic needs no properties or permissions.
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(StandInLight.TX_UUID, 0, 0);
        List<String> told = new ArrayList<>();
        queue.setOnQueueListener(new LightBluetoothQueue.OnQueueListener() {
            // No write is queued, so the write callback is left empty.
            @Override
            public void OnQueueWriteListener(byte[] dataToWrite) {
            }

            @Override
            public void OnQueueReadListener(BluetoothGattCharacteristic characteristic) {
                told.add("read " + characteristic.getUuid());
            }

            @Override
            public void OnQueueSubscribeListener(BluetoothGattCharacteristic characteristic, boolean enabled) {
                told.add("subscribe " + characteristic.getUuid() + " " + enabled);
            }
        });

        queue.queueSetNotificationForCharacteristic(tx, false);
        queue.queueRequestCharacteristicValue(tx);
        // A single processBluetoothQueue call is expected to deliver both requests, the subscribe
        // first.
        queue.processBluetoothQueue();

        assertEquals(List.of("subscribe " + tx.getUuid() + " false", "read " + tx.getUuid()), told);
    }
}
