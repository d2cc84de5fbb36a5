/*
 * Checked exception for recommendation failures. The two constants are error codes that
 * RecommendationsTask maps to this exception.
 */
package com.alrarix.recommendation.model;

public class RecommendationsException extends Exception {
    public static final String GRACENOTE_ERROR = "GN_ERROR";
    public static final String NO_RECOMMENDATIONS = "NO_RECOMMENDATIONS";
    public RecommendationsException(String message) {
        super(message);
    }
}
