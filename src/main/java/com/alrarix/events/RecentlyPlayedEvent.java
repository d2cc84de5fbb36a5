package com.alrarix.events;

public class RecentlyPlayedEvent {
}
