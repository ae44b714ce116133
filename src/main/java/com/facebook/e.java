package com.facebook;

/**
 * Thrown by the SDK when it is used in a wrong state; unchecked, so callers declare nothing.
 */
public class e extends RuntimeException
{
  public e(String message)
  {
    super(message);
  }
}
