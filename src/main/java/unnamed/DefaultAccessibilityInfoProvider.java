/*
 * Implements AccessibilityInfoProvider with constant answers that never read the given
 * AccessibilityServiceInfo: false for interactivity, 0 for feedback type, and null for the
 * description, id, ResolveInfo and settings activity name.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

/**
 * Callers get null from every object-returning method here, so they must handle null before using
 * the result.
 */
class DefaultAccessibilityInfoProvider implements AccessibilityInfoProvider {

    @Override
    public boolean isInteractive(AccessibilityServiceInfo accessibilityServiceInfo) {
        return false;
    }

    @Override
    public String getDescription(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }

    @Override
    public String getId(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }

    @Override
    public ResolveInfo getResolveInfo(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }

    @Override
    public String getSettingsActivityName(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }

    @Override
    public int getFeedbackType(AccessibilityServiceInfo accessibilityServiceInfo) {
        return 0;
    }

}
