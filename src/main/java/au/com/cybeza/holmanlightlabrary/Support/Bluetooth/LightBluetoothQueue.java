/*
 * Holds a first-in, first-out list of Bluetooth requests and hands them out one at a time to a
 * listener. The three queue methods wrap a characteristic and its data in an item and add it, and
 * the first item is dispatched at once if nothing is marked as processing. After that, each
 * further item is dispatched only when processBluetoothQueue is called again, which the owner does
 * on a timer. The listener decides what each write, read or subscribe item actually does.
 */
package au.com.cybeza.holmanlightlabrary.Support.Bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.LinkedList;
import java.util.Queue;

public class LightBluetoothQueue {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set true whenever an item is dispatched. It is reset only by a processBluetoothQueue call on
     * an empty queue, so while it stays true, new items wait for the next outside call.
     */
    public boolean bluetoothProcessing = false;
    private Queue<BluetoothQueueItem> txQueue = new LinkedList<>();
    OnQueueListener queuelistener;

    public interface OnQueueListener {
        void OnQueueWriteListener(byte[] dataToWrite);

        void OnQueueReadListener(BluetoothGattCharacteristic characteristic);

        void OnQueueSubscribeListener(BluetoothGattCharacteristic characteristic, boolean enabled);
    }

    public boolean isClear() {
        boolean queueIsClear;
        if (txQueue.size() <= 0) {
            queueIsClear = true;

        } else {
            queueIsClear = false;
        }
        return queueIsClear;
    }

    public void queueSetNotificationForCharacteristic(BluetoothGattCharacteristic ch, boolean enabled) {
        BluetoothQueueItem i = new BluetoothQueueItem();
        i.characteristic = ch;
        i.enabled = enabled;
        i.type = TxQueueItemType.SubscribeCharacteristic;
        addToTxQueue(i);
    }

    public void queueWriteDataToCharacteristic(BluetoothGattCharacteristic ch, byte[] dataToWrite) {
        BluetoothQueueItem i = new BluetoothQueueItem();
        i.characteristic = ch;
        i.dataToWrite = dataToWrite;
        i.type = TxQueueItemType.WriteCharacteristic;
        addToTxQueue(i);
    }

    public void queueRequestCharacteristicValue(BluetoothGattCharacteristic ch) {
        BluetoothQueueItem i = new BluetoothQueueItem();
        i.characteristic = ch;
        i.type = TxQueueItemType.ReadCharacteristic;
        addToTxQueue(i);
    }

    /**
     * Dispatches at once only when nothing is marked as processing. For example, the first item
     * after creation goes straight to the listener.
     */
    private void addToTxQueue(BluetoothQueueItem bluetoothQueueItem) {
        txQueue.add(bluetoothQueueItem);
        if (bluetoothProcessing == false) {
            processBluetoothQueue();
        }
    }

    /**
     * Removes one item per call and routes it by type. With no listener set, the item is still
     * removed and nothing is done with it.
     */
    public void processBluetoothQueue() {
        if (txQueue.size() <= 0) {
            bluetoothProcessing = false;
        } else {
            bluetoothProcessing = true;
            BluetoothQueueItem item = txQueue.remove();
            switch (item.type) {
                case WriteCharacteristic:
                    if (queuelistener != null) {
                        queuelistener.OnQueueWriteListener(item.dataToWrite);
                    }
                    break;

                case SubscribeCharacteristic:
                    if (queuelistener != null) {
                        queuelistener.OnQueueSubscribeListener(item.characteristic, item.enabled);
                    }
                    break;

                case ReadCharacteristic:
                    if (queuelistener != null) {
                        queuelistener.OnQueueReadListener(item.characteristic);
                    }
                    break;
            }
        }
    }

    public void setOnQueueListener(OnQueueListener listener) {
        queuelistener = listener;
    }

    private enum TxQueueItemType {
        SubscribeCharacteristic,
        ReadCharacteristic,
        WriteCharacteristic
    }

    /**
     * Only the fields its type needs are set; the others keep Java defaults of null or false.
     */
    private class BluetoothQueueItem {
        public TxQueueItemType type;
        BluetoothGattCharacteristic characteristic;
        byte[] dataToWrite;
        boolean enabled;
    }
}
