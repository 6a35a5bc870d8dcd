/*
 * Stores settings in SharedPreferences as Gson JSON strings, each keyed by its class's simple
 * name. The setters write through put using that name, and get reads it back using the simple name
 * of the requested class. Because the key and the class always come from the same name, each
 * setting type occupies exactly one slot.
 */
package app.settings

import android.content.SharedPreferences
import app.ads.CoreApi
import app.log.Logger
import ads.dto.ManifestDTO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date

public class SharedPrefsStore(
    private val preferences: SharedPreferences,
    private val logger: Logger
) : CoreApi {
    override fun <T> put(key: String, o: T) {
        val prefs = preferences
        val editor = prefs.edit()
        editor.putString(key, Gson().toJson(o))
        editor.apply()
    }

    override fun <T> get(clazz: Class<T>): T? {
        return try {
            val prefs = preferences
            // A missing key yields null, and Gson turns a null string into a null result.
            val value = prefs.getString(clazz.simpleName, null)
            val instance = Gson().fromJson(value, clazz)
            instance
        } catch (e: ClassCastException) {
            null
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    override fun getTrackerSettings(): ManifestConfig? = get(ManifestConfig::class.java)

    override fun setPrompt(usage: AdPickerUsage) = put(AdPickerUsage::class.simpleName!!, usage)
    override fun setConfigSource(manifest: ManifestDTO) {
        // The time to live is in seconds and defaults to 3600. For example, a ttl of 60 gives an
        // expiry 60,000 ms from now.
        val expire = manifest.meta.ttl ?: 3600
        val expireDate = Date(Date().time + 1000 * expire)
        val entity = ManifestConfig(expireDate, manifest)
        put(ManifestConfig::class.simpleName!!, entity)
    }

    override fun setUsageStat(usageStat: UsageStat) = put(UsageStat::class.simpleName!!, usageStat)

    /**
     * When nothing is stored, callers get an empty selection instead of null.
     */
    override fun getPrompt(): AdPickerUsage  = get(AdPickerUsage::class.java) ?: AdPickerUsage(selected = mutableSetOf())
    override fun getUsageStat(): UsageStat?  = get(UsageStat::class.java )

}
