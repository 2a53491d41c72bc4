/*
 * Final step of the heart-mode chain, three seconds after the current-value read: reaches the
 * service through two parent links and asks its GATT writer for heart-rate values.
 */
package unnamed;

    class FollowUpReadHeartrateTask implements Runnable {

    final DelayedReadCurrentValueTask parent;
    FollowUpReadHeartrateTask(DelayedReadCurrentValueTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.service.gattWriter.readHeartrateValues();
        TagLogger.debug("onDescriptorWrite. devOperation.readHeartrate_Values()", " devOperation.readHeartrate_Values()");
    }
}
