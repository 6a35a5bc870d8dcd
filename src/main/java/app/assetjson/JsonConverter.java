package app.assetjson;

import com.google.gson.Gson;

/**
 * Converts string arrays to and from JSON with one shared Gson instance.
 */
public final class JsonConverter {
    public final Gson gson = new Gson();

    /**
     * Parses a JSON array into a string array.
     *
     * @param json the JSON source, possibly {@code null}.
     * @return the parsed array, or {@code null} when input is {@code null}.
     */
    public final String[] fromJson(String json) {
        // Null passes through unchanged, so a stored null column reads back as a null array.
        return (json == null) ? null : gson.fromJson(json, String[].class);
    }

    /**
     * Serializes a string array into a JSON string.
     *
     * @param elements the strings to serialize, possibly {@code null}.
     * @return the JSON string, or {@code null} when input is {@code null}.
     */
    public final String toJson(String[] elements) {
        return (elements == null) ? null : gson.toJson(elements);
    }
}
