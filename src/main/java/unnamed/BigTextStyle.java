package unnamed;

import android.support.v4.app.NotificationCompat;

/**
 * The support library's big-text notification style under the name the services use.
 */
public class BigTextStyle extends NotificationCompat.BigTextStyle {
}
