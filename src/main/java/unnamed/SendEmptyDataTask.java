/*
 * Sends the service's stored SMS title and package to the device through writeTextChunks with an
 * empty body.
 */
package unnamed;

class SendEmptyDataTask implements Runnable {

    final IdomovePlusGattCallback owner;

    SendEmptyDataTask(IdomovePlusGattCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        // Matches SendSmsTextTask but sends no body.
        this.owner.service.gattWriter.writeTextChunks(this.owner.service.smsTitle, "", this.owner.service.smsPackage);
    }
}
