// Stand-in for LitePal (org.litepal); no registry serves it. Rows live in SQLite, one table per entity class.
// Columns are the entity's non-static fields of type String, int, long and their boxes.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** conditions[0] is a where clause with '?' placeholders, the rest are its arguments. */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (T m : models) save(m);
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db().delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static final class Query {
        private final String[] conditions;
        private String order;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public Query order(String column) {
            order = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String where = clause(conditions);
            String sql = "SELECT rowid, * FROM " + table(modelClass) + (where == null ? "" : " WHERE " + where)
                    + (order == null ? "" : " ORDER BY " + order);
            List<T> list = new ArrayList<>();
            try (Cursor c = db().rawQuery(sql, args(conditions))) {
                while (c.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    if (model instanceof LitePalSupport) setId((LitePalSupport) model, c.getLong(0));
                    for (Field f : fields(modelClass)) read(model, f, c, c.getColumnIndex(f.getName()));
                    list.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return list;
        }
    }

    /** Used by LitePalSupport.save(): updates the model's row if it has one, else inserts it. */
    public static boolean save(LitePalSupport model) {
        String table = table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) put(values, f.getName(), f.get(model));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        long id = model.getBaseObjId();
        // Rows are keyed by SQLite's rowid, not by the id column that real LitePal creates for
        // each table.
        if (id > 0 && db().update(table, values, "rowid = ?", new String[]{String.valueOf(id)}) > 0) return true;
        id = db().insert(table, null, values);
        if (id > 0) setId(model, id);
        return id > 0;
    }

    private static synchronized SQLiteDatabase db() {
        // The database file is always litepal.db, opened on first use, whereas real LitePal takes
        // the database name and version from litepal.xml.
        if (db == null) db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return db;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Makes the class's table, adding columns for fields the table does not have yet. */
    private static String table(Class<?> cls) {
        // A table is made on first use for any class, whereas real LitePal creates only the tables
        // mapped in litepal.xml and upgrades them when that version rises.
        String name = cls.getSimpleName();
        synchronized (tables) {
            if (tables.add(cls)) {
                SQLiteDatabase d = db();
                StringBuilder cols = new StringBuilder();
                for (Field f : fields(cls)) cols.append(cols.length() == 0 ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                d.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + cols + ")");
                Set<String> have = new HashSet<>();
                try (Cursor c = d.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                    while (c.moveToNext()) have.add(c.getString(1).toLowerCase());
                }
                for (Field f : fields(cls)) {
                    if (!have.contains(f.getName().toLowerCase())) {
                        d.execSQL("ALTER TABLE " + name + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
                    }
                }
            }
        }
        return name;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only String, int, long and their boxes become columns here, so fields of other
                // types such as boolean, double or Date are skipped, though real LitePal stores
                // them.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class) return "INTEGER";
        return null;
    }

    private static void put(ContentValues v, String key, Object value) {
        if (value == null) v.putNull(key);
        else if (value instanceof String) v.put(key, (String) value);
        else v.put(key, ((Number) value).longValue());
    }

    private static void read(Object model, Field f, Cursor c, int i) throws IllegalAccessException {
        if (i < 0) return;
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(model, null);
        } else if (t == String.class) f.set(model, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
        else f.set(model, c.getLong(i));
    }

    private static void setId(LitePalSupport model, long id) {
        try {
            Field f = LitePalSupport.class.getDeclaredField("baseObjId");
            f.setAccessible(true);
            f.setLong(model, id);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
