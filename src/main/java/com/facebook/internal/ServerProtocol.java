/*
 * Holds fixed protocol values: two lists of error codes and the API version string.
 */
package com.facebook.internal;

import java.util.Collection;

public final class ServerProtocol
{
  private static final String TAG = ServerProtocol.class.getName();
  /**
   * The list is built from a copy of the array and cannot be changed, so callers share one fixed
   * set.
   */
  public static final Collection<String> errorsProxyAuthDisabled = Utility.unmodifiableCollection(new String[] { "service_disabled", "AndroidAuthKillSwitchException" });
  public static final Collection<String> errorsUserCanceled = Utility.unmodifiableCollection(new String[] { "access_denied", "OAuthAccessDeniedException" });
  
  /**
   * Returns the constant "v2.3"; every call yields the same literal.
   */
  public static final String getAPIVersion()
  {
    return "v2.3";
  }
}
