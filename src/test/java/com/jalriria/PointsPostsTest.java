/*
 * Robolectric tests that open screens from the Mine tab and compare what they show with what the
 * server at server.baseUrl() answers to the same requests. The helpers get, list and at read that
 * JSON directly. The helper mine signs in, stores a user id, opens MainActivity, switches to Mine
 * and follows the screen that the chosen item starts. Users 135 and 136 are used, with 136 as the
 * user who has never signed in and as the owner of the posts to delete. Several tests change
 * server state by signing, deleting or publishing, so each reads its expected values at a chosen
 * moment: counts before the action, totals after it.
 */
package com.jalriria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriria.main.DetailsActivity;
import com.jalriria.mine.MySubmitActivity;
import com.jalriria.mine.SignActivity;
import com.jalriria.utils.SpUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Daily sign-in, points, posts and likes: from the Mine tab. */
public class PointsPostsTest extends AppTestBase {

    /**
     * Reads the whole response body as UTF-8 and parses it; a body that is not a JSON object makes
     * getAsJsonObject throw, which fails the test.
     */
    private JsonObject get(String query) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Appends its own query, so endpoint must not carry one; the rows are read for user 135, the
     * same id mine uses by default.
     */
    private JsonArray list(String endpoint, String key) throws Exception {
        return get(endpoint + "?user_id=135").getAsJsonArray(key);
    }

    /**
     * Throws if row i is missing, so callers rely on the server returning at least i + 1 rows.
     */
    private static String at(JsonArray rows, int i, String key) {
        return rows.get(i).getAsJsonObject().get(key).getAsString();
    }

    /**
     * Logs in with the fixed account and returns its jifen as the server currently holds it, the
     * total the screens are checked against after signing.
     */
    private String points() throws Exception {
        return get("login?account=13800000000&password=123456").getAsJsonObject("user").get("jifen").getAsString();
    }

    private static <T extends Activity> T mine(int id) {
        return mine(id, "135");
    }

    /**
     * The id is saved after signIn and before MainActivity starts, so it is in place before any
     * screen of the app is created; follow then returns the activity that clicking item id
     * started.
     */
    private static <T extends Activity> T mine(int id, String userId) {
        signIn();
        SpUtils.getInstance("user").save("user_id", userId);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_mine);
        click(main, id);
        return follow(main);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    /**
     * The toast appears only after the server answers, so waitFor polls for it instead of reading
     * it right after the click; passing the refusal text lets the same helper check a second
     * attempt.
     */
    private static void sign(SignActivity activity, String expectedToast) {
        click(activity, R.id.tv_sign);
        waitFor(() -> expectedToast.equals(toast()));
    }

    /** Day numbers marked on the month page shown (7 per row); null before layout. */
    private static Set<String> marked(ViewPager pager) {
        // A ViewPager keeps the current page and its neighbours as children; the page whose left
        // edge equals the scroll offset is the one in view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Before layout the width, every left edge and the scroll offset are all 0, so every
            // page would match; the width check keeps the result null until the pager is laid out.
            if (pager.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                Set<String> out = new HashSet<>();
                // Each child of a page is a row of 7 day cells, so cell n sits at row n / 7 and
                // column n % 7; n = 9 is row 1, column 2. A selected cell is a marked day.
                for (int n = 0; n < page.getChildCount() * 7; n++) {
                    TextView day = (TextView) ((ViewGroup) page.getChildAt(n / 7)).getChildAt(n % 7);
                    if (day.isSelected()) {
                        out.add(day.getText().toString());
                    }
                }
                return out;
            }
        }
        return null;
    }

    /**
     * Keeps one month's dates and turns each into the day number the calendar prints. With
     * yearMonth "2018-03-", "2018-03-05" passes the filter, and substring(8) gives "05", which is
     * parsed to 5. Dates must be in yyyy-MM-dd form, and repeated days collapse in the set.
     */
    private static Set<String> days(JsonArray days, String yearMonth) {
        return days.asList().stream().map(d -> d.getAsJsonObject().get("date").getAsString()).filter(d -> d.startsWith(yearMonth))
                .map(d -> String.valueOf(Integer.parseInt(d.substring(8)))).collect(Collectors.toSet());
    }

    @Test
    public void signShowsPointsAndCalendarAndSignsToday() throws Exception {
        // The screen's first points text comes from this stored value, which is why 积分70 is
        // expected rather than the server's total.
        SpUtils.getInstance("user").save("jifen", "70");
        SignActivity activity = mine(R.id.sign);
        assertEquals("积分70", text(activity, R.id.jifen));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added for the header; March shows as 3月.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(activity, R.id.current_time));

        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.calendar)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && marked(pager) != null);
        // Page 0 of the calendar pager is February 2018. A page index is year * 12 + zero-based
        // month - month0, so February 2018 gives 0, and March 2024 gives 24290 - 24217 = 73.
        int month0 = 2018 * 12 + 1;
        assertEquals(now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - month0, pager.getCurrentItem());
        JsonArray days = list("signlist", "qd_date_logs");

        // to the first signed day's month: the header follows, its days marked
        String first = at(days, 0, "date");
        // The date string has a one-based month, hence month - 1 in the index: "2018-03-05" gives
        // 24216 + 3 - 1 - 24217 = 1.
        int year = Integer.parseInt(first.substring(0, 4));
        int month = Integer.parseInt(first.substring(5, 7));
        // false jumps without a scroll animation; the new page still has to be laid out, hence the
        // wait that follows.
        pager.setCurrentItem(year * 12 + month - 1 - month0, false);
        waitFor(() -> marked(pager) != null);
        assertEquals(year + "年" + month + "月", text(activity, R.id.current_time));
        // first.substring(0, 8) is the yyyy-MM- prefix, so only that month's signed days are
        // expected to be marked.
        assertEquals(days(days, first.substring(0, 8)), marked(pager));

        sign(activity, "签到成功");
        // After signing, the text must match the total the server now reports, not the stored 70.
        assertEquals("积分" + points(), text(activity, R.id.jifen));
    }

    @Test
    public void neverSignedShowsCalendarAndSigningTwiceIsRefused() {
        // User 136 has no sign-in records, so the month in view has an empty marked set; the
        // second tap on the same day must get the refusal toast.
        SignActivity activity = mine(R.id.sign, "136");
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.calendar)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && marked(pager) != null);
        assertEquals(Set.of(), marked(pager));
        sign(activity, "签到成功");
        sign(activity, "今日已签到,不可重复签到");
    }

    @Test
    public void integralShowsPointsSavedBySignIn() throws Exception {
        // Read before signing so that the difference below is what this sign-in added; 70 before
        // and 75 after expects 今日积分：5.
        long before = Long.parseLong(points());
        sign(mine(R.id.sign), "签到成功");
        String total = points();
        Activity integral = mine(R.id.ll_integral);
        assertEquals("总积分：" + total, text(integral, R.id.jifen));
        assertEquals("今日积分：" + (Long.parseLong(total) - before), text(integral, R.id.jifentoday));
    }

    @Test
    public void myPostsListAndDelete() throws Exception {
        // First checks that the submit control on MainActivity itself starts MySubmitActivity;
        // next only inspects the intent that was started.
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.submit);
        assertEquals(MySubmitActivity.class.getName(), next(main).getComponent().getClassName());

        // Read before the screen opens, so the expected order and count are the state before any
        // delete; at least three posts are needed, since post 2 is read at the end.
        JsonArray posts = get("releaselist?user_id=136").getAsJsonArray("list");
        MySubmitActivity mySubmit = mine(R.id.ll_submit, "136");
        waitFor(() -> mySubmit.findViewById(R.id.listview) != null);
        ListView listView = mySubmit.findViewById(R.id.listview);
        View first = row(listView, 0), second = row(listView, 1);
        assertEquals(at(posts, 0, "title"), name(first));
        assertEquals(posts.size(), listView.getAdapter().getCount());

        // two deletes before either answer is shown: each takes its own row away
        first.findViewById(R.id.del).performClick();
        // Makes sure the server has done the first delete before the second is tapped; serverHolds
        // only sleeps, so it runs none of the app's work in between.
        serverHolds(posts.size() - 1);
        second.findViewById(R.id.del).performClick();
        serverHolds(posts.size() - 2);
        waitFor(() -> listView.getAdapter().getCount() == posts.size() - 2);
        // With posts 0 and 1 gone, post 2 must head the list; a delete that acted on a shifted
        // position would leave a different title here.
        assertEquals(at(posts, 2, "title"), name(row(listView, 0)));
    }

    /**
     * Polls user 136's post list every 10 ms until it has the given size, failing after 500 tries,
     * about 5 seconds.
     */
    private void serverHolds(int posts) throws Exception {
        for (int i = 0; get("releaselist?user_id=136").getAsJsonArray("list").size() != posts; i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
        }
    }

    /**
     * Fills only title, price and detail; the category and photo are left to the caller, which the
     * field-check test relies on.
     */
    private static Activity submitScreen(MySubmitActivity mySubmit) {
        click(mySubmit, R.id.publish);
        Activity submit = follow(mySubmit);
        type(submit, R.id.title, "二手自行车");
        type(submit, R.id.price, "120");
        type(submit, R.id.detail, "八成新");
        return submit;
    }

    @Test
    public void publishPostShowsInMyPosts() throws Exception {
        MySubmitActivity mySubmit = mine(R.id.ll_submit);
        Activity submit = submitScreen(mySubmit);
        // The dialog's first row must set the second-level name to the first ej_cate entry that
        // submitsort returns.
        click(submit, R.id.img_cate);
        ListView cates = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        row(cates, 0).findViewById(R.id.cate_name).performClick();
        assertEquals(at(get("submitsort").getAsJsonArray("ej_cate"), 0, "cate_name"), text(submit, R.id.cate_2));

        // photo: permissions, the image selector (66), the picked file uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are granted beforehand so that tapping pic gets as far as starting the image
        // selector.
        click(submit, R.id.pic);
        waitFor(() -> ImageSelectorActivity.class.getName().equals(
                shadowOf(submit).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // Takes the started intent off the queue so that its request code can be checked and its
        // intent answered below.
        var selector = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(66, selector.requestCode);
        // Files.copy refuses an existing target, so bike.png must not already be in the cache
        // directory; its file name reappears in the stored photo URL checked at the end.
        File file = new File(submit.getCacheDir(), "bike.png");
        Files.copy(new URL(server.baseUrl() + "files/seed.png").openStream(), file.toPath());
        shadowOf(submit).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(List.of(file.getPath()))));
        // Waits until the app writes under the log tag 发布, taken as the sign that the picked photo
        // has been handled before submitting.
        waitFor(() -> !ShadowLog.getLogsForTag("发布").isEmpty());

        click(submit, R.id.ll_submit);
        waitFor(submit::isFinishing);
        // The finishing result 666 is what makes MySubmitActivity reload.
        assertEquals(666, shadowOf(submit).getResultCode());

        // 666 reloads the list, newest first
        JsonArray posts = list("releaselist", "list");
        // The finished screen's result is handed to MySubmitActivity here by hand, with the same
        // code.
        shadowOf(mySubmit).receiveResult(submit.getIntent(), 666, null);
        waitFor(() -> ((ListView) mySubmit.findViewById(R.id.listview)).getAdapter().getCount() == posts.size());
        assertEquals("二手自行车", name(row(mySubmit.findViewById(R.id.listview), 0)));
        // The newest post carries the uploaded file's name in its photo URL.
        assertTrue(at(posts, 0, "photo").endsWith("/files/bike.png"));
    }

    @Test
    public void releaseChecksFieldsAndCategoryThenPhoto() {
        Activity submit = submitScreen(mine(R.id.ll_submit));
        // A detail of a single space is refused like an empty one, so blank input counts as
        // missing.
        type(submit, R.id.detail, " ");
        click(submit, R.id.ll_submit);
        assertEquals("请填写完整信息", toast());
        type(submit, R.id.detail, "八成新");
        // Filled fields without a category still give the same toast; once a category is chosen,
        // the missing photo is reported instead, which fixes the order of the checks.
        click(submit, R.id.ll_submit);
        assertEquals("请填写完整信息", toast());
        click(submit, R.id.img_cate);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 0).findViewById(R.id.cate_name).performClick();
        click(submit, R.id.ll_submit);
        assertEquals("请上传图片", toast());
    }

    @Test
    public void likesListLikedArticlesAndOpenDetails() throws Exception {
        // Read as user 135, the default of mine, before the screen opens.
        JsonArray likes = list("likelist", "list");
        Activity activity = mine(R.id.ll_like);
        ListView listView = activity.findViewById(R.id.listview);
        View row = row(listView, 0);
        assertEquals(likes.size(), listView.getAdapter().getCount());
        assertEquals(at(likes, 0, "title"), name(row));
        // ll_into on a row opens the details screen and passes that row's article_id as a string
        // extra.
        row.findViewById(R.id.ll_into).performClick();
        Intent details = next(activity);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(at(likes, 0, "article_id"), details.getStringExtra("article_id"));
    }
}
