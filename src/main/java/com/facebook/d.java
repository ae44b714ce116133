package com.facebook;

public final class d
{
  private static volatile boolean initialized = false;
  
  /**
   * Marks the SDK initialised; c.a() passes from then on.
   */
  public static void sdkInitialize()
  {
    initialized = true;
  }
  
  /**
   * Returns true once sdkInitialize() has run.
   */
  public static boolean a()
  {
    return initialized;
  }
}
