package JalraNex;

/**
 * The HTTP side of a request context: the settings its handlers' requests are made with.
 */
public class HttpRequestHolder {
    /**
     * Created once per holder and never replaced, so setRawMode changes it in place.
     */
    final HandlerSettings settings = new HandlerSettings();

    /** In raw mode an answer is taken whatever its status; otherwise an error status is an error. */
    public void setRawMode(boolean rawMode) {
        settings.rawMode = rawMode;
    }
}
