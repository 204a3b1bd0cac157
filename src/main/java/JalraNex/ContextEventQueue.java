package JalraNex;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

class ContextEventQueue extends EventQueue {
    protected void dispatchEvent(AWTEvent pEvent) {
        super.dispatchEvent(pEvent);
    }

    public void push(EventQueue queue) {
        // The current queue is popped, which also clears the shared active queue, and the new one
        // takes its place on the system queue.
        pop();
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
    }

    protected void pop() {
        super.pop();
        EventQueueState.activeQueue = null;
    }

    public AWTEvent getNextEvent() throws InterruptedException {
        // A pending marker is dropped only on the dispatch thread when nesting is deeper than one.
        if (EventQueueState.pending != null && EventQueueState.nestingLevel > 1 && isDispatchThread()) EventQueueState.pending = null;
        return super.getNextEvent();
    }
}
