package JalraNex;

/**
 * The writer of views that view file writers work for; it gives them its trace, which may be
 * null.
 */
public class ViewWriter {
    /**
     * Final, so every file writer built from this one copies the same trace.
     */
    final ViewWriterBase.Trace trace;

    public ViewWriter(ViewWriterBase.Trace trace) {
        this.trace = trace;
    }
}
