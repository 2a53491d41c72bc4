/*
 * Returns whatever AccessibilityInfoHelper.getCapabilities gives for the info as its feedback
 * type.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;

class AccessibilityFlagsAdapter extends AccessibilityServiceInfoCompatImpl {
	@Override
	public int getFeedbackType(AccessibilityServiceInfo info) {
		return AccessibilityInfoHelper.getCapabilities(info);
	}
}
