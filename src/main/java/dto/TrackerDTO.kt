/*
 * Groups string lists by ad event, with each list read by Gson from one JSON array key.
 */
package dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Each list is nullable, so an event key missing from the JSON gives null rather than an empty
 * list. The declared type is the concrete java.util.ArrayList, not Kotlin's List.
 */
data class TrackerDTO(
    @SerializedName("impression") val impression: ArrayList<String>?,
    @SerializedName("reward_click") val rewardClick: ArrayList<String>?,
    @SerializedName("reward_impression") val rewardImpression: ArrayList<String>?,
    @SerializedName("skip") val skip: ArrayList<String>?,
    @SerializedName("ad_reward") val adReward: ArrayList<String>?,
    @SerializedName("video_start") val videoStart: ArrayList<String>?,
    @SerializedName("video_1st_quartile") val video1stQuartile: ArrayList<String>?,
    @SerializedName("video_midpoint") val videoMidpoint: ArrayList<String>?,
    @SerializedName("video_3rd_quartile") val video3rdQuartile: ArrayList<String>?,
    @SerializedName("video_end") val videoEnd: ArrayList<String>?
)
