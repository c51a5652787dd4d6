/*
 * Robolectric tests of MainActivity: its four tabs, the home banner, the hot title, the promo
 * images and the two-page category grid. Expected values come from the endpoints the app calls,
 * read through the base class get into the app's own beans, and each screen is waited on until its
 * answer shows.
 */
package com.jalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriria.Bean.Banner1Bean;
import com.jalriria.Bean.ShouyeBean;
import com.jalriria.utils.MyGridView;
import com.youth.banner.Banner;

import org.junit.Test;


/** The start (MainActivity, four tabs), banner and hot title, promos and category pages. */
public class StartTest extends AppTestBase {

    @Test
    public void startsOnHomeAndTabsSwitchAndLoad() throws Exception {
        // Read before start, as the title the home tab must end up showing.
        String hot = get("shouye", ShouyeBean.class).getJson_data().getRedian().getTitle();
        MainActivity activity = start(MainActivity.class, null);
        TextView homeMsg = activity.findViewById(R.id.msg);
        assertNotNull(homeMsg);

        // switched before Home's answers arrive: they must still find Home attached
        activity.findViewById(R.id.tab_trade).performClick();
        // Applies the tab switch at once, so Home's msg view is already out of the hierarchy while
        // its answers are pending; the kept homeMsg must still receive the hot title.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.findViewById(R.id.msg));
        waitFor(() -> homeMsg.getText().toString().equals(hot));
        LinearLayout cate = activity.findViewById(R.id.ll_cate);
        waitFor(() -> cate.getChildCount() > 0);

        click(activity, R.id.tab_convenient);
        MyGridView grid = activity.findViewById(R.id.gridview04);
        waitFor(() -> grid.getAdapter() != null);

        click(activity, R.id.tab_mine);
        assertNotNull(activity.findViewById(R.id.ll_exit));

        click(activity, R.id.tab_home);
        TextView msg = activity.findViewById(R.id.msg);
        waitFor(() -> msg.getText().toString().equals(hot));
    }

    @Test
    public void bannerSlidesAndTapOpensUrl() throws Exception {
        Banner1Bean expected = get("banner1", Banner1Bean.class);
        MainActivity activity = start(MainActivity.class, null);
        Banner banner = activity.findViewById(R.id.banner01);
        // The Banner's first child is its ViewPager, and one page is expected per banner entry.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(expected.getBanner().size(), pager.getAdapter().getCount());

        waitFor(() -> pager.getChildCount() > 0);
        // Tapping the first page must open that entry's url with ACTION_VIEW.
        pager.getChildAt(0).performClick();
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(expected.getBanner().get(0).getUrl(), intent.getDataString());

        // Advancing the main looper by 3.1 s must move auto-play from page 0 to page 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void hotTitlePromosAndTwoCategoryPages() throws Exception {
        ShouyeBean.JsonDataBean expected = get("shouye", ShouyeBean.class).getJson_data();
        MainActivity activity = start(MainActivity.class, null);
        TextView msg = activity.findViewById(R.id.msg);
        waitFor(() -> msg.getText().toString().equals(expected.getRedian().getTitle()));

        activity.findViewById(R.id.img).performClick();
        assertEquals(expected.getImg1().getUrl(), next(activity).getDataString());
        activity.findViewById(R.id.img2).performClick();
        assertEquals(expected.getImg2().getUrl(), next(activity).getDataString());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // More than 8 categories are needed so that page 1 gets the rest; with 11, page 0 holds 8
        // and page 1 holds 3.
        int total = expected.getZixun_cate().size();
        assertTrue(total > 8);
        assertEquals(8, pageGrid(pager, 0).getAdapter().getCount());

        View pot1 = activity.findViewById(R.id.pot1);
        View pot2 = activity.findViewById(R.id.pot2);
        pager.setCurrentItem(1, false);
        // Runs the pending page-change work that fills page 1 and swaps the dot drawables.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(total - 8, pageGrid(pager, 1).getAdapter().getCount());
        // On page 1, pot2 carries the pots drawable and pot1 carries pots2.
        assertEquals(R.drawable.pots, shadowOf(pot2.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pots2, shadowOf(pot1.getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeAnswersAfterTheAppClosedAreDropped() {
        closeBeforeAnswers(R.id.tab_home);
    }

    /**
     * Relies on getItem handing back the fragment already on screen; a fragment that was never
     * attached has no view, and getView() would be null.
     */
    private static GridView pageGrid(ViewPager pager, int page) {
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        return (GridView) adapter.getItem(page).getView().findViewById(R.id.gridview);
    }
}
