/*
 * Stand-in for com.activeandroid.query.From (ActiveAndroid ORM): the table, WHERE clause, ORDER BY and
 * LIMIT of a Select or Delete. The clause text comes from the caller; its values are bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<String>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Adds a condition (joined to earlier ones with AND); each ? takes the next of args. */
    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                mArguments.add(toSqlArgument(arg));
            }
        }
        return this;
    }

    /** ORDER BY text, e.g. "id DESC". */
    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    private static String toSqlArgument(Object arg) {
        if (arg == null) {
            return null;
        }
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? "1" : "0";
        }
        if (arg instanceof Date) {
            return String.valueOf(((Date) arg).getTime());
        }
        if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        if (arg instanceof Model) {
            Long id = ((Model) arg).getId();
            return id == null ? null : id.toString();
        }
        return arg.toString();
    }

    /** Select: all matching rows, in row order. Delete: removes the matching rows and answers an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.get(mType);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String[] args = mArguments.toArray(new String[mArguments.size()]);
        if (mDelete) {
            db.delete(info.getQuotedTableName(), mWhere.length() > 0 ? mWhere.toString() : null, args);
            return new ArrayList<T>();
        }
        return query(info, db, args, mLimit);
    }

    /** Select: the first matching row, or null. */
    public <T extends Model> T executeSingle() {
        TableInfo info = TableInfo.get(mType);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String[] args = mArguments.toArray(new String[mArguments.size()]);
        if (mDelete) {
            db.delete(info.getQuotedTableName(), mWhere.length() > 0 ? mWhere.toString() : null, args);
            return null;
        }
        List<T> rows = query(info, db, args, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(TableInfo info, SQLiteDatabase db, String[] args, String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getQuotedTableName());
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                rows.add(info.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
