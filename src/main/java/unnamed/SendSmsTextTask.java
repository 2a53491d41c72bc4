/*
 * Sends the service's stored SMS title, notification body and package to the device through
 * writeTextChunks.
 */
package unnamed;

class SendSmsTextTask implements Runnable {

    final IdomovePlusGattCallback owner;

    SendSmsTextTask(IdomovePlusGattCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        this.owner.service.gattWriter.writeTextChunks(this.owner.service.smsTitle, this.owner.service.notificationBody, this.owner.service.smsPackage);
    }
}
