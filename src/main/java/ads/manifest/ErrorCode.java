package ads.manifest;

/**
 * Reasons a data conversion can fail.
 */
public enum ErrorCode {
    /**
     * INPUT_DATA_NULL_OR_ZERO_LENGTH covers input that is absent or empty, separate from a
     * serialization failure.
     */
    INPUT_DATA_NULL_OR_ZERO_LENGTH, DATA_SERIALIZATION_FAILED
}
