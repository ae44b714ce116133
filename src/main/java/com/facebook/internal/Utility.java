package com.facebook.internal;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class Utility
{
  /**
   * Returns the given values as a collection that callers cannot change.
   */
  public static <T> Collection<T> unmodifiableCollection(T[] values)
  {
    return Collections.unmodifiableList(Arrays.asList(values.clone()));
  }
}
