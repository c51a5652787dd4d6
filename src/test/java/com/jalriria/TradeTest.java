/*
 * Robolectric tests of the trade tab and the screens it leads to: the mall list and goods detail,
 * the activity detail and the activity search. Each expectation is fetched from the server through
 * get, whose three-argument form adds one URL-encoded query parameter, and the screen is compared
 * with it. trade() brings the tab to the point where its sections and activity list are loaded.
 * Detail screens of both kinds are checked through assertDetail, which waits for the title before
 * checking the rest. The last two tests cover answers that arrive after a screen or the app is
 * gone.
 */
package com.jalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.jalriria.Bean.Banner1Bean;
import com.jalriria.Bean.ConvientChild3Bean;
import com.jalriria.Bean.ConvientDelBean;
import com.jalriria.Bean.SQListBean;
import com.jalriria.Bean.ShangQuanBean;
import com.jalriria.convient.ConvientDelActivity;
import com.jalriria.main.SearchActivity1;
import com.jalriria.shangcheng.MallActivity;
import com.jalriria.shangquan.AtyDelActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;

/** The trade tab: sections, promos and activities; mall and goods detail; activity detail; search. */
public class TradeTest extends AppTestBase {

    /** The server's answer to a GET of endpoint?key=value (the POST endpoints read query params too). */
    private <T> T get(String endpoint, String key, String value, Class<T> type) throws Exception {
        // With key null the endpoint is requested bare; otherwise value must be non-null, since
        // URLEncoder.encode rejects null, and it is encoded as UTF-8, so a keyword like 箱包 travels
        // percent-encoded.
        return get(endpoint + (key == null ? "" : "?" + key + "=" + URLEncoder.encode(value, "UTF-8")), type);
    }

    /** MainActivity with the trade tab open and its categories and activity list loaded. */
    private MainActivity trade() {
        MainActivity activity = start(MainActivity.class, null);
        click(activity, R.id.tab_trade);
        LinearLayout cate = activity.findViewById(R.id.ll_cate);
        waitFor(() -> cate.getChildCount() > 0);
        // The row itself is dropped; fetching row 0 is how this waits for the activity list, so
        // the list needs at least one entry.
        row((ListView) activity.findViewById(R.id.listview), 0);
        return activity;
    }

    private static void assertDetail(ConvientDelBean.BianminDetailsBean expected, android.app.Activity screen) {
        // The name is waited on because it appears only once the detail answer arrives; price and
        // des are then read straight away.
        waitFor(() -> text(screen, R.id.name).equals(expected.getTitle()));
        assertEquals(expected.getPrice(), text(screen, R.id.price));
        assertEquals(expected.getDetails(), text(screen, R.id.des));
    }

    @Test
    public void tradeTabShowsBannerSectionsPromosAndActivities() throws Exception {
        ShangQuanBean expected = get("shangquan", null, null, ShangQuanBean.class);
        List<SQListBean.ListinfoBean> atys = get("shangquanaty", null, null, SQListBean.class).getListinfo();
        MainActivity activity = trade();

        LinearLayout cate = activity.findViewById(R.id.ll_cate);
        // One section view per top-level category, in server order, each with a grid as long as
        // its ej_cate list.
        assertEquals(expected.getSq_cate().size(), cate.getChildCount());
        for (int i = 0; i < cate.getChildCount(); i++) {
            View section = cate.getChildAt(i);
            assertEquals(expected.getSq_cate().get(i).getCate_name(), ((TextView) section.findViewById(R.id.name)).getText().toString());
            assertEquals(expected.getSq_cate().get(i).getEj_cate().size(), ((GridView) section.findViewById(R.id.gridview)).getAdapter().getCount());
        }

        ListView list = activity.findViewById(R.id.listview);
        assertEquals(atys.size(), list.getAdapter().getCount());
        for (int i = 0; i < atys.size(); i++) {
            View row = row(list, i);
            assertEquals(atys.get(i).getTitle(), ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(atys.get(i).getPrice(), ((TextView) row.findViewById(R.id.price)).getText().toString());
        }

        // Glide keeps its load request in an ImageView's tag, so a Request tag on each promo image
        // shows that a load was started for it.
        for (int id : new int[]{R.id.ll_img1, R.id.ll_img2, R.id.ll_img3}) {
            assertTrue(((ImageView) activity.findViewById(id)).getTag() instanceof Request);
        }
        // The trade banner must show as many pages as the banner1 endpoint has entries.
        ViewPager pager = (ViewPager) ((Banner) activity.findViewById(R.id.banner03)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(get("banner1", null, null, Banner1Bean.class).getBanner().size(), pager.getAdapter().getCount());
    }

    @Test
    public void subCategoryOpensMallAndGoodsDetail() throws Exception {
        MainActivity activity = trade();
        GridView grid = ((LinearLayout) activity.findViewById(R.id.ll_cate)).getChildAt(0).findViewById(R.id.gridview);
        row(grid, 0).performClick();
        MallActivity mall = follow(activity);
        String cateId = mall.getIntent().getStringExtra("cate_id");
        // The first sub-category of the first section must open the mall with that sub-category's
        // cate_id.
        assertEquals(get("shangquan", null, null, ShangQuanBean.class).getSq_cate().get(0).getEj_cate().get(0).getCate_id(), cateId);

        List<ConvientChild3Bean.ListBean> goods = get("mall", "cate_id", cateId, ConvientChild3Bean.class).getList();
        ListView list = mall.findViewById(R.id.listview);
        // The last row is taken, so the whole list must have been built; goods must not be empty.
        View row = row(list, goods.size() - 1);
        assertEquals(goods.size(), list.getAdapter().getCount());
        assertEquals(goods.get(goods.size() - 1).getTitle(), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(goods.get(goods.size() - 1).getPrice(), ((TextView) row.findViewById(R.id.price)).getText().toString());

        row.performClick();
        ConvientDelActivity del = follow(mall);
        ConvientChild3Bean.ListBean item = goods.get(goods.size() - 1);
        // The goods screen takes its id under articleid, unlike the activity screen's article_id.
        assertEquals(item.getArticle_id(), del.getIntent().getStringExtra("articleid"));
        // The title is checked before assertDetail waits, so it must be on screen as soon as the
        // goods screen opens.
        assertEquals(item.getTitle(), text(del, R.id.title));
        assertDetail(get("convientdel", "article_id", item.getArticle_id(), ConvientDelBean.class).getBianmin_details(), del);
    }

    @Test
    public void activityRowOpensActivityDetail() throws Exception {
        MainActivity activity = trade();
        List<SQListBean.ListinfoBean> atys = get("shangquanaty", null, null, SQListBean.class).getListinfo();
        // Row 1 is used rather than row 0, so the id passed must come from the tapped row; at
        // least two activities are needed.
        row((ListView) activity.findViewById(R.id.listview), 1).performClick();
        AtyDelActivity del = follow(activity);
        assertEquals(atys.get(1).getArticle_id(), del.getIntent().getStringExtra("article_id"));
        // The activity detail comes from atydetail but has the same shape as the goods detail,
        // hence ConvientDelBean.
        assertDetail(get("atydetail", "article_id", atys.get(1).getArticle_id(), ConvientDelBean.class).getBianmin_details(), del);
    }

    @Test
    public void searchFindsActivitiesAndOpensDetail() throws Exception {
        MainActivity activity = trade();
        click(activity, R.id.search2);
        SearchActivity1 search = follow(activity);
        String keyword = "箱包";
        List<SQListBean.ListinfoBean> found = get("searchaty", "keyword", keyword, SQListBean.class).getListinfo();
        // The keyword must match fewer activities than the full list, so a screen that ignored the
        // keyword would fail the count check below.
        assertTrue(found.size() < get("shangquanaty", null, null, SQListBean.class).getListinfo().size());

        type(search, R.id.et_search, keyword);
        click(search, R.id.tv_search);
        ListView list = search.findViewById(R.id.listview);
        View row = row(list, 0);
        assertEquals(found.size(), list.getAdapter().getCount());
        assertEquals(found.get(0).getTitle(), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(found.get(0).getPrice(), ((TextView) row.findViewById(R.id.price)).getText().toString());

        row.performClick();
        AtyDelActivity del = follow(search);
        assertDetail(get("atydetail", "article_id", found.get(0).getArticle_id(), ConvientDelBean.class).getBianmin_details(), del);
    }

    @Test
    public void emptyKeywordToasts() {
        // Opens search without waiting for the tab's data, which this check does not need.
        MainActivity activity = start(MainActivity.class, null);
        click(activity, R.id.tab_trade);
        click(activity, R.id.search2);
        SearchActivity1 search = follow(activity);
        // Two spaces are refused like an empty keyword.
        type(search, R.id.et_search, "  ");
        click(search, R.id.tv_search);
        assertEquals("请输入关键字", toast());
    }

    @Test
    public void goodsDetailLeftBeforeItsAnswerDoesNotCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvientDelActivity.class).putExtra("articleid", "201");
        // The screen is created and destroyed before its request is answered; settle then lets the
        // answer in, and the test passes if nothing throws.
        Robolectric.buildActivity(ConvientDelActivity.class, intent).create().destroy(); // back before the answer
        settle(); // the answer arrives
    }

    @Test
    public void answersAfterTheAppClosedAreDropped() {
        closeBeforeAnswers(R.id.tab_trade);
    }
}
