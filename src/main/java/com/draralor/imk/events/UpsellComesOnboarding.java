/*
 * Empty class with no fields; only its type can carry meaning.
 */
package com.draralor.imk.events;

public class UpsellComesOnboarding {

}
