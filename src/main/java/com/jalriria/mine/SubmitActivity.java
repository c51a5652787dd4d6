/*
 * Collects a listing's title, price, details, category and one photo, then posts them to the
 * release endpoint. Tapping the category image opens a dialog whose list is filled from the sort
 * endpoint; tapping a row stores its id in cate_id and shows its name in cate_2. Tapping the photo
 * asks for camera and storage permissions and opens the image selector. onActivityResult then
 * previews the first picked image, uploads it and keeps the returned server path in picurl. Submit
 * is sent only after cate_id and picurl are set, and on status 200 the activity returns result
 * code 666 and closes.
 */
package com.jalriria.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.Cate2Bean;
import com.jalriria.Bean.ImgUrlBean;
import com.jalriria.Bean.SubmitBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.MyUtils;
import com.jalriria.utils.PermissionSetting;
import com.jalriria.utils.RuntimeRationale;
import com.jalriria.utils.SpUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

public class SubmitActivity extends AppCompatActivity {

    private RelativeLayout back;
    private LinearLayout ll_submit;
    private EditText title, price, detail;
    private ImageView pic;
    private ImageView img_cate;
    private TextView cate_2;
    private ListView listview;
    /**
     * Server id of the chosen category; stays null until a row in the category dialog is tapped,
     * and submit will not send while it is null.
     */
    private String cate_id;

    // 图片
    private PermissionSetting mSetting;
    /**
     * Kept so the anonymous permission callbacks can hand this activity to AndPermission and
     * PermissionSetting.
     */
    private AppCompatActivity activity;
    /**
     * Paths returned by the image selector; only the first entry is previewed and uploaded.
     */
    private List<String> images;
    /**
     * Server path from the last successful upload; submit sends it as the photo param and refuses
     * to send while it is null or empty.
     */
    private String picurl;

    // 分类
    private AlertDialog dialog;
    private Window dialogWindow;

    // cate分类列表项
    private class ViewHolder {
        /**
         * Cached on each row view through setTag, so a recycled convertView skips findViewById.
         */
        TextView cate_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.distributeinformation);

        activity = this;
        // Builds the helper that shows the settings dialog when a permission has been permanently
        // denied.
        mSetting = new PermissionSetting(activity);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the listeners below are attached, because img_cate, pic and ll_submit
        // are null until init looks them up.
        init();

        // 分类选择
        img_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog and fetches the list again, replacing the dialog
                // field so CateAdapter's dismiss closes the latest one.
                dialog = MyUtils.createDialog(SubmitActivity.this, R.layout.cate2);
                // The window is read from MyUtils.dialogWindow straight after createDialog, so it
                // belongs to the dialog just created and its list view can be found.
                dialogWindow = MyUtils.dialogWindow;

                listview = (ListView) dialogWindow.findViewById(R.id.listview);

                // cate分类的数据拿出来
                OkHttpUtils.get()
                        .url(Api.baseUrl + Api.submitsort)
                        .build().execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Cate2Bean bean = gson.fromJson(response, Cate2Bean.class);
                        List<Cate2Bean.EjCateBean> data = bean.getEj_cate();
                        // Only a non-empty list gets an adapter; a null or empty list leaves the
                        // dialog with no rows.
                        if (data!= null && !data.isEmpty()){
                            listview.setAdapter(new CateAdapter(data));
                        }

                    }

                    // Errors are not reported, so the dialog stays open with an empty list.
                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
            }
        });

        // 图片选择器
        pic.setOnClickListener(new View.OnClickListener() {
            // The selector opens only from onGranted in requestPermission, once all three
            // permissions are granted.
            @Override
            public void onClick(View v) {

                // 请求权限
                requestPermission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });

        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means whitespace-only input counts as empty.
                String mTitle = title.getText().toString().trim();
                String mPrice = price.getText().toString().trim();
                String mDetail = detail.getText().toString().trim();
                // Text fields and category are checked before the photo. For example, a form with
                // a missing title gets the fill-all toast whatever the photo state, while a
                // complete form without an uploaded photo gets the upload-image toast.
                if (mTitle != null && !mTitle.equals("") && mPrice != null && !mPrice.equals("") && mDetail != null && !mDetail.equals("") && cate_id != null) {
                    if (picurl != null && !picurl.equals("")) {
                        // user_id is read from the "user" preferences, and "100" is sent when none
                        // is stored.
                        OkHttpUtils.post()
                                .url(Api.baseUrl + Api.release)
                                .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "100"))
                                .addParams("title", mTitle)
                                .addParams("cate_id", cate_id)
                                .addParams("details", mDetail)
                                .addParams("photo", picurl)
                                .addParams("price", mPrice)
                                .build().execute(new StringCallback() {

                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                SubmitBean bean = gson.fromJson(response, SubmitBean.class);
                                int status = bean.getStatus();
                                String msg = bean.getMsg();
                                // Both the toast and the close depend on a non-empty msg, so a 200
                                // response with an empty msg leaves the screen open.
                                if (msg != null && !msg.equals("")) {
                                    Toast.makeText(SubmitActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    if (status == 200) {
                                        // 666 is the result code the caller sees after a
                                        // successful release.
                                        setResult(666);
                                        finish();

                                    }
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(SubmitActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(SubmitActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SubmitActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    // 图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles selector results that ended with RESULT_OK; the picked paths arrive as a
        // serializable list under "outputList".
        if (resultCode == RESULT_OK && ImageSelectorActivity.REQUEST_IMAGE == requestCode) {
            images = (List<String>) data.getSerializableExtra("outputList");
            if (images != null && !images.isEmpty()) {
                Glide.with(this).load(images.get(0)).into(pic);

                final File file = new File(images.get(0));
                // A missing file stops here with a toast and leaves picurl unchanged.
                if (!file.exists()) {
                    Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The local path is used both as the form field name and as the file name of the
                // upload.
                OkHttpUtils.post()
                        .addFile(images.get(0), images.get(0), file)
                        .url(Api.baseUrl + Api.upload)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("发布", response);
                                Gson gson = new Gson();
                                ImgUrlBean bean = gson.fromJson(response, ImgUrlBean.class);
                                String photo = bean.getPhoto();
                                // picurl changes only when the response carries a non-empty photo;
                                // otherwise any earlier value stays.
                                if (photo != null && !photo.equals("")) {
                                    picurl = photo;

                                    Log.i("AAA", picurl);
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(SubmitActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Request permission.
     */
    private void requestPermission(String... permissions) {
        // RuntimeRationale handles the explanation step. On grant the selector starts, and its
        // result comes back through onActivityResult with ImageSelectorActivity.REQUEST_IMAGE.
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ImageSelectorActivity.start(SubmitActivity.this, 6, 2, true, false, false);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // A denial that is not permanent does nothing, so the user can tap again;
                        // a permanent one opens the settings dialog.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            mSetting.showSettingDialog(permissions);
                        }
                    }
                })
                .start();
    }

    // 初始化
    private void init() {
        // Must run after setContentView, since these lookups read the inflated layout.
        title = (EditText) findViewById(R.id.title);
        price = (EditText) findViewById(R.id.price);
        detail = (EditText) findViewById(R.id.detail);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        pic = (ImageView) findViewById(R.id.pic);
        img_cate = (ImageView) findViewById(R.id.img_cate);
        cate_2 = (TextView) findViewById(R.id.cate_2);
    }

    // cate分类
    private class CateAdapter extends BaseAdapter {

        /**
         * Rows parsed from the sort response; the adapter only reads the list.
         */
        private List<Cate2Bean.EjCateBean> dataList;

        public CateAdapter(List<Cate2Bean.EjCateBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise the holder is
            // taken from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SubmitActivity.this).inflate(R.layout.cate_list1_item, parent, false);
                holder = new ViewHolder();
                holder.cate_name = (TextView) convertView.findViewById(R.id.cate_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cate_name.setText(dataList.get(position).getCate_name());
            // The listener sits on the name text rather than the row and is replaced on every
            // bind, so a recycled view selects its current position.
            holder.cate_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Writes the choice straight into the activity's cate_id and cate_2, then
                    // closes the dialog held in the activity's field.
                    cate_id = dataList.get(position).getCate_id();
                    cate_2.setText(dataList.get(position).getCate_name());
                    dialog.dismiss();
                }
            });

            return convertView;
        }
    }

}
