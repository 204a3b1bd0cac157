package JalraNex;

/**
 * Base of a handler that makes its own HTTP requests. loadContext takes the settings they are made
 * with from the context: its HTTP side and the headers that its inputs header:name#1,
 * header:value#1, header:name#2, ... give.
 */
public abstract class BaseRequestHandler {
    protected HandlerSettings settings;

    protected void loadContext(RequestContext context) {
        settings = context.getRequest().settings;
        // Reads #1 upward and stops at the first missing name, so #3 is dropped when #2 is absent;
        // entries are stored from index 0.
        for (int i = 0; context.getParameter("header:name#" + (i + 1)) != null; i++) {
            settings.set("header:name", context.getParameter("header:name#" + (i + 1)), i);
            settings.set("header:value", context.getParameter("header:value#" + (i + 1)), i);
        }
    }
}
