package advertising

data class TargetApp(
    val storeId: String,
    val storeName: String,
    val iconUrl: String?
) {

    companion object
}
