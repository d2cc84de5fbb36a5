/*
 * Base for two-way converters between T1 and T2. Subclasses supply the single-value map and
 * reverseMap, and the list overloads apply them element by element. Only reverseMap may throw a
 * checked exception.
 */
package com.alrarix.models.mapper;

import java.util.ArrayList;
import java.util.List;

public abstract class Mapper<T1,T2> {

    public abstract T2 map(T1 value);

    /**
     * Keeps the order and size of the input; a null list throws NullPointerException.
     */
    public List<T2> map(List<T1> value){
        List<T2> mapped = new ArrayList<>(value.size());
        for(T1 v : value){
            mapped.add(map(v));
        }
        return mapped;
    }

    public abstract T1 reverseMap(T2 value) throws Exception;

    /**
     * The first element that throws ends the loop and the exception propagates, so no partial list
     * is returned.
     */
    public List<T1> reverseMap(List<T2> value) throws Exception{
        List<T1> mapped = new ArrayList<>(value.size());
        for(T2 v : value){
            mapped.add(reverseMap(v));
        }
        return mapped;
    }
}
