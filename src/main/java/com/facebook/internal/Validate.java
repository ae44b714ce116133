/*
 * Guards SDK entry points: sdkInitialized throws an unchecked FacebookException until
 * FacebookSdk.sdkInitialize() has set the volatile flag.
 */
package com.facebook.internal;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public final class Validate
{
  private static final String TAG = Validate.class.getName();
  
  /**
   * Throws FacebookException unless FacebookSdk.isInitialized() returns true.
   */
  public static void sdkInitialized()
  {
    if (!FacebookSdk.isInitialized()) {
      throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
    }
  }
}
