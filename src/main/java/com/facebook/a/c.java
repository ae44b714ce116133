package com.facebook.a;

import com.facebook.d;
import com.facebook.e;

public final class c
{
  private static final String a = c.class.getName();
  
  /**
   * Throws e unless d.a() returns true.
   */
  public static void a()
  {
    if (!d.a()) {
      throw new e("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
    }
  }
}
