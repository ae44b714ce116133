package com.facebook;

/**
 * Thrown by the SDK when it is used in a wrong state; unchecked, so callers declare nothing.
 */
public class FacebookException extends RuntimeException
{
  public FacebookException(String message)
  {
    super(message);
  }
}
