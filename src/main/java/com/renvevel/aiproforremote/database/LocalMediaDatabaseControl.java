/*
 * Keeps a record of local media files in one SQLite table, with one row per file holding its
 * title, size, type code, location, an optional JPEG thumbnail and a picture-updated flag. Every
 * query and update matches rows by the location string. A single instance opens the database once
 * and keeps that writable handle in mDb, which all methods and the helper's close share. Rows are
 * first inserted by addMedia, then filled in by setMediaBitmap or setMediaBitmapUpdate, and read
 * back by getPicture or getMediaBitmapUpdate.
 */
package com.renvevel.aiproforremote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.LocalMedia;
import com.renvevel.aiproforremote.media.LocalPicture;
import com.renvevel.aiproforremote.media.NormalMedia;
import com.renvevel.aiproforremote.media.UrgencyMedia;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * Most methods are synchronized on the one shared instance, so their calls on mDb run one at a
 * time.
 */
public class LocalMediaDatabaseControl {
	public static final String TAG ="Aipro-LocalMediaDatabaseControl";
	void Logd(String log) {
		Application.Logd(TAG, log);
	}


	public static final String LOCALMEDIA_DATABASE_NAME ="LocalMediaDatabase";
	public static final String LOCALMEDIA_TABLE_NAME ="localmedia";
	public static final int VERSION = 1;

	public final static String TITLE ="title";
	public final static String SIZE ="size";
	public final static String PICTURE ="picture";
	public final static String TYPE ="type";
	public final static String LOCATION ="location";
	public final static String ISUPDATAPIC ="isupdatepic";

	/**
	 * Stored in the type column. The picture codes (2 and 3) are the only values above 1, which is
	 * what the picture-map query relies on.
	 */
	public static final int MEDIA_TYPE_VIDEO_NORMAL = 0;
	public static final int MEDIA_TYPE_VIDEO_URGENCY = 1;
	public static final int MEDIA_TYPE_PICTURE_NORMAL = 2;
	public static final int MEDIA_TYPE_PICTURE_URGENCY = 3;


	SQLiteDatabase mDb;

	private LocalMediaDatabaseControl() {
		LocalMediabaseHelper mDbHelper = new LocalMediabaseHelper(Application.getInstance(), LOCALMEDIA_DATABASE_NAME);
		mDb = mDbHelper.getWritableDatabase();
	}

	public static LocalMediaDatabaseControl getInstance(){
		return LocalMediaDatabaseControlProduce.instance;
	}

	/**
	 * Holder class: the instance, and so the database, is created only when getInstance first
	 * touches this class, and the JVM runs that once.
	 */
	static class LocalMediaDatabaseControlProduce {
		static LocalMediaDatabaseControl instance = new LocalMediaDatabaseControl();
	}

	/**
	 * Nothing makes location unique, so calling this twice for one file stores two rows. The
	 * picture and flag columns stay unset until a later update.
	 */
	public synchronized void addMedia(LocalMedia media,int type){
		ContentValues cValue = new ContentValues();
		cValue.put(TITLE, media.getTitle());
		cValue.put(LOCATION, media.getLocation());
		cValue.put(SIZE, media.getSize());
		cValue.put(TYPE, type);

		mDb.insert(LOCALMEDIA_TABLE_NAME, null, cValue);
	}

	/**
	 * A null bitmap is a no-op. Otherwise the thumbnail is JPEG-encoded at quality 90 and written
	 * with the flag set to 1 on every row with that location. No matching row means no change.
	 */
	public synchronized void setMediaBitmap(Bitmap bitmap,String strlocation) {
		if (bitmap != null) {
			ContentValues cValue = new ContentValues();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			cValue.put(PICTURE, stream.toByteArray());
			cValue.put(ISUPDATAPIC, 1);
			String whereClause = LOCATION + " =? ";

			mDb.update(LOCALMEDIA_TABLE_NAME, cValue, whereClause, new String[] {strlocation});
		}
	}

	public synchronized void setMediaBitmapUpdate(String strlocation) {
			ContentValues cValue = new ContentValues();
			cValue.put(ISUPDATAPIC, 1);
			String whereClause = LOCATION + " =? ";
			mDb.update(LOCALMEDIA_TABLE_NAME, cValue, whereClause, new String[] {strlocation});
	}

	/**
	 * Reads only the first matching row and returns true just when its flag holds 1. No matching
	 * row gives false.
	 */
	public synchronized boolean getMediaBitmapUpdate(String strlocation){
		boolean bUpdatePicture = false;
		Cursor cursor = mDb.query(LOCALMEDIA_TABLE_NAME, new String[] {ISUPDATAPIC}, LOCATION+"=?",new String[]{strlocation}, null, null, null);
		if (cursor.moveToFirst()) {
			int isupdatepic = cursor.getInt(0);
			if(isupdatepic == 1)
				bUpdatePicture =true;
		}
		cursor.close();
		return bUpdatePicture;
	}

	public synchronized Bitmap getPicture(String strlocation){
		Bitmap bitmap = null;
		Cursor cursor = mDb.query(LOCALMEDIA_TABLE_NAME, new String[] {PICTURE}, LOCATION+"=?",new String[]{strlocation}, null, null, null);

		if (cursor.moveToFirst()) {
			byte[] in = cursor.getBlob(0);
			// Blobs of 0 or 1 bytes, or of 500000 bytes or more, are not decoded, so for example a
			// 600000-byte picture comes back as null.
			if (in != null && in.length > 1 && in.length < 500000) {
				bitmap = BitmapFactory.decodeByteArray(in, 0, in.length);
			}
		}
		cursor.close();
		return bitmap;
	}

	public synchronized void removeMedia(String strlcoation){
		String whereClause = LOCATION+"=?";
		String locations[] = new String[1];
		locations[0] = strlcoation;
		mDb.delete(LOCALMEDIA_TABLE_NAME, whereClause, locations);

	}
	/**
	 * All deletes share one transaction. If any delete throws, the transaction ends without being
	 * marked successful and none of them are kept. An empty set changes nothing.
	 */
	public synchronized void removeMedia(Set<String> locations){
		String whereClause = LOCATION+"=?";
		this.mDb.beginTransaction();
		try {
			for (String strlocation : locations)
				this.mDb.delete(LOCALMEDIA_TABLE_NAME, whereClause, new String[]{strlocation});
			this.mDb.setTransactionSuccessful();
		} finally {
			this.mDb.endTransaction();
		}

	}

	public synchronized void clearMedia(){
		mDb.delete(LOCALMEDIA_TABLE_NAME, null, null);
	}

	public HashMap<String, AiproMedia> getPicture(){
		String param[] = new String[1];
		param[0] = "1";
		// Only picture rows (types 2 and 3)
		Cursor cursor = mDb.query(LOCALMEDIA_TABLE_NAME, null, TYPE+">?", param,null,  null, null,null);

		AiproMedia image;
		HashMap<String, AiproMedia> map = new HashMap<String, AiproMedia>();

		while (cursor.moveToNext()) {
			// Selecting all columns returns them in table order: 0 title, 1 size, 2 picture, 3
			// type, 4 location, 5 flag. These indices depend on that order in onCreate.
			LocalPicture picture = new LocalPicture(cursor.getString(0), cursor.getString(1), cursor.getString(4));
			int  nType = cursor.getInt(3);
			switch (nType) {
			case MEDIA_TYPE_PICTURE_URGENCY: {
				image = new UrgencyMedia(picture);
				// The map is keyed by location, so when two rows share a location, the later row
				// read replaces the earlier one.
				map.put(picture.getLocation(), image);
				break;
			}

			case MEDIA_TYPE_PICTURE_NORMAL:{
				image = new NormalMedia(picture);
				map.put(picture.getLocation(), image);
			}
			}
		}
		cursor.close();
		return map;
	}


	public class LocalMediabaseHelper extends SQLiteOpenHelper {

		public LocalMediabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
			super(context, name, factory, version, errorHandler);
		}

		public LocalMediabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public LocalMediabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		public LocalMediabaseHelper(Context context, String name) {
			super(context, name, null, VERSION);
		}

		@Override
		public synchronized void close() {
			mDb.close();
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "create table "+LOCALMEDIA_TABLE_NAME+"(" +
					TITLE+ " VARCHAR(200), "+
					SIZE + " VARCHAR(200), "+
					PICTURE+" BLOB, "+
					TYPE+ " INT, "+
					LOCATION+ " VARCHAR(200), "+
					ISUPDATAPIC+ " INT"+
					")";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}


}
