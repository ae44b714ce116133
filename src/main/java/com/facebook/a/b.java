package com.facebook.a;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class b
{
  /**
   * Returns the given values as a collection that callers cannot change.
   */
  public static <T> Collection<T> a(T[] values)
  {
    return Collections.unmodifiableList(Arrays.asList(values.clone()));
  }
}
