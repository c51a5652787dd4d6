/*
 * Drives the account screens in Robolectric against the stub server and checks each result against
 * what the server itself reports. The helpers learn expected values by querying the server
 * directly through get and login. They reach screens by clicking real controls and starting the
 * intents those clicks produce, then wait on the main looper for answers coming back from HTTP
 * threads. Each test begins signed out with a freshly seeded server, so a test needing a user
 * signs in through prefs or through LoginActivity.
 */
package com.jalriria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalriria.Bean.*;
import com.jalriria.login.LoginActivity;
import com.jalriria.main.LiveActivity;
import com.jalriria.mine.*;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.IntStream;

/** Login, exit, the Mine header and avatar, profile, new password, addresses, about and live. */
public class AccountTest extends AppTestBase {

    /**
     * A path not starting with http is resolved against the stub server, and a full URL is fetched
     * as given. It uses server.baseUrl() rather than Api.baseUrl, so it keeps working after a test
     * redirects the app.
     */
    private byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url.startsWith("http") ? url : server.baseUrl() + url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Gives the server's own sign-in answer for the test account, which is the expected message or
     * user for that password.
     */
    private LoginBean login(String password) throws Exception {
        return get("login?account=13800000000&password=" + password, LoginBean.class);
    }

    /**
     * The click idles the looper only once, and the server's answer arrives later from an HTTP
     * thread, so callers follow this with waitFor.
     */
    private static void signInAs(Activity login, String password) {
        type(login, R.id.account, "13800000000");
        type(login, R.id.password, password);
        click(login, R.id.login);
    }

    private static MainActivity mine() {
        return mine(start(MainActivity.class, null));
    }

    private static MainActivity mine(MainActivity main) {
        click(main, R.id.tab_mine);
        return main;
    }

    /** Signed out, Home's invoice tile opens LoginActivity(login=1). */
    private static LoginActivity loginFromInvoice() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.invoice);
        return follow(main);
    }

    private ProfileActivity profile() throws Exception {
        return profile("13800000000", "123456");
    }

    /** Signs in through the app, then Mine -> ll_mine -> ProfileActivity. */
    private ProfileActivity profile(String account, String password) throws Exception {
        LoginActivity login = loginFromInvoice();
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        click(login, R.id.login);
        // Finishing marks that the server accepted the password and the user was saved, so the
        // Mine tab opened next shows that user.
        waitFor(login::isFinishing);
        MainActivity main = mine();
        click(main, R.id.ll_mine);
        ProfileActivity profile = follow(main);
        // The expected nickname is the server's answer for the same account, so the check holds
        // for any seeded user.
        String nickname = get("login?account=" + account + "&password=" + password, LoginBean.class).getUser().getNickname();
        assertEquals(nickname, text(profile, R.id.nickname));
        return profile;
    }

    @Test
    public void loginChecksFieldsAndPasswordThenSavesUserAndReturns() throws Exception {
        // Three attempts on one screen. An empty password is refused before any request, a wrong
        // one shows the server's message and keeps the screen open, and the right one closes it.
        LoginActivity login = loginFromInvoice();
        type(login, R.id.account, "13800000000");
        click(login, R.id.login);
        assertEquals("账号和密码不能为空", toast());
        signInAs(login, "12345");
        String msg = login("12345").getMsg();
        waitFor(() -> msg.equals(toast()));
        assertFalse(login.isFinishing());

        signInAs(login, "123456");
        waitFor(login::isFinishing);
        // A null next intent means the sign-in closed the screen without starting another.
        assertNull(next(login));
        LoginBean.UserBean user = login("123456").getUser();
        SpUtils sp = SpUtils.getInstance("user");
        assertEquals(1, sp.getInt("userState", 0));
        // ReflectionHelpers reads the UserBean field named like each key, so these four names must
        // be both bean fields and pref keys. The account is stored from what was typed.
        for (String key : new String[]{"user_id", "nickname", "face", "jifen"}) {
            assertEquals(ReflectionHelpers.getField(user, key), sp.getString(key, null));
        }
        assertEquals("13800000000", sp.getString("account", null));
    }

    @Test
    public void exitSignsOutAndSigningInOpensHomeWithHeader() throws Exception {
        signIn();
        MainActivity main = mine();
        click(main, R.id.ll_exit);
        assertTrue(main.isFinishing());
        assertEquals(0, SpUtils.getInstance("user").getInt("userState", 1));
        LoginActivity login = follow(main);
        signInAs(login, "123456");
        waitFor(login::isFinishing);
        // Signing in from the exit path starts a new MainActivity, whose Mine header must show the
        // server's nickname.
        MainActivity home = mine(follow(login));
        assertEquals(login("123456").getUser().getNickname(), text(home, R.id.name));
    }

    /** AndPermission answers after its check thread. */
    private static MainActivity avatar(MainActivity main) {
        click(main, R.id.avator);
        // Polls until an activity is started: the permission bridge when permissions are missing,
        // or the picker when they are granted.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    @Test
    public void avatarWithPermissionsDeniedForGoodOffersSettings() {
        MainActivity main = avatar(mine());
        Activity bridge = follow(main);
        // Answering every requested permission with PERMISSION_DENIED by hand stands in for the
        // user refusing them all.
        ShadowActivity.PermissionsRequest asked = shadowOf(bridge).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The dialog appears later, so the test waits for it, and the message prefix identifies
        // PermissionSetting rather than RuntimeRationale.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("请在设置中允许以下权限"));
    }

    /** Grants the avatar's permissions and picks a new picture, whose upload is then on its way. */
    private File pickFace(MainActivity main) throws Exception {
        // Granting the permissions beforehand lets the avatar click open ImageSelectorActivity
        // directly, without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent pick = next(avatar(main));
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(main.getCacheDir(), "face.png");
        Files.write(png.toPath(), bytes("files/seed.png"));
        // Hands MainActivity the picker's answer: an outputList holding the one path of a real PNG
        // copied from the server's seed file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", new ArrayList<>(List.of(png.getPath()))));
        return png;
    }

    @Test
    public void avatarWithPermissionsPicksUploadsAndSavesNewFace() throws Exception {
        signIn();
        MainActivity main = mine();
        String oldFace = login("123456").getUser().getFace();
        File png = pickFace(main);
        // The toast only marks that the upload's answer has arrived; its text is not checked.
        waitFor(() -> toast() != null);
        // The new face must differ from the old one, be stored in prefs, and serve exactly the
        // uploaded bytes.
        String face = login("123456").getUser().getFace();
        assertNotEquals(oldFace, face);
        assertEquals(face, SpUtils.getInstance("user").getString("face", null));
        assertArrayEquals(Files.readAllBytes(png.toPath()), bytes(face));
    }

    @Test
    public void avatarAnswerAfterTheAppClosedStillSavesTheFace() throws Exception {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pickFace(mine(main.get()));
        // Destroying MainActivity while the upload is still out checks that the answer is saved to
        // prefs anyway. settle then waits for the request and runs its callback.
        main.destroy();
        settle();
        assertEquals(login("123456").getUser().getFace(), SpUtils.getInstance("user").getString("face", null));
    }

    @Test
    public void newPasswordNeedsTheSentCodeAndThenSignsIn() throws Exception {
        ProfileActivity profile = profile();
        click(profile, R.id.ll_pwd);
        RevisePwdActivity revise = follow(profile);
        assertEquals("13800000000", text(revise, R.id.number));
        // the code reaches the phone only; the server judges it
        waitFor(() -> server.sentSms("13800000000") != null);
        // Appending a digit makes the code wrong. The screen still moves on to RePwdActivity, and
        // the refusal only comes at submit.
        String code = server.sentSms("13800000000");
        type(revise, R.id.sms, code + "1");
        click(revise, R.id.login);
        RePwdActivity wrong = follow(revise);
        type(wrong, R.id.password, "abc789");
        click(wrong, R.id.submit);
        waitFor(() -> "验证码不正确".equals(toast()));
        assertFalse(wrong.isFinishing());

        // The same RevisePwdActivity is used again with the right code, and following it opens a
        // fresh RePwdActivity.
        type(revise, R.id.sms, code);
        click(revise, R.id.login);
        RePwdActivity rePwd = follow(revise);
        type(rePwd, R.id.password, "abc789");
        click(rePwd, R.id.submit);
        waitFor(rePwd::isFinishing);
        MainActivity main = mine();
        click(main, R.id.ll_exit);
        LoginActivity login = follow(main);
        // Signing in with abc789 succeeds only if the server stored the new password.
        signInAs(login, "abc789");
        waitFor(login::isFinishing);
    }

    /** Shows the list again; waits until it shows the server's addresses of user 136. */
    private List<ReceiveListBean.AddrListBean> shows(ReceiveAddressActivity page) throws Exception {
        // Pausing and resuming through the instrumentation replays a return to the page, so it
        // asks for its list again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        var expected = get("collectlist?user_id=136", ReceiveListBean.class).getAddr_list();
        ListView list = page.findViewById(R.id.listview);
        // Rows come from getView with a null convertView, so each one is freshly built. The wait
        // ends when the row addresses equal the server's list in order.
        waitFor(() -> list.getAdapter() != null && IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> text(list.getAdapter().getView(i, null, list), R.id.address)).toList()
                .equals(expected.stream().map(a -> a.getAddr()).toList()));
        return expected;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signed in as 136 (not the 135 that the screens once sent): its own addresses. */
    @Test
    public void addressesOfTheSignedInUserChooseEditAddAndDelete() throws Exception {
        // Account 13900000000 with password 654321 signs in as user 136, whose addresses shows
        // reads from the server.
        ProfileActivity profile = profile("13900000000", "654321");
        click(profile, R.id.ll_address);
        ReceiveAddressActivity page = follow(profile);
        ListView list = page.findViewById(R.id.listview);
        var seeded = shows(page);
        row(list, 0).performClick();
        // Tapping a row stores its addr_id in the receive prefs as the chosen address.
        assertEquals(seeded.get(0).getAddr_id(), SpUtils.getInstance("receive").getString("addr_id", null));

        row(list, 0).findViewById(R.id.edit).performClick();
        UpdateReceiveActivity edit = follow(page);
        assertEquals(seeded.get(0).getName(), text(edit, R.id.name));
        type(edit, R.id.addr, "新路");
        type(edit, R.id.num, "8号");
        click(edit, R.id.ll_add);
        waitFor(() -> "修改成功".equals(toast()));
        // The edit saves street and number joined, so 新路 and 8号 come back as one address.
        assertEquals("新路8号", shows(page).get(0).getAddr());

        click(page, R.id.newreceive);
        NewReceiveActivity add = follow(page);
        type(add, R.id.name, "老王");
        type(add, R.id.addr, "东街");
        type(add, R.id.num, "3号");
        click(add, R.id.ll_add);
        waitFor(add::isFinishing);
        // The new address is listed after the seeded one, at index 1.
        assertEquals("东街3号", shows(page).get(1).getAddr());

        row(list, 0).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("东街3号", shows(page).get(0).getAddr());
        // the edited address is gone now: the server's refusal is shown; a failed request is told too
        click(edit, R.id.ll_add);
        waitFor(() -> "地址不存在".equals(toast()));
        // Under this base the stub server's requests fail, so the same save reaches the
        // network-failure branch.
        Api.baseUrl = server.baseUrl() + "down/";
        click(edit, R.id.ll_add);
        waitFor(() -> "网络请求失败".equals(toast()));
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        MainActivity main = mine();
        click(main, R.id.ll_about);
        AboutMeActivity about = follow(main);
        // The version text only has to end with the installed versionName; whatever comes before
        // it is not checked.
        assertEquals(about.getString(R.string.app_name), text(about, R.id.name));
        assertTrue(text(about, R.id.version).endsWith(about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName));
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void liveShowsItsLayout() {
        ViewGroup root = (ViewGroup) shadowOf(start(LiveActivity.class, null)).getContentView();
        // The placeholder text must be the content root's second child, so reordering the layout
        // breaks this check.
        assertEquals("暂无直播", ((TextView) root.getChildAt(1)).getText().toString());
    }
}
