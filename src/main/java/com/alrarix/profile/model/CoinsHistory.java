package com.alrarix.profile.model;

/**
 * One entry of the coins history of a game profile.
 */
public class CoinsHistory {
}
