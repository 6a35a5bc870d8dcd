package ad.request;

/**
 * Sets or resets the left and right channel balance.
 */
public interface StereoBalance {
    void setPan(float left, float right);
    void reset();
}
