/*
 * Filters a caller's list of file maps down to those whose file name matches a stored Collect
 * record. It opens the "db" database on every call and loads all Collect rows. It then replaces
 * the contents of the passed list in place and returns that same list.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectUtils {
	private static SQLiteDatabase db;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static CollectDao collectDao;
	private static List<Collect> collectList;
	public static List<Map<String, Object>> getCollectData(Context context,List<Map<String, Object>> list){
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
				"db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession=daoMaster.newSession();
		collectDao=daoSession.getCollectDao();
		collectList=collectDao.loadAll();
		List<Map<String, Object>> mList=new ArrayList<Map<String,Object>>();
		// Matches are gathered in the order of the Collect rows, so a map that matches two records
		// is added twice.
		for(Collect collect:collectList)
		{
			for(Map map:list)
			{
				// Keeps the text after the last slash, for example "/sdcard/a/IMG1.JPG" gives
				// "IMG1.JPG"; with no slash, lastIndexOf returns -1 and the whole string is kept.
				String filename=map.get("fileName").toString().substring(map.get("fileName").toString().lastIndexOf("/")+1, map.get("fileName").toString().length());
				// The comparison ignores case by upper-casing both sides, so "img1.jpg" matches
				// "IMG1.JPG".
				if(collect.getName().toUpperCase().equals(filename.toUpperCase()))
				{
					mList.add(map);
				}
			}
		}
		// Clearing and refilling the caller's own list means every holder of that reference sees
		// the filtered result.
		list.clear();
		list.addAll(mList);
		return list;
	}
}
