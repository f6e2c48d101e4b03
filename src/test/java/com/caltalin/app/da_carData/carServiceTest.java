/*
 * Exercises the local cart store in a Robolectric application context. Rows carry a user phone, a
 * store and goods. They are listed per store or grouped into one entry per store, and removed by
 * row id, by store or per user. Each test removes its user's rows and closes the service.
 */
package com.caltalin.app.da_carData;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class carServiceTest {

    /**
     * Builds a cart row whose names are derived from the ids, e.g. store "1" becomes "店1"; the
     * price is always 2.5.
     */
    private static carModel item(String user, String store, String goods, int count) {
        carModel m = new carModel();
        m.phone = user;
        m.StoreInfo_id = store;
        m.StoreInfo_name = "店" + store;
        m.GoodsInfo_id = goods;
        m.GoodsInfo_name = "苹果" + goods;
        m.price = 2.5;
        m.count = count;
        return m;
    }

    @Test
    public void cartIsGroupedByStoreAndDeletedPerStore() {
        carService service = new carService(RuntimeEnvironment.getApplication());
        service.insert(item("7", "1", "10", 2));
        service.insert(item("7", "1", "11", 1));
        service.insert(item("7", "2", "20", 3));
        service.insert(item("8", "1", "10", 5));

        // User 7 has three rows across stores 1 and 2, so grouping gives two entries; user 8's row
        // does not count.
        List<carModel> stores = service.getQueryGroupStoreInfo("7");
        assertEquals(2, stores.size());
        assertEquals("店1", stores.get(0).StoreInfo_name);

        // rows.get(1) is the second insert into store 1: goods 11 with a count of 1.
        List<carModel> rows = service.getQueryCarInfo("7", "1");
        assertEquals(2, rows.size());
        assertEquals("苹果11", rows.get(1).GoodsInfo_name);
        assertEquals(1, rows.get(1).count);
        assertEquals(2.5, rows.get(1).price, 0);

        // Passing a row id deletes only that row of user 7 in store 1.
        service.deteleAllCarInfo("7", "1", rows.get(0).id);
        assertEquals(1, service.getQueryCarInfo("7", "1").size());
        // Passing 0 instead removes every remaining row of that store, while store 2 keeps its one
        // row.
        service.deteleAllCarInfo("7", "1", 0);
        assertEquals(0, service.getQueryCarInfo("7", "1").size());
        assertEquals(1, service.getQueryCarInfo("7", "2").size());

        // alldelete clears user 7 only; user 8 still has its store.
        service.alldelete("7");
        assertEquals(0, service.getQueryGroupStoreInfo("7").size());
        assertEquals(1, service.getQueryGroupStoreInfo("8").size());
        service.close();
    }

    @Test
    public void chosenColourAndSizeAreKept() {
        carService service = new carService(RuntimeEnvironment.getApplication());
        carModel item = item("9", "1", "10", 1);
        item.color = "白色";
        item.size = "350ml";
        service.insert(item);
        carModel row = service.getQueryCarInfo("9", "1").get(0);
        assertEquals("白色", row.color);
        assertEquals("350ml", row.size);
        service.alldelete("9");
        service.close();
    }
}
