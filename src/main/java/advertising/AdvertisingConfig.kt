package advertising

data class AdvertisingConfig(
    val cpi: Double,
    val skip: Skip?,
    val prompt: Prompt?,
    val audioMuted: Boolean
) {

    companion object;

    data class Prompt(
        val playback: Boolean,
        val dismiss: Boolean
    ) {
        companion object
    }

    data class Skip(
        val countdown: Int,
        val delay: Int
    ) {
        companion object
    }
}
