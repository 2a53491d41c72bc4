/*
 * Runs 500 ms after StartReadCurrentValueTask's current-value read and asks that task's service's
 * GATT writer to read the heart-rate values.
 */
package unnamed;

class DelayedReadHeartrateTask implements Runnable {
    final StartReadCurrentValueTask parent;
    DelayedReadHeartrateTask(StartReadCurrentValueTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.gattWriter.readHeartrateValues();
        TagLogger.debug("BLeServiceZencro.read Heartrate_Values", "read Heartrate_Values");
    }
}
