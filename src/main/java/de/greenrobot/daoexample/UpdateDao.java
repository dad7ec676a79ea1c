/*
 * Maps Update entities to the UPDATE_INFO table, which has two columns: _id, and DATE, a Long
 * stored as INTEGER. It follows the same pattern as the other DAOs of this package. DaoMaster uses
 * the static create and drop methods, bindValues handles writes, readEntity and readKey handle
 * reads, and updateKeyAfterInsert hands the new row id back to the entity.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table UPDATE_INFO. The table is not named after the entity because UPDATE is an SQL
 * keyword and greenDAO puts TABLENAME unquoted into its INSERT and SELECT statements.
 */
public class UpdateDao extends AbstractDao<Update, Long> {

    public static final String TABLENAME = "UPDATE_INFO";

    /**
     * Properties of entity Update.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Long.class, "date", false, "DATE");
    }

    public UpdateDao(DaoConfig config) {
        super(config);
    }

    public UpdateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE is an INTEGER column, and SQLite integers are 64-bit, so any Long up to
        // Long.MAX_VALUE is stored exactly.
        db.execSQL("CREATE TABLE " + constraint + "'UPDATE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE' INTEGER);"); // 1: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UPDATE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Update entity) {
        // There are only two parameters: id at 1 and date at 2. After clearBindings, an Update
        // with a null date is stored with DATE NULL, and readEntity then returns null, not 0.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Update readEntity(Cursor cursor, int offset) {
        Update entity = new Update( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Update entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Update entity, long rowId) {
        // When an Update with a null id is inserted, it gets a new row, and the row id is given to
        // the object here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Update entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on Update rows.
        return true;
    }

}
