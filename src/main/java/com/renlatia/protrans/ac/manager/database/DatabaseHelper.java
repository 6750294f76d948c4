/*
 * ORMLite helper for a single SQLite file holding nine tables, one per model class. The
 * constructor opens the database at once, so onCreate or onUpgrade runs before any DAO is used.
 * Each getter creates its DAO on first call and caches it in a public field. close clears every
 * cached DAO before closing, so getters called after a reopen ask ORMLite for fresh ones. An
 * upgrade drops and rebuilds all nine tables, so stored rows do not survive a version change.
 */
package com.renlatia.protrans.ac.manager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.models.Delivered_Today;
import com.renlatia.protrans.ac.manager.models.Delivering_Today;
import com.renlatia.protrans.ac.manager.models.Delivering_Tomorrow;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.models.Expedite;
import com.renlatia.protrans.ac.manager.models.Hot;
import com.renlatia.protrans.ac.manager.models.In_Transit;
import com.renlatia.protrans.ac.manager.models.Not_Pickedup;
import com.renlatia.protrans.ac.manager.models.PastDue;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every table's
     * data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Protrans_Account_Manager.db";
    /**
     * These public fields stay null until their getter runs once, so reading a field directly
     * before that gives null.
     */
    public Dao<PastDue, Integer> mPastDue_Dao = null;
    public Dao<Not_Pickedup, Integer> mNotPickedup_Dao = null;
    public Dao<Delivering_Today, Integer> mDelivering_Today_Dao = null;
    public Dao<Delivering_Tomorrow, Integer> mDelivering_Tomorrow_Dao = null;
    public Dao<Expedite, Integer> mExpedite_Dao = null;
    public Dao<Hot, Integer> mHot_Dao = null;
    public Dao<In_Transit, Integer> mIn_Transit = null;
    public Dao<Delivered_Today, Integer> mDelivered_Today = null;
    /**
     * Despite the field name, this DAO serves the DetailsData table.
     */
    public Dao<DetailsData, Integer> mNotificationData_Dao = null;
    Context mContext;

    public DatabaseHelper(Context context) {
        // Passing null selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Opening the database triggers onCreate/onUpgrade right away
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created one by one in this order; if one call throws, the remaining tables
        // are skipped and the error is only printed.
        try {
            TableUtils.createTable(connectionSource, PastDue.class);
            TableUtils.createTable(connectionSource, Not_Pickedup.class);
            TableUtils.createTable(connectionSource, Delivering_Today.class);
            TableUtils.createTable(connectionSource, Delivering_Tomorrow.class);
            TableUtils.createTable(connectionSource, Expedite.class);
            TableUtils.createTable(connectionSource, Hot.class);
            TableUtils.createTable(connectionSource, In_Transit.class);
            TableUtils.createTable(connectionSource, Delivered_Today.class);
            TableUtils.createTable(connectionSource, DetailsData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The final true tells dropTable to ignore errors, so a table that does not exist yet does
        // not stop the rest.
        try {
            TableUtils.dropTable(connectionSource, PastDue.class, true);
            TableUtils.dropTable(connectionSource, Not_Pickedup.class, true);
            TableUtils.dropTable(connectionSource, Delivering_Today.class, true);
            TableUtils.dropTable(connectionSource, Delivering_Tomorrow.class, true);
            TableUtils.dropTable(connectionSource, Expedite.class, true);
            TableUtils.dropTable(connectionSource, Hot.class, true);
            TableUtils.dropTable(connectionSource, In_Transit.class, true);
            TableUtils.dropTable(connectionSource, Delivered_Today.class, true);
            TableUtils.dropTable(connectionSource, DetailsData.class, true);
            // Rebuilds the schema through the same path a fresh install uses.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {

        }

    }
    /**
     * Lazy getter: the first call asks ORMLite for the DAO and later calls return the cached one;
     * the check is not synchronized.
     */
    public Dao<PastDue, Integer> getPastDueDao() throws SQLException {
        if (this.mPastDue_Dao == null) {
            this.mPastDue_Dao = this.getDao(PastDue.class);
        }
        return this.mPastDue_Dao;
    }
    public Dao<Not_Pickedup, Integer> getNot_PickedupDao() throws SQLException {
        if (this.mNotPickedup_Dao == null) {
            this.mNotPickedup_Dao = this.getDao(Not_Pickedup.class);
        }
        return this.mNotPickedup_Dao;
    }

    public Dao<Delivering_Today, Integer> getDelivering_TodayDao() throws SQLException {
        if (this.mDelivering_Today_Dao == null) {
            this.mDelivering_Today_Dao = this.getDao(Delivering_Today.class);
        }
        return this.mDelivering_Today_Dao;
    }
    public Dao<Delivering_Tomorrow, Integer> getDelivering_TomorrowDao() throws SQLException {
        if (this.mDelivering_Tomorrow_Dao == null) {
            this.mDelivering_Tomorrow_Dao = this.getDao(Delivering_Tomorrow.class);
        }
        return this.mDelivering_Tomorrow_Dao;
    }

    public Dao<Expedite, Integer> getExpediteDao() throws SQLException {
        if (this.mExpedite_Dao == null) {
            this.mExpedite_Dao = this.getDao(Expedite.class);
        }
        return this.mExpedite_Dao;
    }


    public Dao<Hot, Integer> getHotDao() throws SQLException {
        if (this.mHot_Dao == null) {
            this.mHot_Dao = this.getDao(Hot.class);
        }
        return this.mHot_Dao;
    }


    public Dao<In_Transit, Integer> getIn_TransitDao() throws SQLException {
        if (this.mIn_Transit == null) {
            this.mIn_Transit = this.getDao(In_Transit.class);
        }
        return this.mIn_Transit;
    }


    public Dao<Delivered_Today, Integer> getDelivered_TodayDao() throws SQLException {
        if (this.mDelivered_Today == null) {
            this.mDelivered_Today = this.getDao(Delivered_Today.class);
        }
        return this.mDelivered_Today;
    }
    /**
     * Returns the DAO for DetailsData and caches it in mNotificationData_Dao.
     */
    public Dao<DetailsData, Integer> getNotificationData_Dao() throws SQLException {
        if (this.mNotificationData_Dao == null) {
            this.mNotificationData_Dao = this.getDao(DetailsData.class);
        }
        return this.mNotificationData_Dao;
    }
    /**
     * Each cached DAO reference is cleared before the connection is closed, so none is reused
     * against the closed database.
     */
    @Override
    public void close() {
        mPastDue_Dao = null;
        mNotPickedup_Dao = null;
        mDelivering_Today_Dao = null;
        mDelivering_Tomorrow_Dao = null;
        mExpedite_Dao = null;
        mHot_Dao = null;
        mIn_Transit = null;
        mDelivered_Today = null;
        mNotificationData_Dao = null;
        super.close();
    }
}
