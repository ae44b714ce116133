package com.facebook;

public final class FacebookSdk
{
  private static volatile boolean initialized = false;
  
  /**
   * Marks the SDK initialised; Validate.sdkInitialized() passes from then on.
   */
  public static void sdkInitialize()
  {
    initialized = true;
  }
  
  /**
   * Returns true once sdkInitialize() has run.
   */
  public static boolean isInitialized()
  {
    return initialized;
  }
}
