package app.settings;

/**
 * Key-value store that also holds the ad prompt settings.
 */
public interface PromptPreferences extends KeyValueStore {
    AdPickerUsage getPrompt();
    void setPrompt(AdPickerUsage prompt);
}
