package com.sec.android.ngen.common.alib.systemcommon.guava;

/**
 * Simple predicate interface.
 */
public interface Predicate<T> {

  /**
   * Applies this predicate to the given object.
   *
   * @return the value of this predicate applied to {@code context}
   */
  boolean apply(T context);

  /**
   * Indicates whether another object is equal to this predicate
   *
   * @return {@code true} if this object is equal to {@code object}; {@code false} otherwise
   */
  @Override
  boolean equals(Object object);

}
