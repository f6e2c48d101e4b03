/*
 * Checks the home tab of the main screen, first logged out and then logged in. On load the tab
 * fetches advert categories and stores them as JSON under "Json" in the "parentAdvertCat"
 * preferences, where the category browser reads them. The second test shows that this store still
 * happens when the tab is removed before the reply. The first test also follows the search box, a
 * category icon and the cart entry, whose target depends on the login state.
 */
package com.caltalin.app.fragmentIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.Search.SearchActivity;
import com.caltalin.app.bean.MnAdvertCat;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.testjd.TypeSearchActivity;
import com.caltalin.app.tomall.minsdd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home tab: advert categories stored for the category browser, search, category icons, cart. */
@RunWith(RobolectricTestRunner.class)
public class Index_fragmentTest {

    @Test
    public void homeTabStoresCategoriesAndOpensItsEntries() throws Exception {
        Accounts.loggedOut();
        // Granting these permissions up front lets the home screen skip the permission request
        // screen, so each next started intent is the one a click produces.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        indexActivity home = Robolectric.buildActivity(indexActivity.class).setup().get();
        android.content.SharedPreferences cats = home.getSharedPreferences("parentAdvertCat", Context.MODE_PRIVATE);
        Idle.until(() -> cats.contains("Json"));
        // what the category browser reads: the list without its first ("all") entry
        List<MnAdvertCat> list = new Gson().fromJson(cats.getString("Json", ""), new TypeToken<List<MnAdvertCat>>() {}.getType());
        // Dropping the first entry shifts every index down by one, so the checks below use the
        // browser's positions.
        list.remove(0);
        assertEquals("水果", list.get(0).getName());
        assertEquals("粮油", list.get(5).getName());

        ((EditText) home.findViewById(R.id.searchView)).setText("坚果");
        home.findViewById(R.id.testchao).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("坚果", search.getStringExtra("Search"));

        home.findViewById(R.id.imageView3).performClick();
        Intent type = shadowOf(home).getNextStartedActivity();
        assertEquals(TypeSearchActivity.class.getName(), type.getComponent().getClassName());
        assertEquals("蛋奶", type.getStringExtra("name"));

        home.findViewById(R.id.cartI).performClick();
        // While logged out, the cart click shows the login toast and starts the login page instead
        // of the cart.
        assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(PassLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After logging in, the same click opens minsdd.
        Accounts.login(Accounts.SEED_PHONE, Accounts.SEED_PASSWORD);
        home.findViewById(R.id.cartI).performClick();
        assertEquals(minsdd.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesAreStoredWhenTheHomeTabIsLeftBeforeTheReply() throws Exception {
        Accounts.loggedOut();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Index_fragment tab = new Index_fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // left before the reply of /portal/allAdvertCat came
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        android.content.SharedPreferences cats = RuntimeEnvironment.getApplication()
                .getSharedPreferences("parentAdvertCat", Context.MODE_PRIVATE);
        // The application's preferences under this name are the same file the activity wrote to.
        Idle.until(() -> cats.contains("Json"));
        assertTrue(cats.contains("Json"));
    }
}
