package unnamed;

class SendEmptyDataTask implements Runnable {

    final IdomoveGattCallback owner;

    SendEmptyDataTask(IdomoveGattCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        // Matches SendDataTask but passes an empty string instead of pendingAddress.
        this.owner.service.connectionHelper.sendData(this.owner.service.currentDate, "", this.owner.service.currentHour);
    }
}
