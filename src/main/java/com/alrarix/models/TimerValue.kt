package com.alrarix.models

/**
 * One choice of the sleep timer: its length in minutes and its label (a text key for the
 * configured lengths; 1 means "end of episode" and 0 "off").
 */
data class TimerValue(
    val time: Long,
    val label: String
)
