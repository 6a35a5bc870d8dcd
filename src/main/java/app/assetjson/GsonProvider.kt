/*
 * Builds a Gson that reads and writes Asset values through AssetStateAdapter's tagged form.
 */
package app.assetjson

import advertising.Advertising.Asset
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GsonProvider {
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Asset::class.java, AssetStateAdapter())
        .create()
}
