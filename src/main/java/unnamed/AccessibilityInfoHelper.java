/*
 * Static wrapper that returns the capability flags of an accessibility service's info.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;

class AccessibilityInfoHelper {
    public static int getCapabilities(AccessibilityServiceInfo info) {
        return info.getCapabilities();
    }
}
