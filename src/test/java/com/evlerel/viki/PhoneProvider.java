/*
 * Stands in for the phone's call log, SMS and MMS content providers in Robolectric, so the app's
 * queries and writes run against real SQLite rows. install registers one instance per authority.
 * Each instance builds its in-memory database and table on the first call through db(uri), and
 * every later query, insert, update or delete reuses that table. Insert and update then notify
 * observers of the URI they were given.
 */
package com.evlerel.viki;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The phone's call log, SMS and MMS stores, one in-memory table per authority, with the columns
 * the app reads. Inserts and updates notify the store's observers as the real providers do.
 */
public class PhoneProvider extends ContentProvider {
	/**
	 * Created lazily rather than in onCreate, because the table name is only known from the first
	 * URI that arrives; each registered instance keeps its own database.
	 */
	private SQLiteDatabase db;
	private String table;

	public static void install() {
		for (String authority : new String[] { "call_log", "sms", "mms" }) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private synchronized SQLiteDatabase db(Uri uri) {
		if (db == null) {
			// The authority becomes the table name, so "call_log", "sms" and "mms" end up as three
			// separate tables, each carrying the full set of columns.
			table = uri.getAuthority();
			db = SQLiteDatabase.create(null);
			db.execSQL("create table " + table + " (_id integer primary key autoincrement, type integer, duration integer,"
					+ " status integer, msg_box integer, resp_st integer, date integer, number text)");
		}
		return db;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db(uri).query(table, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row cannot be written, which would yield a URI
		// ending in "/-1".
		long id = db(uri).insert(table, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n = db(uri).update(table, values, selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Deletes, unlike inserts and updates, send no change notification to observers.
		return db(uri).delete(table, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
