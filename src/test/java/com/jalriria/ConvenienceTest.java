/*
 * Robolectric tests that drive the convenience tab of MainActivity and the screens it opens, and
 * compare what lists, grids and intents show against rows read from the bundled seed.json. The
 * seed helper parses one table, filters it by a key and sorts it. The shown helper renders every
 * adapter position and collects its name text, so expected and actual values are both plain lists
 * of titles. child opens grid cell 0's screen, and sorted adds sort taps on top of it, waiting for
 * each tap's reload before comparing the final order.
 */
package com.jalriria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalriria.Bean.ConvientChildBean.ListinfoBean.CateBean.SCateBean.ArticleBean;
import com.jalriria.convient.ConvientAllActivity;
import com.jalriria.convient.ConvientChildActivity;
import com.jalriria.convient.ConvientFragment;
import com.jalriria.main.Details2Activity;
import com.jalriria.main.SearchActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The convenience tab and its screens; expected values come from the seed. */
public class ConvenienceTest extends AppTestBase {
    private static final String[] CATE_31 = {"31", "311", "312"}; // grid cell 0 and its sub-categories

    /** The seed's rows of table whose key is one of values (none: all), sorted. */
    private List<Map<String, String>> seed(String table, Comparator<Map<String, String>> order, String key, String... values) {
        // The seed is parsed again on every call, so each caller gets its own list and later
        // removeIf or sort calls cannot change another caller's rows.
        var seed = new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream("/seed.json"), UTF_8), JsonObject.class);
        List<Map<String, String>> rows = new Gson().fromJson(seed.get(table), new TypeToken<List<Map<String, String>>>() {}.getType());
        // With no values the predicate is false for every row, so the whole table is kept.
        // Otherwise a row survives only if its key value is one of values, and a row without the
        // key gives null and is dropped.
        rows.removeIf(e -> values.length > 0 && !Arrays.asList(values).contains(e.get(key)));
        // List.sort is stable, so AS_IS keeps seed order, and rows that tie under by keep their
        // seed order too.
        rows.sort(order);
        return rows;
    }

    private static List<String> all(List<Map<String, String>> rows, String key) {
        return rows.stream().map(e -> e.get(key)).collect(Collectors.toList());
    }

    private static Comparator<Map<String, String>> by(String key) {
        // Every non-digit is stripped before parsing, so a time such as 2019-03-08 09:05 compares
        // as 201903080905. This orders correctly only while all values share one zero-padded
        // layout, and a value with no digits makes parseLong throw.
        return Comparator.comparingLong(e -> Long.parseLong(e.get(key).replaceAll("\\D", "")));
    }

    /**
     * Reports every pair as equal, which together with the stable sort in seed leaves the rows in
     * file order.
     */
    private static final Comparator<Map<String, String>> AS_IS = (a, b) -> 0;

    private static String t(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each position is rendered with a null convertView, so every row is a fresh view and
     * recycling cannot leak text from an earlier position.
     */
    private static List<String> shown(AdapterView<?> list) {
        var out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(t(list.getAdapter().getView(i, null, list), R.id.name));
        }
        return out;
    }

    /** The intent opens type with the extras given as name, value, ... */
    private static void assertOpens(Intent intent, Class<?> type, String... extras) {
        // The intent must name an explicit component, otherwise getComponent returns null and this
        // line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Extras come as name and value pairs, so an odd count runs past the array's end.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    private static void assertDetails(Intent intent, String articleId) {
        assertOpens(intent, Details2Activity.class, "category", "bianmin", "article_id", articleId);
    }

    private static MainActivity convenienceTab() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_convenient);
        return main;
    }

    /** Grid cell 0 -> ConvientChildActivity, its first list shown. */
    private static ConvientChildActivity child() {
        var main = convenienceTab();
        row(main.findViewById(R.id.gridview04), 0).findViewById(R.id.ll_into).performClick();
        ConvientChildActivity child = follow(main);
        // The returned row is dropped, and the call is made only so the first list is in place
        // before the child is handed back.
        row(child.findViewById(R.id.listview), 0);
        return child;
    }

    /** After the sort taps (each awaited till its answer reloads the list) the entries show in that order. */
    private ConvientChildActivity sorted(Comparator<Map<String, String>> order, int... taps) {
        var child = child();
        ListView list = child.findViewById(R.id.listview);
        for (int id : taps) {
            // The one-element array lets the anonymous observer count changes. A fresh counter per
            // tap means each wait sees only the reload caused by that tap.
            var changes = new int[1];
            // Observers from earlier taps stay registered and keep counting, but only the newest
            // counter is waited on.
            list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    changes[0]++;
                }
            });
            click(child, id);
            waitFor(() -> changes[0] > 0);
        }
        // Expected order: seed entries of category 31 or its two sub-categories, sorted by the
        // given comparator and reduced to their titles.
        assertEquals(all(seed("entries", order, "cate_id", CATE_31), "title"), shown(list));
        return child;
    }

    @Test
    public void tabShowsBannerCategoriesAllCellAndLatest() throws Exception {
        var main = convenienceTab();
        // The Banner's first child is its ViewPager, and that pager's adapter count is what the
        // banner shows.
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner04)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(seed("banners", AS_IS, "group", "banner2").size(), pager.getAdapter().getCount());

        var cates = all(seed("conv_cates", AS_IS, "parent_id", "0"), "cate_name");
        AdapterView<?> grid = main.findViewById(R.id.gridview04);
        // The cell at index cates.size() is the extra cell after the categories. Its view is kept
        // here so its icon can be read after shown has rendered the grid.
        var last = row(grid, cates.size());
        var cells = shown(grid);
        // Removing the extra cell leaves only the parent-0 category names, which must match the
        // seed in file order.
        assertEquals("全部分类", cells.remove(cates.size()));
        assertEquals(cates, cells);
        Object request = last.findViewById(R.id.img).getTag(); // Glide's request (its load fails here)
        // Reads the private model field of the request by reflection to learn which resource the
        // cell's icon was asked to load.
        var model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(R.mipmap.iocn10, model.get(request));

        // No values are given, so the whole entries table is sorted newest first and get(0) is the
        // latest entry of any category.
        var newest = seed("entries", by("create_time").reversed(), "cate_id").get(0);
        var latest = row(main.findViewById(R.id.listview04), 0);
        // The three fields are joined into one string so a single assert checks name, price and
        // time together.
        assertEquals(newest.get("title") + newest.get("price") + newest.get("create_time"), t(latest, R.id.name) + t(latest, R.id.price) + t(latest, R.id.time));
        latest.findViewById(R.id.ll_into).performClick();
        assertDetails(next(main), newest.get("article_id"));
    }

    @Test
    public void allCategoriesCellOpensGridAndChild() {
        var cates = seed("conv_cates", AS_IS, "parent_id", "0");
        var main = convenienceTab();
        AdapterView<?> grid = main.findViewById(R.id.gridview04);
        // Index cates.size() is again the all-categories cell that follows the real categories.
        row(grid, cates.size()).findViewById(R.id.ll_into).performClick();
        ConvientAllActivity allCates = follow(main);
        AdapterView<?> cells = allCates.findViewById(R.id.gridview);
        var cell = row(cells, 1);
        assertEquals(all(cates, "cate_name"), shown(cells));
        cell.findViewById(R.id.ll_into).performClick();
        assertOpens(next(allCates), ConvientChildActivity.class, "cate_id", cates.get(1).get("cate_id"), "cate_name", cates.get(1).get("cate_name"));
    }

    @Test
    public void childShowsNameEntriesByTimeAscAndOpensDetails() {
        // No taps are made, so the list as first loaded must already be in ascending create_time
        // order.
        var child = sorted(by("create_time"));
        assertEquals(seed("conv_cates", AS_IS, "cate_id", "31").get(0).get("cate_name"), text(child, R.id.name));
        row(child.findViewById(R.id.listview), 0).findViewById(R.id.ll_go).performClick();
        // The first entry in ascending time order is the one row 0 must open.
        assertDetails(next(child), seed("entries", by("create_time"), "cate_id", CATE_31).get(0).get("article_id"));
    }

    @Test
    public void secondTimeTapSortsByTimeDesc() {
        // Ascending is the starting order, and two time taps must leave the list newest first.
        sorted(by("create_time").reversed(), R.id.ll_time, R.id.ll_time);
    }

    @Test
    public void firstViewsTapSortsByViewsAsc() {
        sorted(by("views"), R.id.ll_view);
    }

    @Test
    public void secondViewsTapSortsByViewsDesc() {
        sorted(by("views").reversed(), R.id.ll_view, R.id.ll_view);
    }

    @Test
    public void subCategoryPopupListsShowsItsEntriesAndSortsThem() {
        var subs = seed("conv_cates", AS_IS, "parent_id", "31");
        var child = child();
        var pop = new ListView[1];
        // The popup is reopened on every poll, because its list only fills once the sub-categories
        // arrive. The wait ends at the first popup whose list has rows.
        waitFor(() -> { // until the sub-categories have arrived
            click(child, R.id.ll_cate);
            pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
            return pop[0].getAdapter().getCount() > 0;
        });
        assertEquals(all(subs, "cate_name"), shown(pop[0]));
        row(pop[0], 0).findViewById(R.id.name).performClick();
        // After a sub-category is picked, the list holds only that sub-category's entries, in seed
        // order.
        var expected = all(seed("entries", AS_IS, "cate_id", subs.get(0).get("cate_id")), "title");
        waitFor(() -> shown(child.findViewById(R.id.listview)).equals(expected));
        click(child, R.id.ll_view); // a sort keeps to the picked sub-category
        var byViews = all(seed("entries", by("views"), "cate_id", subs.get(0).get("cate_id")), "title");
        // Expected order is the picked sub-category's entries by ascending views. It is waited for
        // because the sorted answer arrives after the tap.
        waitFor(() -> shown(child.findViewById(R.id.listview)).equals(byViews));
    }

    @Test
    public void searchFindsConvenienceEntriesOnly() {
        var main = convenienceTab();
        click(main, R.id.search3);
        SearchActivity search = follow(main);
        type(search, R.id.et_search, "箱包"); // also in an article's title
        click(search, R.id.tv_search);
        var expected = seed("entries", by("create_time").reversed(), "cate_id");
        // Keeps only entries whose title contains the keyword. The matching article mentioned
        // above must not appear in the result.
        expected.removeIf(e -> !e.get("title").contains("箱包"));
        ListView list = search.findViewById(R.id.listview);
        row(list, 0).findViewById(R.id.ll_into).performClick();
        assertEquals(all(expected, "title"), shown(list));
        assertDetails(next(search), expected.get(0).get("article_id"));
    }

    @Test
    public void fragmentShowsGivenRowsThatOpenDetails() {
        // Gson accepts the unquoted keys here. The first article sets only id and title, and the
        // second sets every field the row displays.
        var given = Arrays.asList(new Gson().fromJson(
                "[{article_id:'1',title:'a'},{article_id:'2',title:'b',price:'3',desc:'d',create_time:'t'}]", ArticleBean[].class));
        var host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's list exists when findViewById
        // is called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ConvientFragment.getInstance(given)).commitNow();
        ListView list = host.findViewById(R.id.listview);
        assertEquals(Arrays.asList("a", "b"), shown(list));
        var row = row(list, 1);
        // Row 1 must show price, desc and time as given, which joined by spaces read "3 d t".
        assertEquals("3 d t", t(row, R.id.price) + " " + t(row, R.id.des) + " " + t(row, R.id.time));
        row.findViewById(R.id.ll_go).performClick();
        assertDetails(next(host), "2");
    }

    @Test
    public void answersAfterTheAppClosedAreDropped() {
        closeBeforeAnswers(R.id.tab_convenient);
    }
}
