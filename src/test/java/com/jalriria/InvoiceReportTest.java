/*
 * Robolectric tests of the invoice and report screens opened from home tiles. Invoice tests cover
 * the sign-in gate, the captcha held by the Code singleton, input checks, a failed and then a
 * successful submit, and the query that opens the invoice list. Report tests read the server's
 * reportlist directly and compare it with the rows shown, then post through the dialog kept in
 * MyUtils.dialogWindow, choosing images in the image selector and checking that the server stores
 * the same bytes. Api.baseUrl is static, so the failure test points it at a down/ path and
 * restores it before continuing.
 */
package com.jalriria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalriria.Bean.ReportListBean;
import com.jalriria.login.LoginActivity;
import com.jalriria.main.Invoice2Activity;
import com.jalriria.main.InvoiceInActivity;
import com.jalriria.main.ReportActivity;
import com.jalriria.utils.Api;
import com.jalriria.utils.Code;
import com.jalriria.utils.SpUtils;
import com.jalriria.utils.MyUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Invoice gate, invoice entry, query and scan, and reports. */
public class InvoiceReportTest extends AppTestBase {

    /**
     * Returns raw bytes so uploaded images can be compared with the seed image byte for byte.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private ReportListBean reports() throws Exception {
        // Reads the report list straight from the server, independent of the screen under test.
        return new Gson().fromJson(new String(fetch(server.baseUrl() + "reportlist"), "UTF-8"), ReportListBean.class);
    }

    private static <T extends Activity> T fromHome(int tile) {
        MainActivity main = start(MainActivity.class, null);
        click(main, tile);
        return follow(main);
    }

    @Test
    public void invoiceTileNeedsSignIn() {
        Activity login = fromHome(R.id.invoice);
        assertEquals(LoginActivity.class, login.getClass());
        // The login screen learns where it was opened from: 1 on the invoice route, while the
        // report route passes 2.
        assertEquals(1, login.getIntent().getIntExtra("login", 0));
        signIn();
        assertEquals(InvoiceInActivity.class, fromHome(R.id.invoice).getClass());
    }

    @Test
    public void invoiceDateCaptchaSubmitAndQuery() {
        signIn();
        InvoiceInActivity a = fromHome(R.id.invoice);
        type(a, R.id.phone, "13800000000");
        click(a, R.id.submit1);
        // A phone with no invoices gets this toast instead of the list. The answer is
        // asynchronous, hence the wait.
        waitFor(() -> "你没有中奖信息".equals(toast()));

        click(a, R.id.et_data);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 is shown as the twelfth month.
        picker.updateDate(2026, 11, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("2026年12月17日", text(a, R.id.et_data));

        String shown = Code.getInstance().getCode();
        click(a, R.id.iv_showCode);
        // Tapping the captcha image must replace the code with a new one.
        assertNotEquals(shown, Code.getInstance().getCode());
        shown = Code.getInstance().getCode();
        String[] values = {"113001900222", "00054321", "88", "13800000000", "130600199202021234"};
        int[] ids = {R.id.et_code, R.id.et_number, R.id.et_money, R.id.et_mobile, R.id.et_id_card};
        // values and ids are index-aligned: invoice code, number, amount, mobile and ID card.
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], values[i]);
        }
        type(a, R.id.et_sms, shown);
        // Api.baseUrl is static, so this base makes the submit fail. It is restored right after,
        // or later requests would keep failing.
        Api.baseUrl = server.baseUrl() + "down/";
        click(a, R.id.btn_submit);
        waitFor(() -> "网络请求失败".equals(toast()));
        Api.baseUrl = server.baseUrl();
        click(a, R.id.btn_submit);
        waitFor(() -> "提交成功".equals(toast()));
        // Both strings being empty after joining means the code and captcha fields were both
        // cleared after the successful submit.
        assertEquals("", text(a, R.id.et_code) + text(a, R.id.et_sms));
        // The success also makes a new captcha, so the old one cannot be reused.
        assertNotEquals(shown, Code.getInstance().getCode());

        click(a, R.id.submit1);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Invoice2Activity list = follow(a);
        View row = row((ListView) list.findViewById(R.id.listview), 0);
        // Row fields are read in the same order as values, so each position compares with the
        // value typed into the matching field.
        int[] rowIds = {R.id.daima, R.id.number, R.id.price, R.id.phone, R.id.idcard};
        for (int i = 0; i < rowIds.length; i++) {
            assertEquals(values[i], ((TextView) row.findViewById(rowIds[i])).getText().toString());
        }
        // The picked date comes back from the server in dashed form.
        assertEquals("2026-12-17", ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void invoiceQueryByPhone() {
        signIn();
        // Overwrites the saved user after signIn, so queries run for user 136, whose invoice is
        // tied to the second phone.
        SpUtils.getInstance("user").save("user_id", "136");
        InvoiceInActivity a = fromHome(R.id.invoice);
        type(a, R.id.phone, "13800000000");
        click(a, R.id.submit1);
        waitFor(() -> "你没有中奖信息".equals(toast()));
        type(a, R.id.phone, "13900000000");
        click(a, R.id.submit1);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        View row = row((ListView) ((Activity) follow(a)).findViewById(R.id.listview), 0);
        assertEquals("00012345", ((TextView) row.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void invoiceChecks() {
        signIn();
        InvoiceInActivity a = fromHome(R.id.invoice);
        type(a, R.id.et_sms, "wrong!");
        click(a, R.id.btn_submit);
        assertEquals("验证码不正确", toast());
        // The upper-cased code passes, so the captcha check ignores case. The submit then stops at
        // the missing fields.
        type(a, R.id.et_sms, Code.getInstance().getCode().toUpperCase());
        click(a, R.id.btn_submit);
        assertEquals("请填写完整信息", toast());
        // Querying with an empty phone hits the same completeness check.
        click(a, R.id.submit1);
        assertEquals("请填写完整信息", toast());
    }

    @Test
    public void scanTextIsToasted() {
        signIn();
        InvoiceInActivity a = fromHome(R.id.invoice);
        click(a, R.id.saomiao);
        Activity scan = follow(a);
        // The scan screen's root holds a text field as child 0 and a button as child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) root.getChildAt(0)).setText("6901234567892");
        root.getChildAt(1).performClick();
        assertEquals("6901234567892", toast());
    }

    @Test
    public void reportListAndSignedOutSubmit() throws Exception {
        ReportListBean.ListBean first = reports().getList().get(0);
        ReportActivity r = fromHome(R.id.report);
        View row = row((ListView) r.findViewById(R.id.listview), 0);
        assertEquals(first.getUserinfo().getNickname(), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("回复（" + first.getHuifu_num() + "）", ((TextView) row.findViewById(R.id.reply)).getText().toString());
        assertEquals(first.getDetails(), ((TextView) row.findViewById(R.id.detail)).getText().toString());
        // The first report has two photos, so only the first two image views get a load request
        // tag.
        assertEquals(2, first.getPhoto().split(",").length);
        assertNotNull(row.findViewById(R.id.img).getTag());
        assertNotNull(row.findViewById(R.id.pics2).getTag());
        assertNull(row.findViewById(R.id.pics3).getTag());
        ListView list = r.findViewById(R.id.listview);
        // Row 0's view is reused for position 1, and its second image tag must be cleared, so a
        // recycled row carries no stale picture.
        assertNull(list.getAdapter().getView(1, row, list).findViewById(R.id.pics2).getTag());

        click(r, R.id.submit);
        Activity login = follow(r);
        assertEquals(LoginActivity.class, login.getClass());
        // Submitting while signed out sends the user to login with route 2.
        assertEquals(2, login.getIntent().getIntExtra("login", 0));
    }

    private static ReportActivity openDialog() {
        signIn();
        ReportActivity r = fromHome(R.id.report);
        click(r, R.id.submit);
        return r;
    }

    @Test
    public void reportWithPictureIsUploadedAndListed() throws Exception {
        // Two copies of the server's seed image are placed where the image selector lists
        // pictures.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        byte[] png = fetch(server.baseUrl() + "files/seed.png");
        Files.write(new File(dir, "a.png").toPath(), png);
        Files.write(new File(dir, "b.png").toPath(), png);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportActivity r = openDialog();
        GridView grid = MyUtils.dialogWindow.findViewById(R.id.gv_img);
        // The grid's last cell is the add cell, and clicking it starts the selector.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        assertEquals(66, shadowOf(r).peekNextStartedActivityForResult().requestCode);
        Intent request = shadowOf(r).peekNextStartedActivityForResult().intent;
        ImageSelectorActivity selector = follow(r);
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(1);
        files.performItemClick(row(files, 0), 0, 0);
        files.performItemClick(row(files, 1), 1, 1);
        root.getChildAt(0).performClick();
        // Robolectric does not send activity results back by itself, so the selector's result
        // intent is passed to the report screen by hand.
        shadowOf(r).receiveResult(request, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // The grid holds three cells: two pictures plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());

        ((TextView) MyUtils.dialogWindow.findViewById(R.id.del)).setText("路口红绿灯坏了");
        MyUtils.dialogWindow.findViewById(R.id.submit).performClick();
        waitFor(() -> "评论成功".equals(toast()));
        click(r, R.id.submit);
        // Reopening the dialog after a successful post shows only the add cell, so the chosen
        // pictures were cleared.
        assertEquals(1, ((GridView) MyUtils.dialogWindow.findViewById(R.id.gv_img)).getAdapter().getCount());
        ReportListBean.ListBean added = reports().getList().get(0);
        assertEquals("路口红绿灯坏了", added.getDetails());
        String[] urls = added.getPhoto().split(",");
        assertEquals(2, urls.length);
        for (String url : urls) {
            // Each stored URL must serve exactly the bytes that were uploaded.
            assertArrayEquals(png, fetch(url));
        }
        View row = row((ListView) fromHome(R.id.report).findViewById(R.id.listview), 0);
        assertEquals("路口红绿灯坏了", ((TextView) row.findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void reportNeedsTextAndPicture() {
        openDialog();
        MyUtils.dialogWindow.findViewById(R.id.submit).performClick();
        assertEquals("请填写信息", toast());
        ((TextView) MyUtils.dialogWindow.findViewById(R.id.del)).setText("路灯");
        MyUtils.dialogWindow.findViewById(R.id.submit).performClick();
        // Text is checked before pictures, so text alone still fails on the missing picture.
        assertEquals("请选择上传图片", toast());
    }
}
