package com.alrarix.models;

/**
 * Settings of the song identifier; its parser maps the country entry onto it.
 */
public class SongIdentifierConfig {
}
