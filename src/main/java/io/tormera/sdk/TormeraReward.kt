package io.tormera.sdk

/**
 * Reward identified only by its id string; equality compares that id.
 */
data class TormeraReward(val id: String)
