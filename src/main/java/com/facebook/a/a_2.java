package com.facebook.a;

import java.util.Collection;

public final class a_2
{
  private static final String c = a_2.class.getName();
  public static final Collection<String> a = b.a(new String[] { "service_disabled", "AndroidAuthKillSwitchException" });
  public static final Collection<String> b_3 = b.a(new String[] { "access_denied", "OAuthAccessDeniedException" });
  
  /**
   * Returns the constant "v2.3"; every call yields the same literal.
   */
  public static final String a()
  {
    return "v2.3";
  }
}
