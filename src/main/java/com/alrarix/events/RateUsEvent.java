package com.alrarix.events;

public class RateUsEvent {
}
