package JalraNex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * The further URLs a query asks for (next pages, folder children): the provider requests them in
 * the order they were queued, each once, until none is left.
 */
public class PageProvider {
    private final Deque<String> queue = new ArrayDeque<>();
    private final Set<String> queued = new HashSet<>();

    /** Queues the URL, unless it was queued before. */
    public void setNextPage(String url) {
        // The set keeps URLs that were already polled too, so a URL is never requested twice.
        if (queued.add(url)) {
            queue.add(url);
        }
    }

    /** The next URL to request, or null when none is left. */
    public String next() {
        // First queued, first returned.
        return queue.poll();
    }
}
