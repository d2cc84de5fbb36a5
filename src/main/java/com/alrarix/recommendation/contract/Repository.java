/*
 * Generic store contract in which items are added one at a time and removed or queried by a
 * Specification.
 */
package com.alrarix.recommendation.contract;

import java.util.List;

public interface Repository <T> {

    void add(T item);
    void remove(Specification specification);
    List<T> query(Specification specification);
}
