/*
 * Converts Asset values to and from a JSON object tagged by a "type" string, so the three asset
 * states can be stored and read back. serialize writes the tag plus that state's payload, and
 * deserialize reads the tag to pick which Asset to rebuild. Both methods must use the same tag
 * strings, or stored data stops reading back. GsonProvider registers this adapter for Asset.
 */
package app.assetjson

import advertising.Advertising.Asset
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AssetStateAdapter : JsonSerializer<Asset>, JsonDeserializer<Asset> {

    override fun serialize(src: Asset?, type: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonObject = JsonObject()
        when (src) {
            is Asset.Empty -> {
                // Tags differ from the class names: Empty is written as Missing, and Ready is
                // written as Fetched.
                jsonObject.addProperty("type", "Missing")
            }

            is Asset.Failed -> {
                jsonObject.addProperty("type", "Failed")
                // The error is written by a separate default Gson and reparsed into a tree, and
                // deserialize reads it back through the context as a Throwable.
                jsonObject.add("error", JsonParser.parseString(Gson().toJson(src.error)))
            }

            is Asset.Ready -> {
                jsonObject.addProperty("type", "Fetched")
                jsonObject.addProperty("assetPath", src.assetPath)
            }

            else -> {

            }
        }
        return jsonObject
    }

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Asset {
        val jsonObject = json!!.asJsonObject
        // Any tag other than the three that serialize writes raises JsonParseException.
        return when (jsonObject.get("type").asString) {
            "Missing" -> Asset.Empty
            "Failed" -> Asset.Failed(
                context!!.deserialize(
                    jsonObject.get("error"),
                    Throwable::class.java
                )
            )

            "Fetched" -> Asset.Ready(jsonObject.get("assetPath").asString)
            else -> throw JsonParseException("Unknown asset type")
        }
    }
}
