/*
 * Stand-in for com.activeandroid.query.Select (ActiveAndroid ORM): starts a query for the rows of a
 * Model subclass: new Select().from(Type.class).where("col = ?", value).execute() / executeSingle().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
