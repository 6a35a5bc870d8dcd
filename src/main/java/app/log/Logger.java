package app.log;

public interface Logger {

    public static final class LogDelegate {

        // Default-argument bridge: only the receiver is checked, nothing is logged here.
        public static void log(Logger logger, String message, Throwable error, int mask, Object marker) {
            if (logger == null) {
                throw null;
            }
        }
    }
}
