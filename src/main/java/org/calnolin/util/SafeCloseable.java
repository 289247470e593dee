/*
 * Narrows AutoCloseable so close declares no checked exception.
 */
package org.calnolin.util;

public interface SafeCloseable extends AutoCloseable {
    @Override
    void close();
}
