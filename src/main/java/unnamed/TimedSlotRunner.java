package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Cycles through slots read from a record store, selecting and pulsing each one after its own
 * delay. perform() checks the enabled flag and loads record 1 as comma-separated id:seconds pairs.
 * It loads record 2 as the poll interval in milliseconds, then starts run() on a thread. A missing
 * or short store, a malformed entry or a parse error calls reset(), which disables the runner, and
 * a message is shown instead. Clearing the static running flag ends the loop.
 */
final class TimedSlotRunner implements Action, Runnable {

    public final void perform() {
        if (!enabled) {
            running = false;
            GameCanvas.showStatus(Messages.storeMessages[19]);
            return;
        }
        if (running) {
            return;
        }
        try {
            // With createIfNecessary false, a missing store throws RecordStoreNotFoundException,
            // which the RecordStoreException catch below handles.
            RecordStore recordStore = RecordStore.openRecordStore(
                    Messages.storeMessages[16], false);
            // A store with fewer than three records is treated as unusable: it is closed and then
            // deleted.
            if (recordStore == null || recordStore.getNumRecords() < 3) {
                reset();
                if (recordStore != null) {
                    // an open record store cannot be deleted
                    recordStore.closeRecordStore();
                    RecordStore.deleteRecordStore(Messages.storeMessages[16]);
                }
                GameCanvas.showMessage(Messages.storeMessages[21]);
                return;
            }
            byte[] ids = recordStore.getRecord(1);
            String idString = ids == null ? "" : new String(ids);
            String delayString = new String(recordStore.getRecord(2));
            // For example, "3:10,5:20" becomes slot 3 after 10000 ms and slot 5 after 20000 ms.
            String[] idEntries = GameUtils.split(idString, ",");
            slots = new IdTimePair[idEntries.length];
            for (int n = 0; n < slots.length; n++) {
                String entry = idEntries[n];
                // An entry without a colon aborts the whole load and closes the store before
                // returning.
                if (entry.indexOf(":") == -1) {
                    reset();
                    GameCanvas.showMessage(
                            Messages.storeMessages[20]);
                    recordStore.closeRecordStore();
                    return;
                }
                String[] parts = GameUtils.split(entry, ":");
                slots[n] = new IdTimePair(
                        Integer.parseInt(parts[0]),
                        Long.parseLong(parts[1]) * 1000L);
            }
            // Math.abs turns a negative stored interval into a usable pause length.
            sleepMs = Math.abs(Integer.parseInt(delayString));
            recordStore.closeRecordStore();
        } catch (NumberFormatException ex) {
            reset();
            GameCanvas.showMessage(Messages.storeMessages[21]);
            return;
        } catch (RecordStoreException ex2) {
            reset();
            GameCanvas.showMessage(Messages.storeMessages[22]);
            return;
        }
        new Thread(this).start();
    }

    public final void run() {
        running = true;
        GameCanvas.showStatus(Messages.storeMessages[23]);
        while (running) {
            // lastSwitchTime starts at 0, so the first slot fires on the first pass. Each later
            // slot waits its own time, measured from the previous switch.
            if (System.currentTimeMillis() - lastSwitchTime
                    >= slots[slotIndex].time) {
                GameCanvas.instance.selectSlot(slots[slotIndex].id);
                GameCanvas.instance.pulseSlot(slots[slotIndex].id);
                lastSwitchTime = System.currentTimeMillis();
                // The index wraps around: with 2 slots it runs 0, 1, 0, 1.
                slotIndex++;
                slotIndex = slotIndex % slots.length;
            }
            GameUtils.pause(sleepMs);
        }
    }

    public TimedSlotRunner(boolean flag) {
        lastSwitchTime = 0L;
        slotIndex = 0;
        enabled = flag;
    }

    private void reset() {
        enabled = false;
        running = false;
        // Also turns off BaseCanvas.fullscreenToggle along with the runner's own flags.
        BaseCanvas.fullscreenToggle = false;
    }

    private long lastSwitchTime;
    private IdTimePair[] slots;
    private int slotIndex;
    private int sleepMs;
    public static boolean running = false;
    private boolean enabled;
}
