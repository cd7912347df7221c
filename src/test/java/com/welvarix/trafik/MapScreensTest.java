/*
 * Tests the screens the map opens, each started directly with an explicit intent under Robolectric
 * against the server. setUp saves a logged-in user with a fixed API key and loads the app
 * configuration, waiting until a Setting row is in Realm. Helpers find RecyclerView rows by title,
 * pick items from header popup menus, type into the toolbar search and ask the server which layers
 * the user has chosen. Checks read the text gathered by screenText, Realm rows and started
 * intents. The news adapter test builds its RecyclerView by hand instead of opening a screen.
 */
package com.welvarix.trafik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welvarix.trafik.adapter.NewsAdapter;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.News;
import com.welvarix.trafik.model.NewsViewItem;
import com.welvarix.trafik.model.NewsViewItemType;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReportPersistent;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.v2.Setting;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.view.activitiy.FilterActivity;
import com.welvarix.trafik.view.activitiy.NewsActivity;
import com.welvarix.trafik.view.activitiy.RoadConditionsActivity;
import com.welvarix.trafik.volley.GetReportsRequest;
import com.welvarix.trafik.volley.v2.GetAppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

import io.realm.Realm;

import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the map opens, started with the map's intents. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private Application app;
    /**
     * The same user is saved in setUp and passed to GetReportsRequest, so both use its key.
     */
    private User user = new User();

    /** The tests wait on what these requests store, not on their callbacks. */
    static class Quiet implements GetAppConfiguration.VolleyCallback, GetReportsRequest.VolleyCallback {
        public void onGetAppConfiguration() {
        }

        public void onFailedAppConfiguration() {
        }

        public void getReportsUpdated() {
        }

        public void getReportsFailed() {
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        user.setUsername("bosse");
        user.setApikey("bosse-key");
        user.setLoggedIn(true);
        new UserController().saveUser(user, app);
        // Quiet ignores the callbacks; the wait below watches for the stored configuration
        // instead.
        new GetAppConfiguration(app, new Quiet()).execute();
        waitUntil(() -> Realm.getDefaultInstance().where(Setting.class).findFirst() != null);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() runs the whole start sequence, so the screen is resumed when returned.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    private static View row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only rows currently laid out are children, so a row outside the laid-out area is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_title);
            // Titles must match exactly. With no match the method throws an AssertionError naming
            // the title.
            if (title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Layers of the reports the server gives bosse when no layers are named: his stored choice. */
    private static Set<Integer> layersChosenOnServer() {
        try {
            // Queries the v2 reports endpoint as the test user without naming layers, and parses
            // the reply with the app's JSONParser.
            URLConnection connection = new URL(Variable.SERVER_URL_V2 + "reports").openConnection();
            connection.setRequestProperty("Authorization", "bosse-key");
            // A TreeSet keeps the layer ids sorted and unique, so the result equals an expected
            // set whatever the order of the reports.
            Set<Integer> layers = new TreeSet<>();
            for (Report report : new JSONParser().getReports(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next())) {
                layers.add(report.getLayerId());
            }
            return layers;
        } catch (IOException e) {
            // Rethrown unchecked, so the method declares no checked exception and can be called
            // inside a lambda.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void filterTogglesLayersThenTheMapAsksOnlyForCheckedOnes() {
        FilterActivity activity = open(FilterActivity.class);
        // The counts appear once the screen has loaded them; until then the count view is not
        // visible.
        waitUntil(() -> row(activity, "Trafikkameror").findViewById(R.id.item_count).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) row(activity, "Trafikkameror").findViewById(R.id.item_count)).getText().toString());
        assertEquals("1", ((TextView) row(activity, "Hinder på vägen").findViewById(R.id.item_count)).getText().toString());
        // The obstacle layer starts checked.
        assertEquals(View.VISIBLE, row(activity, "Hinder på vägen").findViewById(R.id.check_icon).getVisibility());

        // Clicking the row unchecks the layer, which hides its check icon.
        click(row(activity, "Hinder på vägen"));
        waitUntil(() -> row(activity, "Hinder på vägen").findViewById(R.id.check_icon).getVisibility() == View.INVISIBLE);
        // Leaving with back finishes the screen with RESULT_OK.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Sent: 59, 61 and 84 (no reports of 59), so the server answers with layers 61 and 84.
        waitUntil(() -> layersChosenOnServer().equals(new TreeSet<>(Arrays.asList(61, 84))));

        // The map's download: obstacles (56, with Trafikverket's 78) are no longer asked for.
        new GetReportsRequest(app, new Quiet(), user).execute();
        // The request runs asynchronously; the test waits for the first stored ReportPersistent
        // row.
        waitUntil(() -> Realm.getDefaultInstance().where(ReportPersistent.class).findFirst() != null);
        Set<Integer> layers = new TreeSet<>();
        for (ReportPersistent report : Realm.getDefaultInstance().where(ReportPersistent.class).findAll()) {
            layers.add(report.getLayerId());
        }
        // The TreeSet's toString gives the sorted ids, and only layer 61 remains.
        assertEquals("[61]", layers.toString());
    }

    @Test
    public void updatedNewsListReusesPooledRowsOfTheSameKind() {
        News news = new News();
        news.setTitle("Nytt");
        // The list starts with a divider row, then a news row.
        NewsViewItem divider = new NewsViewItem(NewsViewItemType.DIVIDER_ITEM);
        NewsAdapter adapter = new NewsAdapter(app, null, new ArrayList<>(Arrays.asList(divider, new NewsViewItem(news))));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // The top row's holder, made for the divider, waits in the pool when the order changes.
        list.getRecycledViewPool().putRecycledView(adapter.createViewHolder(list, adapter.getItemViewType(0)));
        // After a divider-type holder was pooled, updateItems swaps the order so the news row
        // comes first.
        adapter.updateItems(new ArrayList<>(Arrays.asList(new NewsViewItem(news), divider)));
        // Measuring and laying out at exactly 480 by 800 makes the RecyclerView bind its rows now.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The first child must be a news row bound with the title, showing that each position's
        // view type is respected when holders are reused.
        assertEquals("Nytt", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void newsShowsUpdateRowThenNewsMarksNewestReadAndUpdateOpensStore() {
        // A newer release than this build's 75 is out.
        Setting version = new Setting();
        version.setId(4);
        version.setIdentifier("ANDROID_CURRENT_VERSION");
        version.setValue("76");
        // Written in a transaction before the screen opens, so the screen reads 76 as the current
        // release.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(version));

        NewsActivity activity = open(NewsActivity.class);
        waitUntil(() -> screenText(activity).contains("Rapportera friktion"));
        // The update row comes before the news header and items, in this order in the screen text.
        assertTrue(screenText(activity).contains("Update\nUpdate the app\nNews\nRapportera friktion\n"));
        // Opening the news stores the newest news id, 3, as last read on the user.
        assertEquals(3, new UserController().getUser(app).getLastReadNewsId());

        click(activity.findViewById(R.id.btnUpdate));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens this package's store page with a market: URI.
        assertEquals("market://details?id=com.welvarix.trafik", store.getDataString());
    }

    private RoadConditionsActivity openRoads() {
        RoadConditionsActivity activity = open(RoadConditionsActivity.class);
        // The list is ready once the Stockholm-Uppsala road shows.
        waitUntil(() -> screenText(activity).contains("Stockholm-Uppsala"));
        return activity;
    }

    /** Opens a header menu and picks an item from it. */
    private static void pick(Activity activity, int header, String item) {
        click(activity.findViewById(header));
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The loop does not stop at a match, so every item with that title is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                // A null view with the index as both position and id fires the list's item-click
                // listener.
                menu.performItemClick(null, i, i);
            }
        }
        // The header shows the picked item once the choice has been applied.
        waitUntil(() -> ((TextView) activity.findViewById(header)).getText().toString().equals(item));
    }

    private static void search(Activity activity, String key) {
        // Passing false as the submit flag only sets the query text, so filtering comes from the
        // text-change listener.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(key, false);
        waitUntil(() -> true); // lays the list out again
    }

    @Test
    public void roadConditionsFilterSortKeptAndSearchByRoadOrPlace() {
        // Set before opening so the screen has a position when sorting by Nearby.
        new CPreferenceManager(app).setCurrentLatLng(new LatLng(59.27, 15.21));
        RoadConditionsActivity activity = openRoads();
        String text = screenText(activity);
        // By default only roads with warnings show, most recent first, so the road without
        // warnings is absent.
        assertTrue(text.contains("Roads with warnings\nMost recent\nE 4\nStockholm-Uppsala\n"));
        assertTrue(text.contains("Is\nSnö\nSaltat\n"));
        assertFalse(text.contains("Örebro-Askersund"));

        pick(activity, R.id.txtTitle, "All roads");
        text = screenText(activity);
        // With All roads, Most recent still lists Stockholm-Uppsala before road 50,
        // Örebro-Askersund.
        assertTrue(text.indexOf("Stockholm-Uppsala") < text.indexOf("50\nÖrebro-Askersund"));
        pick(activity, R.id.btnSort, "Nearby");
        text = screenText(activity);
        // Nearby reverses that order for this stored position.
        assertTrue(text.indexOf("Örebro-Askersund") < text.indexOf("Stockholm-Uppsala"));

        // A new screen starts with both choices kept from the previous one.
        RoadConditionsActivity again = openRoads();
        text = screenText(again);
        assertTrue(text.contains("All roads\nNearby\n"));
        assertTrue(text.indexOf("Örebro-Askersund") < text.indexOf("Stockholm-Uppsala"));
        // Search ignores case and matches the road number, so "e 4" finds only E 4.
        search(again, "e 4");
        assertFalse(screenText(again).contains("Örebro-Askersund"));
        // It also matches place names, so "askersund" leaves only that road.
        search(again, "askersund");
        assertTrue(screenText(again).contains("Örebro-Askersund"));
        assertFalse(screenText(again).contains("Stockholm-Uppsala"));
    }

    @Test
    public void roadSearchWithoutMatchKeepsHeaderWhoseFilterBringsRowsBack() {
        RoadConditionsActivity activity = openRoads();
        // Örebro-Askersund has no warning: no rows under "Roads with warnings", the header stays.
        search(activity, "askersund");
        assertFalse(screenText(activity).contains("Stockholm-Uppsala"));
        assertFalse(screenText(activity).contains("Örebro-Askersund"));
        // Picking All roads brings the road without warnings back under the same search.
        pick(activity, R.id.txtTitle, "All roads");
        assertTrue(screenText(activity).contains("Örebro-Askersund"));
    }
}
