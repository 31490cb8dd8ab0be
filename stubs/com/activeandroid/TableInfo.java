/*
 * Part of the stand-in for ActiveAndroid (ORM over android.database.sqlite): the table of one Model
 * subclass, read from its @Table and @Column annotations by reflection (fields of the class and of its
 * superclasses up to Model). The table is created (CREATE TABLE IF NOT EXISTS, with an "Id" INTEGER
 * PRIMARY KEY AUTOINCREMENT column) the first time the class is used, and columns added to the class
 * later are added to an existing table. Also moves values between fields, statements and cursors.
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ActiveAndroid builds its tables when the database file is first created and changes an existing
 * schema only through versioned migration scripts. This stub instead creates a class's table on
 * its first get() after initialize and adds any missing annotated column by itself, so a field
 * added to a model appears in the table without a version bump.
 */
public final class TableInfo {

    public static final String ID_COLUMN = "Id";

    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final List<Field> mFields = new ArrayList<Field>();
    private final List<String> mColumns = new ArrayList<String>();
    private boolean mCreated;

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                mFields.add(field);
                mColumns.add(column.name().length() > 0 ? column.name() : field.getName());
            }
        }
    }

    static synchronized void reset() {
        sInfos.clear();
    }

    /** The table of type, created in the database if this is its first use. */
    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = sInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sInfos.put(type, info);
        }
        if (!info.mCreated) {
            info.create(ActiveAndroid.getDatabase());
            info.mCreated = true;
        }
        return info;
    }

    public String getQuotedTableName() {
        return quote(mTableName);
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getQuotedTableName())
                .append(" (").append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mFields.size(); i++) {
            sql.append(", ").append(quote(mColumns.get(i))).append(' ').append(sqlType(mFields.get(i).getType()));
        }
        sql.append(")");
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + getQuotedTableName() + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (int i = 0; i < mFields.size(); i++) {
            if (!existing.contains(mColumns.get(i))) {
                db.execSQL("ALTER TABLE " + getQuotedTableName() + " ADD COLUMN " + quote(mColumns.get(i))
                        + ' ' + sqlType(mFields.get(i).getType()));
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // In this stub, a field of any other type, including one typed as another Model subclass,
        // stops table creation with this exception. ActiveAndroid instead stores a Model-typed
        // field as the referenced row's id and converts further types through registered
        // TypeSerializers.
        throw new IllegalArgumentException("Column type not supported: " + type.getName());
    }

    /** Writes the row of model: a new row when it has no id yet, else the row with its id. */
    Long save(Model model) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        StringBuilder sql = new StringBuilder();
        Long id = model.getId();
        if (id == null) {
            sql.append("INSERT INTO ").append(getQuotedTableName()).append(" (");
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < mColumns.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                    values.append(", ");
                }
                sql.append(quote(mColumns.get(i)));
                values.append('?');
            }
            if (mColumns.isEmpty()) {
                sql.append(quote(ID_COLUMN));
                values.append("NULL");
            }
            sql.append(") VALUES (").append(values).append(')');
        } else {
            if (mColumns.isEmpty()) {
                return id;
            }
            sql.append("UPDATE ").append(getQuotedTableName()).append(" SET ");
            for (int i = 0; i < mColumns.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(mColumns.get(i))).append(" = ?");
            }
            sql.append(" WHERE ").append(quote(ID_COLUMN)).append(" = ?");
        }
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < mFields.size(); i++) {
                bind(statement, i + 1, readField(mFields.get(i), model));
            }
            if (id == null) {
                return statement.executeInsert();
            }
            statement.bindLong(mFields.size() + 1, id);
            statement.executeUpdateDelete();
            return id;
        } finally {
            statement.close();
        }
    }

    private static Object readField(Field field, Model model) {
        try {
            Object value = field.get(model);
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1L : 0L;
            }
            if (value instanceof Character || value instanceof Enum) {
                return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
            }
            if (value instanceof Date) {
                return ((Date) value).getTime();
            }
            return value;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    /** A new object of the table's class holding the cursor's current row. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = (T) constructor.newInstance();
            int idIndex = cursor.getColumnIndex(ID_COLUMN);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.setId(cursor.getLong(idIndex));
            }
            for (int i = 0; i < mFields.size(); i++) {
                int index = cursor.getColumnIndex(mColumns.get(i));
                if (index >= 0) {
                    writeField(mFields.get(i), model, cursor, index);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't load a row of " + mTableName + " into " + mType.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void writeField(Field field, Object model, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(index);
        if (isNull) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(model, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (s != null && s.length() > 0) {
                field.set(model, s.charAt(0));
            }
        } else if (type == byte[].class) {
            field.set(model, cursor.getBlob(index));
        } else if (type == Date.class) {
            field.set(model, new Date(cursor.getLong(index)));
        } else if (type.isEnum()) {
            field.set(model, Enum.valueOf((Class<Enum>) type, cursor.getString(index)));
        }
    }
}
