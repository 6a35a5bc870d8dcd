/*
 * Holds the set of string selections made in an ad picker, stored as a setting.
 */
package app.settings

data class AdPickerUsage(
    val selected: MutableSet<String> = mutableSetOf(),
) : StoredSetting
