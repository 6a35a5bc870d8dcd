package ad.request

/** What the player does with an ad's asset; video ads (type 1) play. */
enum class AdAction { PLAY }
