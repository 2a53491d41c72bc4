/*
 * Starts and stops the step-counting background service through Android intents and keeps the
 * requested state in a static flag. Any exception is printed and swallowed, so callers get no
 * failure signal.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.elvino.idomovepro.tracker.pedometertracker.PedometerStepsServices;

public class PedometerController {

    public static boolean pedometerRunning = false;

    public void startPedometer(final String token, Context context, final int activityType) {
        try {
            // A start is sent only while the service reports it is not running, so repeat calls
            // neither restart it nor change its extras.
            if (!PedometerStepsServices.isRunning()) {
                pedometerRunning = true;
                Intent service = new Intent(context, PedometerStepsServices.class);
                service.putExtra("activityType", activityType);
                context.startService(service);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    public void stopPedometer(Context context, String token) {
        TagLogger.debug("Unregister phone as a pedometer", "Unregister phone as a pedometer");
        try {
            // The flag is cleared before the stop request, so it reads false even if stopService
            // throws.
            pedometerRunning = false;
            Intent intent = new Intent(context, PedometerStepsServices.class);
            context.stopService(intent);
        } catch (Exception e) {e.printStackTrace();}
    }

}
