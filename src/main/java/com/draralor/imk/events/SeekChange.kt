/*
 * Holds an episode id with its duration and progress, both defaulting to -1.
 */
package com.draralor.imk.events

data class SeekChange(
    val episode_id: String= "",
    val duration: Long =-1,
    val progress: Long =-1
)
