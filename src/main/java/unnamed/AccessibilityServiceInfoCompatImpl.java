/*
 * Supplies accessibility service details for DefaultAccessibilityInfoProvider by forwarding each
 * query to AccessibilityInfoAccessor2. The feedback type is the one value it derives rather than
 * reads: it comes from isInteractive.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

class AccessibilityServiceInfoCompatImpl extends DefaultAccessibilityInfoProvider {

    @Override
    public boolean isInteractive(AccessibilityServiceInfo info) {
        return AccessibilityInfoAccessor2.getCanRetrieveWindowContent(info);
    }

    @Override
    public String getDescription(AccessibilityServiceInfo info) {
        return AccessibilityInfoAccessor2.getDescription(info);
    }

    @Override
    public String getId(AccessibilityServiceInfo info) {
        return AccessibilityInfoAccessor2.getId(info);
    }

    @Override
    public ResolveInfo getResolveInfo(AccessibilityServiceInfo info) {
        return AccessibilityInfoAccessor2.getResolveInfo(info);
    }

    @Override
    public String getSettingsActivityName(AccessibilityServiceInfo info) {
        return AccessibilityInfoAccessor2.getSettingsActivityName(info);
    }

    @Override
    public int getFeedbackType(AccessibilityServiceInfo info) {
        // Feedback type is 1 when isInteractive reports that the service can retrieve window
        // content, else 0; a subclass that overrides isInteractive changes this result as well.
        return (isInteractive(info)) ?
                1 :
                0;
    }
}
