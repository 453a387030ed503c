/*
 * Serves one "recom" SQLite table through the ContentProvider interface. Each call resolves its
 * Uri to a table name with a static UriMatcher, then passes the work to the inner DbHelper, which
 * holds the single open database handle. Setup is lazy: every data method first calls
 * ensureInitialized, which registers the Uri pattern and opens the database for writing on first
 * use. insert works as an upsert, updating by the first column and inserting only when no row
 * changed. applyBatch wraps a list of operations in one transaction, and those operations call
 * back into insert, update and delete here.
 */
package com.iqiyi.video.download.recom.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.DebugLogger;

import java.util.ArrayList;

public class RecomContentProvider extends ContentProvider {

	/**
	 * Shared by all instances. match returns -1, the value passed here, for any Uri that is not
	 * registered, and returns 1 for the table path that initUris adds.
	 */
	private final static UriMatcher uriMatcher = new UriMatcher(-1);	
	/**
	 * Cached by getAuthority. The first Context to reach it fixes the value for the whole process.
	 */
	protected static String authority;
	private static String baseUri;
	/**
	 * Stays null until the first data call; ensureInitialized treats null as "not yet set up".
	 */
	private DbHelper dbHelper;
	
	
	private void ensureInitialized() {
	    if (dbHelper == null) {
	      // The Uri pattern must be registered before any getTableName lookup. Without it, match
	      // returns -1 and every call gets a null table.
	      initUris(getContext());
	      dbHelper = new DbHelper(getContext());
	      dbHelper.init();
	    }
	  }
	
	/**
	 * Wraps the single SQLiteDatabase. If opening fails, db stays null and each method below
	 * returns a neutral result (-1, 0 or null) instead of throwing.
	 */
	private class DbHelper{
		
		private Context context;
		private RecomOpenHelper openHelper;		
		private SQLiteDatabase db;
		
		
		public DbHelper(Context context){
			this.context = context;
			// Uses the database file "recom.db" at schema version 1. The file is created, and
			// onCreate runs, only when a readable or writable database is first requested.
			openHelper = new RecomOpenHelper(this.context,"recom.db",null,1);
		}
		
		protected void open(boolean readOnly){
			try {
		      db = (readOnly == true ? openHelper.getReadableDatabase() : openHelper.getWritableDatabase());
		    } catch (SQLiteException e) {
		      // A SQLiteException is swallowed and db is left null, so a failure to open turns
		      // every later read and write into a no-op.
		      db = null;
		    }
		}
	
		protected void endTransaction() {
		    // Begin, mark and end all skip when db is null, so applyBatch still runs its
		    // operations then, just outside any transaction.
		    if (db != null) {
		      db.endTransaction();
		    }
		  }
		
		public void init() {
	      open(false);
	    }
		
		protected void markTransactionSuccessful() {
		    if (db != null) {
		      db.setTransactionSuccessful();
		    }
		  }
		
		protected void beginTransaction() {
		    if (db != null) {
		      db.beginTransaction();
		    }
		  }
		
		 public long insert3(String tableName, ContentValues values) {
		    if ((db != null) && (db.isOpen())) {
		      // With CONFLICT_REPLACE, a row that clashes on the primary key is deleted and
		      // replaced. The call returns the new row id, or -1 on error.
		      return db.insertWithOnConflict(tableName, null, values,
		    		  SQLiteDatabase.CONFLICT_REPLACE);
		    }
		    return -1;
		  }
	
		 public int update3(String tableName, ContentValues values, String selection, String[] selectionArgs) {
		   // Returns 0 without touching the database for a null table (an unmatched Uri) or for
		   // empty values, since SQLiteDatabase.update rejects empty values.
		   if ((db == null) || (!(db.isOpen())) || tableName == null || values == null || values.size() <= 0) {
		      return 0;
		    }
		   return db.update(tableName, values, selection, selectionArgs);
		 }
		  	 
		 public int delete2(String table, String whereClause, String[] whereArgs) {
		    if ((db != null) && (db.isOpen()) && (table != null)) {
		      return db.delete(table, whereClause, whereArgs);
		    }
		    return 0;
		  }
		 
		 public Cursor query2(String table, String[] columns, String selection,
				    String[] selectionArgs, String orderBy) {
		if ((db != null) && (db.isOpen())) {
			// distinct is true, so duplicate rows collapse; no group, having or limit is applied.
			// The caller owns the returned cursor and must close it.
			return db.query(true, table, columns, selection, selectionArgs,
					null, null, orderBy, null);
		}
		return null;
		}
		
		private class RecomOpenHelper extends SQLiteOpenHelper{

			public RecomOpenHelper(Context context, String name,
					SQLiteDatabase.CursorFactory factory, int version) {
				super(context, name, factory, version);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database file does not yet exist, so this create statement
				// executes once per install.
				execSql(db, RecomTable.createTableSql);
			}	

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
				// Only logs. A version bump leaves the existing schema untouched.
				DebugLogger.log("RecommendController", "onUpgrade from version " + oldVersion + "" + newVersion);
			}
			
			@Override
			public void onOpen(SQLiteDatabase db) {
				super.onOpen(db);
			}
			
			private void execSqls(SQLiteDatabase db, String dropSql, String createSql) {
				if (db == null) {
					return;
				}
				if (!TextUtils.isEmpty(dropSql)) {
					db.execSQL(dropSql);
				}
				if (!TextUtils.isEmpty(createSql)) {
					db.execSQL(createSql);
				}
			}

			private void execSql(SQLiteDatabase db, String sql) {
				// Passes the statement in the drop slot with no create statement, so it executes
				// exactly once.
				execSqls(db, sql, null);
			}
		}
		
		
	}

	@Override
	  public boolean onCreate() {
	    // Does no work and reports false. Database setup happens in ensureInitialized on the first
	    // query, insert, update, delete or applyBatch.
	    return false;
	  }

	@Override
	  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
	    ensureInitialized();
	    int length = operations.size();
	    ContentProviderResult[] results = new ContentProviderResult[length];
	    dbHelper.beginTransaction();
	    for (int idx = 0; idx < length; ++idx) {
	      ContentProviderOperation operation = operations.get(idx);
	      // apply receives the results filled in so far, so an operation can back-reference
	      // earlier results by index. It calls this provider's insert, update or delete, whose own
	      // ensureInitialized calls are then no-ops.
	      results[idx] = operation.apply(this, results, idx);
	    }
	    // Marking success before ending the transaction commits all the operations together.
	    dbHelper.markTransactionSuccessful();
	    dbHelper.endTransaction();
	    return results;
	  }
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		ensureInitialized();
		String tableName = getTableName(uri);
		int deletedNum = dbHelper.delete2(tableName, selection, selectionArgs);
		DebugLogger.log("RecommendController","delete,currentThread:" + Thread.currentThread().getName()+ " tableName: " + tableName + " deletedNum: " + deletedNum);
		return deletedNum;
	}
	
	@Override
	public String getType(Uri arg0) {
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ensureInitialized();
		long rowId = -1;
		int updateRows = 0;
		Class<?> tableClass = null;
		String tableName = null;
		String selection = null;
		String[]selectionArgs = null;
		
		// Only code 1 sets a table. Any other Uri leaves tableClass and tableName null, so neither
		// branch below writes and -1 is appended to the returned Uri.
		switch (uriMatcher.match(uri)) {
    	case 1:
    		tableClass = RecomTable.class;
    		selection = RecomTable.columns[0] + " = ?";
    		// If values lacks the key, String.valueOf turns the null into the four-letter text
    		// "null", not SQL NULL.
    		selectionArgs = new String[]{String.valueOf(values.get(RecomTable.columns[0]))};
    		tableName = "recom";
            break;
        default:
        	break;
        }

		if (tableClass != null) {
			// Locking the RecomTable class serializes concurrent upserts in this process, so two
			// callers cannot both see zero updated rows and both insert.
			synchronized (tableClass) {
				// update the existing row first, insert only when nothing was updated
				updateRows = update(buildTableUri(getContext(), tableName),values, selection, selectionArgs);
				if (updateRows == 0) {
					rowId = dbHelper.insert3(tableName, values);
				}
				DebugLogger.log("RecommendController","insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowId + " tableName: " + tableName + " updatedRowId: "+updateRows);
			}
		} else {
			if (tableName != null) {
				rowId = dbHelper.insert3(tableName, values);
				DebugLogger.log("RecommendController","insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowId + " tableName: " + tableName);
			}
		}
		// Example: an update that changed 1 row leaves rowId at -1, so the Uri ends in "/1". If
		// nothing was updated and the insert returned 7, it ends in "/7". If the insert failed, it
		// ends in "/-1".
		return ContentUris.withAppendedId(uri, rowId == -1 && updateRows != 0 ? updateRows: rowId);
	}
	
	@Override
	  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		ensureInitialized();
		Cursor cursor = null;
		String tableName = getTableName(uri);
		
		// An unmatched Uri returns a null cursor without querying.
		if (tableName != null) {
			cursor = dbHelper.query2(tableName, projection, selection,selectionArgs, sortOrder);
	    }
	
		DebugLogger.log(
				"RecommendController",
				"query, currentThread: " + Thread.currentThread().getName()+ " cursor: " + (cursor == null ? null : Integer.valueOf(cursor.getCount()))+ " tableName: " + tableName);
	
		return cursor;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
		ensureInitialized();
		String tableName = getTableName(uri);
		int updateNum = dbHelper.update3(tableName, values, selection, selectionArgs);
		DebugLogger.log("RecommendController","update,currentThread:" + Thread.currentThread().getName() +" tableName: " + tableName + " updateNum: " + updateNum);
		return updateNum;
	}
	
	private static void initUris(Context context) {
	    authority = getAuthority(context);
	    baseUri = "content://" + authority + "/" + "provider";
	    uriMatcher.addURI(authority, "provider/recom",1);	    
	  }
	
	public static String getAuthority(Context context) {
	    if (authority == null) {
	      // Example: a package named <package> gives the authority "<package>.recom". Later calls
	      // return the cached value whatever Context they pass.
	      authority = context.getPackageName() + ".recom";
	    }
	    return authority;
	  }
	
	public static Uri buildTableUri(Context context, String tableName) {
	    if (baseUri == null) {
	      // Builds the same base as initUris, for callers that ask for a Uri before the provider
	      // has initialized.
	      baseUri = "content://" + getAuthority(context) + "/" + "provider";
	    }
	    return Uri.parse(baseUri + "/" + tableName);
	  }
	
	private String getTableName(Uri uri) {
	    String tableName = null;
	    // Only code 1 maps to a table. For any other code the null result makes update and delete
	    // return 0 and query return null.
	    switch (uriMatcher.match(uri)) {
	      case 1:
	        tableName = "recom";
	        break;
	    }
	    return tableName;
	  }
}
