/*
 * Checks UpdateSqlMigrator's bookkeeping in UPDATE_SQL_FILE against a real SQLite file. A fresh
 * run records every script without running it. Scripts whose records are gone are run. A failing
 * script is rolled back and left unrecorded, so it runs again on the next call.
 */
package com.app.greendaoadapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Scripts: src/test/assets/sql/1_ok.sql (fills T1), 2_fail.sql (fills T2, then fails on its last line).
@RunWith(RobolectricTestRunner.class)
public class UpdateSqlMigratorTest {

    @Test
    public void firstInstallRecordsThenNewScriptsRunOnceAndFailedOnesAgain() {
        Context context = RuntimeEnvironment.getApplication();
        Database db = new StandardDatabase(context.openOrCreateDatabase("t.db", 0, null));
        UpdateSqlMigrator.createTable(db, false);

        UpdateSqlMigrator.executeUpdates(context, db, "dao");
        // The inner ORDER BY fixes the order group_concat sees, giving a stable comma list to
        // compare.
        assertEquals("1_ok.sql,2_fail.sql", query(db, "SELECT group_concat(FILE_NAME) FROM (SELECT FILE_NAME FROM UPDATE_SQL_FILE ORDER BY 1)"));
        // Neither table exists, so the first run only recorded the names.
        assertEquals("0", query(db, "SELECT count(*) FROM sqlite_master WHERE name IN ('T1','T2')"));

        // both scripts appear new: forget their records
        db.execSQL("DELETE FROM UPDATE_SQL_FILE");
        UpdateSqlMigrator.executeUpdates(context, db, "dao");
        assertEquals("1_ok.sql", query(db, "SELECT group_concat(FILE_NAME) FROM UPDATE_SQL_FILE"));
        // "1 0" means T1 was created and filled while T2 is gone, so the failing script's earlier
        // statements were rolled back too.
        assertEquals("1 0", query(db, "SELECT (SELECT count(*) FROM T1) || ' ' || (SELECT count(*) FROM sqlite_master WHERE name = 'T2')"));

        // 1_ok.sql is not run again; 2_fail.sql is, rolled back again and unrecorded
        UpdateSqlMigrator.executeUpdates(context, db, "dao");
        assertEquals("1_ok.sql", query(db, "SELECT group_concat(FILE_NAME) FROM UPDATE_SQL_FILE"));
        assertEquals("1 0", query(db, "SELECT (SELECT count(*) FROM T1) || ' ' || (SELECT count(*) FROM sqlite_master WHERE name = 'T2')"));
        db.close();
    }

    /**
     * Reads the first column of the first row as a string; every query passed here returns exactly
     * one row.
     */
    private static String query(Database db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }
}
