package advertising

data class AdvertisingAuction(
    val bidCpi: Double,
    val bidCpm: Int,
    val platform: String
) {
    companion object
}
