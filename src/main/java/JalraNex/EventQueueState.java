package JalraNex;

import java.awt.EventQueue;

/**
 * Flags shared by the event queues that programs push: the active queue, how deeply event
 * loops are nested, and a pending marker.
 */
class EventQueueState {
    /**
     * These are static, so there is one set of flags for all queues.
     */
    static EventQueue activeQueue;
    static int nestingLevel;
    static Object pending;
}
