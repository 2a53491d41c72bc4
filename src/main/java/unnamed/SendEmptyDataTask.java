package unnamed;

class SendEmptyDataTask implements Runnable {

    final IdomoveGattCallback owner;

    SendEmptyDataTask(IdomoveGattCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        // Matches SendSmsTextTask but sends no body.
        this.owner.service.gattWriter.writeTextChunks(this.owner.service.smsTitle, "", this.owner.service.smsPackage);
    }
}
