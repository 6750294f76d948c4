/*
 * Checks under Robolectric that DatabaseHelper's ORMLite DAOs store rows parsed by Gson and return
 * them in a query's order, as the list screens and followed shipments use them.
 */
package com.renlatia.protrans.ac.manager;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.models.Not_Pickedup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Robolectric supplies the application context the helper opens its database with.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** As the list screens do: rows from the server are stored, then read back in a sort's order. */
    @Test
    public void storesRowsAndReadsThemBackInTheSortedOrder() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Dao<Not_Pickedup, Integer> dao = helper.getNot_PickedupDao();
        Gson gson = new Gson();
        // Four rows, two with SId S1; the test expects the later S1 row (Boston) to replace the
        // earlier one (Austin), leaving three.
        for (String row : new String[]{
                "{'SId':'S2','RefNumber':'R9','Location':'Denver'}",
                "{'SId':'S1','RefNumber':'R5','Location':'Austin'}",
                "{'SId':'S3','RefNumber':'R1','Location':'Chicago'}",
                "{'SId':'S1','RefNumber':'R5','Location':'Boston'}"}) {
            dao.createOrUpdate(gson.fromJson(row, Not_Pickedup.class));
        }
        // Ascending by Location: Boston, Chicago, Denver.
        List<Not_Pickedup> byLocation = dao.queryBuilder().orderBy("Location", true).query();
        assertEquals(3, byLocation.size());
        assertEquals("Boston", byLocation.get(0).getLocation());
        assertEquals("Denver", byLocation.get(2).getLocation());
        // Descending string order of RefNumber: R9, R5, R1.
        List<Not_Pickedup> byRefDescending = dao.queryBuilder().orderBy("RefNumber", false).query();
        assertEquals("R9", byRefDescending.get(0).getRefNumber());
        assertEquals("R1", byRefDescending.get(2).getRefNumber());
        helper.close();
    }

    /** A followed shipment keeps its status and its last known longitude apart. */
    @Test
    public void storesAFollowedShipmentWithItsStatusAndLastKnownLongitude() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Dao<DetailsData, Integer> dao = helper.getNotificationData_Dao();
        // Gson accepts the single-quoted JSON; the longitude stays a string.
        dao.createOrUpdate(new Gson().fromJson("{'SId':'100001','Status':'In Transit','LKLLong':'-97.5164'}", DetailsData.class));
        DetailsData stored = dao.queryForAll().get(0);
        assertEquals("In Transit", stored.getStatus());
        assertEquals("-97.5164", stored.getLKLLong());
        helper.close();
    }
}
