/*
 * Empty marker type that Repository implementations receive to select items for removal or query.
 */
package com.alrarix.recommendation.contract;

public interface Specification {}
