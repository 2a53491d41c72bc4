/*
 * Declares one accessor per property of an AccessibilityServiceInfo, each taking the info as its
 * argument; being package-private, only this package can implement or call it.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

interface AccessibilityInfoProvider {
  public boolean isInteractive(AccessibilityServiceInfo info);
  public String getId(AccessibilityServiceInfo info);
  public String getSettingsActivityName(AccessibilityServiceInfo info);
  public ResolveInfo getResolveInfo(AccessibilityServiceInfo info);
  public String getDescription(AccessibilityServiceInfo info);
  public int getFeedbackType(AccessibilityServiceInfo info);
}
