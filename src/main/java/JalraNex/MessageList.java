package JalraNex;

import java.util.ArrayList;

/**
 * Messages collected while parsing.
 */
class MessageList extends ArrayList<String> {
    int count() {
        return size();
    }
}
