package advertising

data class AdvertisingSource(
    val high: String,
    val med: String,
    val low: String
) {

    companion object
}
