/*
 * Robolectric tests of home-tab screens, each comparing what a screen shows with what the test
 * server returns for the same endpoint, parsed into the app's bean classes. open and openTile
 * start MainActivity, tap a view or a tile on the first category page, and follow to the activity
 * that tap started. bannerCount reads a banner's pager, and loaded takes the WebView's last URL,
 * fetches it from the server and requires the page to contain the article title. The last test
 * destroys a screen before its answer arrives and checks that the late answer leaves the view
 * empty.
 */
package com.jalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalriria.Bean.BaiGouBean;
import com.jalriria.Bean.Banner1Bean;
import com.jalriria.Bean.EightBean;
import com.jalriria.Bean.EightBean.ListBean.ErjiCateBean;
import com.jalriria.Bean.EightBean.ListBean.ErjiCateBean.ArticleBean;
import com.jalriria.Bean.LogisticsBean;
import com.jalriria.Bean.NewsListBean;
import com.jalriria.Bean.ShouyeBean;
import com.jalriria.main.BaiGouZhenActivity;
import com.jalriria.main.Details2Activity;
import com.jalriria.main.Details3Activity;
import com.jalriria.main.DetailsActivity;
import com.jalriria.main.EightPointsActivity;
import com.jalriria.main.LogisticsDelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Home tab screens: category tiles, estates, details, news, search, associations and logistics. */
public class HomeScreensTest extends AppTestBase {

    private String fetch(String url) throws Exception {
        // The whole response body is read and decoded as UTF-8, and try-with-resources closes the
        // stream even when the read fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String rowText(AdapterView<?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The screen a tap on the home page's view opens. */
    private static <T extends Activity> T open(int id) {
        MainActivity main = start(MainActivity.class, null);
        click(main, id);
        return follow(main);
    }

    /** The screen a tile of the first category page opens. */
    private static Activity openTile(int position) {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Waits until the pager has an adapter and the first page's fragment has built its view,
        // because the tiles' grid lives inside that view.
        waitFor(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        row((GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridview), position).performClick();
        return follow(main);
    }

    private static int bannerCount(Activity activity) {
        // The banner's child 0 is its ViewPager, whose adapter count is the number of banner
        // pages.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        return pager.getAdapter().getCount();
    }

    /** The WebView's url; the server answers it with that article's page. */
    private String loaded(Activity details, String title) throws Exception {
        // Robolectric's shadow records the last URL given to the WebView. Fetching it checks that
        // the server serves that article's page.
        String url = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(fetch(url).contains(title));
        return url;
    }

    @Test
    public void categoryTileShowsBannerStripAndArticles() throws Exception {
        // Uses the first news category from the home answer, which the first tile is expected to
        // open.
        String cate = get("shouye", ShouyeBean.class).getJson_data().getZixun_cate().get(0).getCate_id();
        EightBean.ListBean expected = get("newslist?cate_id=" + cate, EightBean.class).getList();
        List<ErjiCateBean> erji = expected.getErji_cate();

        Activity eight = openTile(0);
        // The screen fills in after its request answers, so the test waits for the category name
        // in the title before reading anything else.
        waitFor(() -> text(eight, R.id.title).equals(expected.getCate_name()));
        // One banner page per comma-separated photo, so a value such as a.jpg,b.jpg expects two
        // pages.
        assertEquals(expected.getPhotos().split(",").length, bannerCount(eight));
        ViewGroup strip = eight.findViewById(R.id.ll_horizon);
        // The horizontal strip holds one child per second-level category.
        assertEquals(erji.size(), strip.getChildCount());
        AdapterView<?> list = eight.findViewById(R.id.listview);
        // Before any tap, the first second-level category is selected, and the list holds its
        // articles.
        assertEquals(erji.get(0).getCate_name(), text(eight, R.id.title2));
        assertEquals(erji.get(0).getArticle().size(), list.getAdapter().getCount());

        // Tapping the strip's second child switches both the heading and the list to the second
        // category.
        strip.getChildAt(1).performClick();
        assertEquals(erji.get(1).getCate_name(), text(eight, R.id.title2));
        ArticleBean article = erji.get(1).getArticle().get(0);
        assertEquals(article.getTitle(), rowText(list, 0, R.id.name));
        row(list, 0).performClick();
        Intent details = next(eight);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(article.getArticle_id(), details.getStringExtra("article_id"));
        // The category extra comes from the article itself, not from the tile.
        assertEquals(article.getCategory(), details.getStringExtra("category"));
    }

    @Test
    public void fourthTileOpensEstatesGridAndDetails() throws Exception {
        Activity estates = openTile(3);
        assertEquals(get("banner4", Banner1Bean.class).getBanner().size(), bannerCount(estates));
        List<BaiGouBean.ListinfoBean> expected = get("baigouzhen?page=1", BaiGouBean.class).getListinfo();
        GridView grid = estates.findViewById(R.id.gridview);
        // The estates grid shows each listing's title in its address view.
        assertEquals(expected.get(1).getTitle(), rowText(grid, 1, R.id.address));
        assertEquals(expected.size(), grid.getAdapter().getCount());

        row(grid, 1).performClick();
        Intent details = next(estates);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(expected.get(1).getArticle_id(), details.getStringExtra("article_id"));
    }

    @Test
    public void detailsLoadsUrlWithSavedUserAndSharesIt() throws Exception {
        signIn();
        Activity estates = start(BaiGouZhenActivity.class, null);
        GridView grid = estates.findViewById(R.id.gridview);
        String title = rowText(grid, 0, R.id.address);
        row(grid, 0).performClick();
        Activity details = follow(estates);
        String url = loaded(details, title);
        // The URL must point at the test server and end with the signed-in user's id, which signIn
        // leaves as 135.
        assertTrue(url.startsWith(server.baseUrl()) && url.endsWith("/user_id/135"));

        click(details, R.id.share);
        // The share intent is a chooser whose EXTRA_INTENT wraps the send intent, and that
        // intent's text must contain the article URL.
        assertTrue(((Intent) next(details).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(url));
    }

    @Test
    public void newsTileAndMoreOpenNewsNewestFirst() throws Exception {
        Activity fromTile = open(R.id.news);
        Activity fromMore = open(R.id.tv_more);
        // The tile and the "more" link open the same kind of list under different titles.
        assertNotEquals(text(fromTile, R.id.title), text(fromMore, R.id.title));

        List<ArticleBean> expected = get("newsall", NewsListBean.class).getList();
        AdapterView<?> list = fromMore.findViewById(R.id.listview);
        // Row 0 is requested first so the list is filled before its count is read.
        row(list, 0);
        assertEquals(expected.size(), list.getAdapter().getCount());
        // Dates are compared as strings and must never increase down the list. This holds as
        // newest-first only for a fixed-width date format.
        for (int i = 1; i < expected.size(); i++) {
            assertTrue(rowText(list, i - 1, R.id.date).compareTo(rowText(list, i, R.id.date)) >= 0);
        }
        row(list, 1).performClick();
        Activity details = follow(fromMore);
        assertEquals(DetailsActivity.class, details.getClass());
        loaded(details, expected.get(1).getTitle());
    }

    @Test
    public void searchFindsTitlesWithinArticlesAndOpensDetails2() throws Exception {
        Activity search = open(R.id.search);
        type(search, R.id.et_search, "白沟");
        click(search, R.id.tv_search);
        AdapterView<?> list = search.findViewById(R.id.listview);
        row(list, 0);
        List<ArticleBean> expected = get("search?category=article&keyword=%E7%99%BD%E6%B2%9F", NewsListBean.class).getList();
        assertEquals(expected.size(), list.getAdapter().getCount());
        // The adapter's items are the parsed article beans, so their category can be read
        // directly.
        ArticleBean first = (ArticleBean) list.getAdapter().getItem(0);
        assertTrue(first.getTitle().contains("白沟"));
        assertEquals("article", first.getCategory());

        row(list, 0).performClick();
        Activity details = follow(search);
        assertEquals(Details2Activity.class, details.getClass());
        loaded(details, first.getTitle());
    }

    @Test
    public void searchWithEmptyKeywordToasts() {
        Activity search = open(R.id.search);
        click(search, R.id.tv_search);
        // Searching with an empty keyword must stop at this toast.
        assertEquals("请输入关键字", toast());
    }

    @Test
    public void associationTileListsItsTypeAndOpensDetails3WithCateId() throws Exception {
        Activity association = open(R.id.ll_1);
        List<ArticleBean> expected = get("association?type=3", NewsListBean.class).getList();
        AdapterView<?> list = association.findViewById(R.id.listview);
        assertEquals(expected.get(0).getTitle(), rowText(list, 0, R.id.name));
        assertEquals(expected.size(), list.getAdapter().getCount());

        row(list, 0).performClick();
        Details3Activity details = follow(association);
        // cate_id travels as an int extra, and the default 0 would show if it were missing.
        assertEquals(3, details.getIntent().getIntExtra("cate_id", 0));
        // The loaded page URL must carry the same cate_id, 3, as a path segment.
        assertTrue(loaded(details, expected.get(0).getTitle()).contains("/cate_id/3/"));
    }

    @Test
    public void logisticsTileListsCompaniesAndOpensDetail() throws Exception {
        Activity logistics = open(R.id.ll_2);
        List<LogisticsBean.WuliuListBean> expected = get("logistics", LogisticsBean.class).getWuliu_list();
        AdapterView<?> list = logistics.findViewById(R.id.listview);
        assertEquals(expected.get(1).getCompany_name(), rowText(list, 1, R.id.text_title));
        assertEquals(expected.size(), list.getAdapter().getCount());

        row(list, 1).findViewById(R.id.into_del).performClick();
        Activity detail = follow(logistics);
        // The detail screen fills after its own request, so the test waits for the company name
        // first.
        waitFor(() -> text(detail, R.id.company).equals(expected.get(1).getCompany_name()));
        assertEquals(expected.get(1).getDetails(), text(detail, R.id.des));
    }

    @Test
    public void emptySubCategoryEmptiesTheList() {
        // Category 2 is expected to have exactly two sub-categories, the second with no articles.
        Activity eight = start(EightPointsActivity.class, new Intent().putExtra("cate_id", "2"));
        ViewGroup strip = eight.findViewById(R.id.ll_horizon);
        waitFor(() -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        assertEquals("通知公告", text(eight, R.id.title2));
        assertEquals(0, ((AdapterView<?>) eight.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void logisticsDetailAnsweredAfterBackIsDropped() {
        ActivityController<LogisticsDelActivity> detail = Robolectric.buildActivity(LogisticsDelActivity.class,
                new Intent().putExtra("articleid", "501")).create().destroy();
        // Lets pending answers arrive. The company view must stay empty, so an answer that reaches
        // a destroyed screen is not applied.
        settle();
        assertEquals("", text(detail.get(), R.id.company));
    }
}
