/*
 * Declares storage for named interaction records with map values: insert returning a row id, read
 * everything, and delete one row or all rows.
 */
package com.alrarix.newrelic;

import java.util.List;
import java.util.Map;

public interface InteractionsDao {
    long insert(String name, Map<String, Object> map);

    List<InteractionEntity> getAll();

    boolean delete(long id);

    boolean deleteAll();
}
