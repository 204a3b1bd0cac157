/*
 * Checks ContextEventQueue once it is pushed onto the system AWT queue. On the dispatch thread,
 * getNextEvent keeps EventQueueState.pending at nesting level 1 and clears it at level 2. push
 * hands over to a new queue and clears activeQueue. Off the dispatch thread, pending is left
 * alone. Every step reads or sets the static EventQueueState fields, so the order of the steps
 * matters.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class ContextEventQueueTest {
    @Test
    void pushPopAndNextEventOnTheSystemQueue() throws Exception {
        EventQueue system = Toolkit.getDefaultToolkit().getSystemEventQueue();
        ContextEventQueue queue = new ContextEventQueue();
        system.push(queue);
        assertSame(queue, Toolkit.getDefaultToolkit().getSystemEventQueue());

        Object marker = new Object();
        AWTEvent[] got = new AWTEvent[2];
        // invokeAndWait runs the block on the dispatch thread and waits for it, so the got array
        // is filled before the checks below read it.
        EventQueue.invokeAndWait(() -> {
            try {
                EventQueueState.pending = marker;
                EventQueueState.nestingLevel = 1;
                // The same event object is posted twice, so got[1] being identical to got[0] shows
                // getNextEvent hands back the posted event each time.
                AWTEvent event = new InvocationEvent(this, () -> { });
                queue.postEvent(event);
                got[0] = queue.getNextEvent();
                assertSame(marker, EventQueueState.pending);
                EventQueueState.nestingLevel = 2;
                queue.postEvent(event);
                got[1] = queue.getNextEvent();
                assertNull(EventQueueState.pending);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertNotNull(got[0]);
        assertSame(got[0], got[1]);
        // push pops this queue, which clears the active queue, and the new queue takes its place.
        EventQueueState.activeQueue = queue;
        EventQueue pushed = new EventQueue();
        queue.push(pushed);
        assertNull(EventQueueState.activeQueue);
        assertSame(pushed, Toolkit.getDefaultToolkit().getSystemEventQueue());
        CountDownLatch ran = new CountDownLatch(1);
        // The latch counts down only if the dispatch thread now takes events from the pushed
        // queue; the wait is bounded at five seconds.
        pushed.postEvent(new InvocationEvent(this, ran::countDown));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Off the dispatch thread the marker stays (the interrupt ends the wait for an event).
        EventQueueState.pending = marker;
        // The interrupt flag is set before the call, so the wait throws at once instead of
        // blocking the test thread.
        Thread.currentThread().interrupt();
        assertThrows(InterruptedException.class, new ContextEventQueue()::getNextEvent);
        assertSame(marker, EventQueueState.pending);
    }
}
