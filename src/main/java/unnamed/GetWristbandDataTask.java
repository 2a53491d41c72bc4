/*
 * Last step of the user-info chain, run 500 ms after WriteHeartModeTask: walks three parent links
 * back to the GATT callback's service and requests the wristband data, logging before and after.
 */
package unnamed;

class GetWristbandDataTask implements Runnable {
    final WriteHeartModeTask parent;
    GetWristbandDataTask(WriteHeartModeTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        TagLogger.debug("BLeServiceZencro.devOperation.getWristbandData", "getWristbandData");
        parent.parent.parent.outer.service.requestWristbandData();
        TagLogger.debug("BLeServiceZencro.devOperation.getWristbandData", "getWristbandData Compeleted");

    }
}
