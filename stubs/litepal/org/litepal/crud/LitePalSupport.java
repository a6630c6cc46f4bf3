// Stand-in for LitePal (org.litepal); no registry serves it. Rows live in SQLite, one table per entity class.
package org.litepal.crud;

import org.litepal.LitePal;

/** Base class of a stored entity; baseObjId is the row's id once it is saved or found. */
public class LitePalSupport {
    long baseObjId;

    /** Inserts the object, or updates its row if it came from the table; true on success. */
    public boolean save() {
        return LitePal.save(this);
    }

    public long getBaseObjId() {
        return baseObjId;
    }
}
