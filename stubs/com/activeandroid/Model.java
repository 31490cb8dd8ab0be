/*
 * Stand-in for com.activeandroid.Model (ActiveAndroid ORM), over android.database.sqlite: a subclass
 * annotated with @Table and @Column is a table whose rows are its objects. save() writes the object
 * (insert, or update of the row with its id), delete() removes its row, getId() is its row id (null
 * until saved).
 */
package com.activeandroid;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    public final Long save() {
        mId = TableInfo.get(getClass()).save(this);
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        ActiveAndroid.getDatabase().delete(info.getQuotedTableName(), TableInfo.quote(TableInfo.ID_COLUMN) + " = ?",
                new String[]{mId.toString()});
    }
}
