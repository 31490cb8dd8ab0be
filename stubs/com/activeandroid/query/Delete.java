/*
 * Stand-in for com.activeandroid.query.Delete (ActiveAndroid ORM): new Delete().from(Type.class)
 * .where("col = ?", value).execute() removes the matching rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
