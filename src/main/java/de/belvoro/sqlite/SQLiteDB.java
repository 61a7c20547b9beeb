/*
 * SQLiteOpenHelper that creates tables from parallel name and CREATE statement arrays and upgrades
 * them one version at a time by copying each table. Each upgrade step renames a table to temp_,
 * recreates it from its current statement and copies the shared columns back, with a Callback
 * rewriting the column lists. Any SQLiteException during an upgrade drops every table and its
 * temp_ copy and recreates the schema empty, losing stored rows.
 */
package de.belvoro.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.belvoro.extensions.vString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLiteDB extends SQLiteOpenHelper
{
	/**
	 * Used as text replacements so the same CREATE statement can also run when the table already
	 * exists.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE";
	private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS";

	protected final String TAG = getClass().getName();
	protected final Context cxt;
	/**
	 * Index t of tables names the table that createStatements[t] creates; the constructor requires
	 * both arrays to have equal length.
	 */
	protected final String[] tables;
	protected final String[] createStatements;
	protected final Callback mCallback;

	public SQLiteDB(Context context, String dbName, int dbVersion, String[] tables, String[] createStatements, Callback callback)
	{
		super(context, dbName, null, dbVersion);
		this.cxt = context;
		this.tables = tables;
		this.createStatements = createStatements;
		this.mCallback = callback;

		if (this.tables.length != this.createStatements.length)
			throw new IllegalArgumentException("create statements and tables count must match");
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Statements run in array order.
		for (String s : createStatements)
			db.execSQL(s);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	Log.i(TAG, "Upgrading DB from version " + oldVersion + " to " + newVersion);
        long startWhen = System.nanoTime();
        int currentVersion = oldVersion;
        // Runs one increment per version; for oldVersion 2 and newVersion 4, onUpgradeIncrement
        // receives 2, then 3.
        while(currentVersion < newVersion)
        {
        	try
        	{
        		onUpgradeIncrement(db, currentVersion);	// could raise SQLiteException
        		currentVersion++;
        	}
        	catch (SQLiteException exception)
        	{
        		Log.e(TAG, "onUpgrade: SQLiteException, recreating db. ", exception);
        		Log.e(TAG, "(oldVersion was " + oldVersion + ", current version was " + currentVersion + ")");

        		// Dropping temp_ tables as well clears copies left by a step that failed
        		// mid-table; the return then skips the remaining steps and the timing log.
        		for (String table : tables)
        		{
                   db.execSQL("DROP TABLE IF EXISTS " + table);
                   db.execSQL("DROP TABLE IF EXISTS temp_" + table);	// left by a step that failed after its rename
        		}

        		onCreate(db);
                return;
        	}
        }

        long endWhen = System.nanoTime();
        // nanoTime difference divided by 1,000,000 gives milliseconds.
        Log.v(TAG, "Database upgrade took " + ((endWhen - startWhen) / 1000000) + "ms");
    }

    /**
     * Migrates all tables for the step starting at oldVersion; a table new in this version is
     * first created empty, so it has rows to copy only if it existed before.
     */
    public void onUpgradeIncrement(SQLiteDatabase db, int oldVersion)
    {
    	final int length = tables.length;
    	for(int t = 0; t < length; t++)
    	{
    		// Ensures the table exists so GetColumns and the rename below do not fail for tables
    		// added in this version.
    		db.execSQL(createStatements[t].replace(CREATE_TABLE, CREATE_TABLE_IF_NOT_EXISTS)); // always create table if it doesn't already exist
    		List<String> columns = GetColumns(db, tables[t]);
    		db.execSQL("ALTER table " + tables[t] + " RENAME TO temp_" + tables[t]);
    		db.execSQL(createStatements[t]);	// recreate with new definition
    		
    		// Keeps old columns still present in the new definition, in their old order; old a,b,c
    		// against new a,c,d leaves a,c.
    		columns.retainAll(GetColumns(db, tables[t]));
    		
            String old_cols = vString.join(columns, ",");
            String new_cols = old_cols;
            
            // Both callbacks start from the same joined list, for example "a,c"; they may map
            // renamed columns but must return lists of equal length for the INSERT ... SELECT.
            new_cols = mCallback.onUpgradeToColumns(new_cols, oldVersion);
            old_cols = mCallback.onUpgradeFromColumns(old_cols, oldVersion);
            
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tables[t], new_cols, old_cols, tables[t]));
            db.execSQL("DROP table temp_" + tables[t]);
    	}
    }     
	
	/**
	 * Column names come from the query's result metadata, so an empty table still yields its
	 * columns; any exception is logged and null is returned, and the cursor is closed in every
	 * case.
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName) 
	{
	    List<String> ar = null;
	    Cursor c = null;
	    try 
	    {
	        c = db.rawQuery("select * from " + tableName + " limit 1", null);
	        if (c != null)
	            ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
	    }
	    catch (Exception e)
	    {
	        Log.v(tableName, e.getMessage(), e);
	        e.printStackTrace();
	    }
	    finally
	    {
	        if(c != null)
	        	c.close();
	    }
	    
	    return ar;
	}	
    
    /**
     * Lets the owner adjust the INSERT target and SELECT source column lists for each upgrade
     * step, keyed by the version being upgraded from.
     */
    public interface Callback
    {
    	String onUpgradeToColumns(String new_cols, int oldVersion);
    	String onUpgradeFromColumns(String old_cols, int oldVersion);
    }
}
