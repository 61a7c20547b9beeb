/*
 * Checks, under Robolectric, how SQLiteDB upgrades the matrices table from version 1 to version 2.
 * Each test writes two rows at version 1, closes that database, then reopens the same file at
 * version 2 with a callback that names the renamed column, and queries the result.
 */
package de.belvoro.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDBTest {
	private static final String[] TABLES = { "matrices" };
	private final Context cxt = RuntimeEnvironment.getApplication();

	/** version 1 names a column "title" that version 2 calls "name" */
	private static SQLiteDB.Callback renaming(final String oldColumn) {
		// Appends one column to each list at the same position, so with oldColumn "title" the new
		// list ends in name and the old list in title.
		return new SQLiteDB.Callback() {
			@Override
			public String onUpgradeToColumns(String new_cols, int oldVersion) {
				return new_cols + ",name";
			}

			@Override
			public String onUpgradeFromColumns(String old_cols, int oldVersion) {
				return old_cols + "," + oldColumn;
			}
		};
	}

	private SQLiteDatabase openVersion1() {
		SQLiteDB v1 = new SQLiteDB(cxt, "matrices.db", 1, TABLES,
				new String[] { "CREATE TABLE matrices (id INTEGER PRIMARY KEY, title TEXT, size INTEGER)" },
				renaming("title"));
		SQLiteDatabase db = v1.getWritableDatabase();
		// Gives rows with ids 1 and 2, titles M1 and M2, and sizes 2 and 4.
		for (int i = 1; i <= 2; i++) {
			ContentValues row = new ContentValues();
			row.put("title", "M" + i);
			row.put("size", i * 2);
			db.insert("matrices", null, row);
		}
		return db;
	}

	private SQLiteDatabase openVersion2(String oldColumn) {
		return new SQLiteDB(cxt, "matrices.db", 2, TABLES,
				new String[] { "CREATE TABLE matrices (id INTEGER PRIMARY KEY, name TEXT, size INTEGER, flags INTEGER DEFAULT 7)" },
				renaming(oldColumn)).getWritableDatabase();
	}

	@Test
	public void anUpgradeKeepsTheSharedAndRenamedColumns() {
		openVersion1().close();
		SQLiteDatabase db = openVersion2("title");
		Cursor c = db.rawQuery("SELECT id, name, size, flags FROM matrices ORDER BY id", null);
		assertEquals(2, c.getCount());
		// The last row by id is the second insert: id 2, M2 moved from title into name, size
		// 2*2=4, and flags 7, its column default, since version 1 had no flags.
		c.moveToLast();
		assertEquals(2, c.getInt(0));
		assertEquals("M2", c.getString(1));
		assertEquals(4, c.getInt(2));
		assertEquals(7, c.getInt(3));
		c.close();
		db.close();
	}

	@Test
	public void aFailingStepRecreatesTheTablesEmpty() {
		openVersion1().close();
		// The column "no_such_column" does not exist at version 1, so the test expects an empty
		// table and no leftover temp_matrices in sqlite_master.
		SQLiteDatabase db = openVersion2("no_such_column");
		Cursor c = db.rawQuery("SELECT id, name, size, flags FROM matrices", null);
		assertEquals(0, c.getCount());
		c.close();
		c = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] { "temp_matrices" });
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}
}
