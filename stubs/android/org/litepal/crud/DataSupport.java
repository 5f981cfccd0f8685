// Stand-in for LitePal 1.x (org.litepal), which no registry here serves: a small ORM on a real
// SQLite database ("cloudvideo.db", opened through SQLiteOpenHelper). Each model class gets one
// table, named after the class and created when first used, with a column per declared
// non-static, non-transient field of a simple type (String, the primitives and their boxes).
// The model's own "id" field is an ordinary column that the app sets; rows are told apart by
// SQLite's rowid, and no field is ever assigned by a save. This class has no instance fields, so
// Gson parsing of the models is untouched.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

	private static final String DATABASE_NAME = "cloudvideo.db";

	private static DatabaseHelper sHelper;

	/** Inserts this object as a new row. */
	public boolean save() {
		return insert(this);
	}

	/** Writes this object's field values into the row whose id column is id; returns the rows changed. */
	public int update(long id) {
		return update(getClass(), toValues(this), id);
	}

	/** conditions[0] is the where clause, with ? for the values that follow it. */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** Deletes the rows matching conditions (all rows when there are none); returns the rows deleted. */
	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		SQLiteDatabase db = database(modelClass);
		return db.delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
	}

	/** Writes values into the row whose id column is id; returns the rows changed. */
	public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
		SQLiteDatabase db = database(modelClass);
		return db.update(tableName(modelClass), values, "id = ?", new String[] { String.valueOf(id) });
	}

	private static synchronized boolean insert(Object model) {
		SQLiteDatabase db = database(model.getClass());
		return db.insert(tableName(model.getClass()), null, toValues(model)) != -1;
	}

	static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
		SQLiteDatabase db = database(modelClass);
		List<Field> fields = columnFields(modelClass);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName(modelClass), null, whereClause(conditions), whereArgs(conditions),
				null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				T model = newInstance(modelClass);
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						setField(model, field, cursor, index);
					}
				}
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static SQLiteDatabase database(Class<?> modelClass) {
		// A new initialize (a new Application) opens the database anew for its Context.
		Context context = LitePalApplication.getContext();
		if (sHelper == null || sHelper.context != context) {
			if (sHelper != null) {
				sHelper.close();
			}
			sHelper = new DatabaseHelper(context);
		}
		SQLiteDatabase db = sHelper.getWritableDatabase();
		String table = tableName(modelClass);
		if (!sHelper.createdTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			List<Field> fields = columnFields(modelClass);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ').append(columnType(field.getType()));
			}
			sql.append(')');
			db.execSQL(sql.toString());
			sHelper.createdTables.add(table);
		}
		return db;
	}

	private static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName();
	}

	private static String whereClause(String[] conditions) {
		return conditions != null && conditions.length > 0 ? conditions[0] : null;
	}

	private static String[] whereArgs(String[] conditions) {
		return conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
	}

	/** The declared, non-static, non-transient fields of a simple type, from the model class up to DataSupport. */
	private static List<Field> columnFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| columnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static ContentValues toValues(Object model) {
		ContentValues values = new ContentValues();
		for (Field field : columnFields(model.getClass())) {
			Object value;
			try {
				value = field.get(model);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, ((Number) value).longValue());
			}
		}
		return values;
	}

	private static void setField(Object model, Field field, Cursor cursor, int index) {
		Class<?> type = field.getType();
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == boolean.class || type == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(index);
		} else {
			value = cursor.getDouble(index);
		}
		try {
			field.set(model, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> modelClass) {
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + modelClass.getName(), e);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		final Context context;
		final Set<String> createdTables = new HashSet<String>();

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are made when a model class is first used.
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
