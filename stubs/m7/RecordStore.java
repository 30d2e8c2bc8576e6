// Stand-in for the licence server's record store: no server is reached, so it holds no record for
// any code and takes no update.
package m7;

import java.util.Collections;

public final class RecordStore {
    private static final RecordStore instance = new RecordStore();

    public static RecordStore getInstance() {
        return instance;
    }

    /** The fields of the record with this id in this collection: none. */
    public b_2 fetch(String collection, String id) {
        return new b_2(Collections.emptyList());
    }

    /** Sets one field of a record; answers the record after the update, or null when refused. */
    public c_2 update(String collection, String id, String field, Object value) {
        return null;
    }
}
