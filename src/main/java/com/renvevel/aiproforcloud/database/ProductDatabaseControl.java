/*
 * Keeps a local SQLite table of product records behind one shared instance, which opens a writable
 * database once when it is built and reuses that handle in every call. Products go in as
 * six-column rows, and getProductList rebuilds objects by reading those columns back by position.
 * setProductList replaces the table's contents: it deletes every row first, then inserts each
 * entry in turn, so the table matches the last list or array passed in.
 */
package com.renvevel.aiproforcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforremote.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ProductDatabaseControl {

	public static final String TAG = "Aipro-ProductDatabaseControl";
	public static void Logd(String info) {Application.Logd(TAG, info);}
	
	public static final String PRODUCT_DATABASE_NAME = "Product_Info";
	public static final String PRODUCT_ID = "id";
	public static final String PRODUCT_VERSION = "version";
	public static final String PRODUCT_DESCRIPTION = "description";
	public static final String PRODUCT_PRODUCTNAME = "name";
	public static final String PRODUCT_PRODUCTNUMBER = "number";
	public static final String PRODUCT_ISREGISTER = "isRegister";
    public static final String PRODUCT_TABLE_NAME = "product";
    
	/**
	 * Inner, non-static helper, so it can only be built through an instance of the outer class, as
	 * the constructor below does.
	 */
	public class ProductDatabaseHelper extends SQLiteOpenHelper {
        public static final int VERSION = 1;
        public ProductDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                  int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }
        public ProductDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        public ProductDatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }
        public ProductDatabaseHelper(Context context, String name) {
            super(context, name, null, VERSION);
        }
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column order here fixes the cursor indexes used in getProductList: 0 id, 1
			// version, 2 description, 3 name, 4 number, 5 isRegister.
			db.execSQL("create table IF NOT EXISTS " + PRODUCT_TABLE_NAME + 
	                "(" + PRODUCT_ID  + " INT, " + 
	                PRODUCT_VERSION + " INT, " + 
	                PRODUCT_DESCRIPTION + " varchar(50), " +
	                PRODUCT_PRODUCTNAME + " varchar(50), " +
	                PRODUCT_PRODUCTNUMBER + " varchar(50), " + 
	                PRODUCT_ISREGISTER + " varchar(50))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}
	
	private ProductDatabaseControl() {
		super();
		// The first open creates the database file and runs onCreate; later opens find the table
		// already there.
		mDb = new ProductDatabaseHelper(Application.getInstance(), PRODUCT_DATABASE_NAME).getWritableDatabase();
	}
	public static ProductDatabaseControl getInstance() {
		return ProductDatabaseControlProduce.instance;
	}
	
	/**
	 * Holder class: instance is built when this class is first initialised, on the first
	 * getInstance call, and class initialisation runs only once.
	 */
	static class ProductDatabaseControlProduce{
		static ProductDatabaseControl instance = new ProductDatabaseControl();
	}
	SQLiteDatabase mDb;
	
	public void addProduct(ProductInfoReturn pir){
		addProduct(pir.getId(), pir.getVersion(), pir.getDescription(), pir.getName(), pir.getNumber(), pir.getIsRegister());
	}
	
	/**
	 * The table has no key or unique constraint, so adding the same id or number twice stores two
	 * rows.
	 */
	public void addProduct(int id, int version, String description, String productname, String productnumber, String is_register) {
		ContentValues values = new ContentValues();
		values.put(PRODUCT_ID, id);
		values.put(PRODUCT_VERSION, version);
		values.put(PRODUCT_PRODUCTNAME, productname);
		values.put(PRODUCT_PRODUCTNUMBER, productnumber);
		values.put(PRODUCT_DESCRIPTION, description);
		values.put(PRODUCT_ISREGISTER, is_register);
		mDb.insert(PRODUCT_TABLE_NAME, null, values);
	}
	
	/**
	 * An empty list leaves the table empty; a null list clears the table and then throws
	 * NullPointerException at the loop.
	 */
	public void setProductList(List<ProductInfoReturn> list){
		Logd("14929 - setProductList - size() = " + list);
		clearProduct();
		for (ProductInfoReturn productinforeturn : list) {
			Logd("14929 - setProductList - name = " + productinforeturn.getName());
			addProduct(productinforeturn);
		}
	}
	
	public void setProductList(ProductInfoReturn[] productinforeturn){
		Logd("14929 - setProductList - size() = " + productinforeturn);
		clearProduct();
		for (ProductInfoReturn temp : productinforeturn) {
			Logd("14929 - setProductList - name = " + temp.getName());
			addProduct(temp);
		}
	}
	
	public void removeProduct(ProductInfoReturn productinforeturn){
		removeProduct(productinforeturn.getNumber());
	}
	
	/**
	 * Deletes every row whose number matches, so duplicates all go; no match deletes nothing.
	 */
	public void removeProduct(String productnumber){
		mDb.delete(PRODUCT_TABLE_NAME, PRODUCT_PRODUCTNUMBER + "=?", new String[]{productnumber});
	}
	
	public void clearProduct(){
		// A null where clause makes delete remove every row.
		mDb.delete(PRODUCT_TABLE_NAME, null, null);	
		
	}
	
	public List<ProductInfoReturn> getProductList(){
		// Null column list selects all columns in table order; no order-by is given, so row order
		// is whatever SQLite returns.
		Cursor cursor = mDb.query(PRODUCT_TABLE_NAME, null, null, null, null, null, null, null);
		List<ProductInfoReturn> list = new ArrayList<ProductInfoReturn>();
		while (cursor.moveToNext()) {
			ProductInfoReturn productinforeturn = new ProductInfoReturn(cursor.getInt(0),
					cursor.getInt(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5));
			list.add(productinforeturn);
		}
		// An empty table skips the loop and returns an empty list.
		cursor.close();
		return list;

	}

}
