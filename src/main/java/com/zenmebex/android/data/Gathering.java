package com.zenmebex.android.data;

/**
 * A gathering, whose content lives in its own database.
 */
public class Gathering {

    /**
     * Also names the gathering's database file, e.g. id 12 gives gathering_12.db.
     */
    private final long id;

    public Gathering(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
