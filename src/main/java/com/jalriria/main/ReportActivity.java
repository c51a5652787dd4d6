/*
 * Lists existing reports from the server and lets a logged-in user file a new one with text and
 * pictures. onCreate loads the list through getData. It makes the submit button open LoginActivity
 * when the stored userState is 0, or otherwise open a dialog with a text box and a picture grid.
 * Picking pictures goes from a grid click to requestPermission, then to ImageSelectorActivity,
 * then to onActivityResult, which appends paths to the images list shared by the activity and
 * ImgGridAdapter. Submitting makes two chained requests: the files are uploaded to Api.upload,
 * then the returned photo URLs, joined with commas, are posted with the text and user id to
 * Api.reportadd.
 */
package com.jalriria.main;

import android.Manifest;
import android.content.Context;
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
import android.widget.AdapterView;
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
import com.jalriria.Bean.MultiPicBean;
import com.jalriria.Bean.ReportListBean;
import com.jalriria.R;
import com.jalriria.login.LoginActivity;
import com.jalriria.utils.Api;
import com.jalriria.utils.MyGridView;
import com.jalriria.utils.MyUtils;
import com.jalriria.utils.PermissionSetting;
import com.jalriria.utils.RuntimeRationale;
import com.jalriria.utils.SpUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppCompatActivity {
    private RelativeLayout back;
    private LinearLayout report;
    private ListView listview;
    private MyGridView gridView;
    /**
     * Holds the local paths of the chosen pictures. The same list object is handed to
     * ImgGridAdapter, so additions show up after notifyDataSetChanged. The list survives closing
     * the dialog and is cleared only when a report is sent successfully.
     */
    private List<String> images = new ArrayList<>();
    private ImgGridAdapter imgAdapter;
    /**
     * Holds the comma-joined URLs returned by the upload step. It is rebuilt from empty on each
     * successful upload and then sent as the photo parameter.
     */
    private String imgurl2 = "";
    private PermissionSetting mSetting;
    /**
     * Set to this in onCreate and passed to PermissionSetting and to AndPermission's always-denied
     * check.
     */
    private AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        activity = this;
        mSetting = new PermissionSetting(activity);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        report = (LinearLayout) findViewById(R.id.submit);
        listview = (ListView) findViewById(R.id.listview);
        getData();
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userState is read from the "user" preferences on every click rather than once,
                // so a change to the stored state takes effect without recreating the screen.
                int userState = SpUtils.getInstance("user").getInt("userState", 0);
                if (userState == 0) {
                    // not logged in: go to the login screen
                    Intent intent = new Intent(ReportActivity.this, LoginActivity.class);
                    intent.putExtra("login", 2);
                    startActivity(intent);
                } else {
                    AlertDialog dialog = MyUtils.createDialog(ReportActivity.this, R.layout.comment_details);
                    // The grid, the text box and the submit button are all looked up in the window
                    // held by MyUtils.dialogWindow, which is read immediately after createDialog
                    // returns.
                    Window dialogWindow = MyUtils.dialogWindow;
                    gridView = (MyGridView) dialogWindow.findViewById(R.id.gv_img);
//			初始化imgAdapter
                    gridView.setFocusable(false);
                    // A new adapter is made each time the dialog opens, but it wraps the same
                    // images list. Pictures picked in an earlier dialog that was never sent
                    // therefore still appear.
                    imgAdapter = new ImgGridAdapter(dialogWindow.getContext(), images);
                    gridView.setAdapter(imgAdapter);
                    // initData needs gridView and imgAdapter assigned first, because its listener
                    // compares the tapped position against imgAdapter's count.
                    initData();
                    EditText editText = (EditText) dialogWindow.findViewById(R.id.del);
                    LinearLayout submit = (LinearLayout) dialogWindow.findViewById(R.id.submit);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in a fixed order: the text must be non-empty, at least
                            // one picture must be chosen, and every path must still exist. Any
                            // failure shows a toast and returns before a request is sent.
                            final String et_text = editText.getText().toString().trim();
                            if (et_text == null || et_text.equals("")) {
                                Toast.makeText(ReportActivity.this, "请填写信息", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (images.size() == 0) {
                                Toast.makeText(ReportActivity.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            PostFormBuilder postFormBuilder = OkHttpUtils.post();
                            postFormBuilder.url(Api.baseUrl + Api.upload);
                            for (int i = 0; i < images.size(); i++) {
                                File file = new File(images.get(i));
                                // A missing file aborts the whole submission. Parts already added
                                // to this builder are dropped along with it.
                                if (!file.exists()) {
                                    Toast.makeText(ReportActivity.this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Each file part uses its local path as both the form field name
                                // and the file name.
                                postFormBuilder.addFile(images.get(i), images.get(i), file);
                            }
                            // The report is posted only from inside the upload callback, because
                            // it needs the URLs that the upload returns.
                            postFormBuilder.build().execute(new StringCallback() {
                                @Override
                                public void onResponse(String response) {
                                    Log.i("上传", response);
                                    Gson gson = new Gson();
                                    MultiPicBean multiPicBean = gson.fromJson(response, MultiPicBean.class);
                                    List<String> photo = multiPicBean.getPhoto();
                                    // An upload response with no photos stops here, so the report
                                    // is not posted and the dialog stays open.
                                    if (photo != null && !photo.isEmpty()) {
                                        // build a fresh comma-separated list for this submission
                                        imgurl2 = "";
                                        // Joins all but the last URL, each followed by a comma,
                                        // then appends the last one. For [a, b, c] the loop gives
                                        // "a,b," and the result is "a,b,c". A single URL skips the
                                        // loop and yields "a".
                                        for (int i = 0; i < photo.size() - 1; i++) {
                                            imgurl2 = imgurl2 + photo.get(i) + ",";
                                        }
                                        imgurl2 = imgurl2 + photo.get(photo.size() - 1);
                                        Log.i("AAA", imgurl2);

                                        // The user id comes from the "user" preferences, with a
                                        // fixed fallback value when none is stored.
                                        OkHttpUtils.post()
                                                .url(Api.baseUrl + Api.reportadd)
                                                .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "138"))
                                                .addParams("photo", imgurl2)
                                                .addParams("details", et_text)
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.i("AAA", response);
                                                        Toast.makeText(ReportActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                                        // The dialog is closed and the picked paths are
                                                        // cleared only after the report itself is accepted.
                                                        // On failure both remain, so the user can try again.
                                                        dialog.dismiss();
                                                        images.clear();
                                                    }

                                                    @Override
                                                    public void onError(Request request, Exception e) {
                                                        Toast.makeText(ReportActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    Toast.makeText(ReportActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                }
            }
        });
    }

    /**
     * Asks for camera and storage access at runtime. Once access is granted it opens the picture
     * selector, whose result returns through onActivityResult. On denial, the settings dialog
     * appears only if a permission was denied permanently; otherwise nothing happens and the user
     * can tap again.
     */
    private void requestPermission(String... strings) {
        AndPermission.with(ReportActivity.this)
                .runtime()
                .permission(strings)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ImageSelectorActivity.start(ReportActivity.this, 3, 1, false, false, false);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions))
                            mSetting.showSettingDialog(permissions);
                    }
                })
                .start();
    }

    private void initData() {
        // Only the trailing add cell reacts to taps, and tapping an existing picture does nothing.
        // With two picked pictures the count is 3, so only position 2 starts the permission
        // request.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last cell is the "add picture" button
                if (position == imgAdapter.getCount() - 1) {
                    requestPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the image selector that ended with RESULT_OK are handled. The selected
        // paths arrive as a serializable list under "outputList" and are appended, so picks from
        // several rounds add up.
        if (resultCode == RESULT_OK
                && requestCode == ImageSelectorActivity.REQUEST_IMAGE
                ) {
            images.addAll((List<String>) data.getSerializableExtra("outputList"));
            imgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the single image view of one picture-grid cell.
     */
    public class ViewHolderOne {
        ImageView img;
    }

    /**
     * Shows the picked pictures plus one add cell at the end, so the count is always
     * pictures.size() + 1. An empty list gives a single add cell.
     */
    private class ImgGridAdapter extends BaseAdapter {
        private Context context;
        private List<String> pictures;

        public ImgGridAdapter(Context context, List<String> pictures) {
            this.context = context;
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderOne viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_imglist, parent, false);
                viewHolder = new ViewHolderOne();
                viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderOne) convertView.getTag();
            }
            //如果是最后一个的话 显示一个+号
            if (position == getCount() - 1) {
                viewHolder.img.setImageResource(R.mipmap.addd);
            } else {
                //如果不是最后一个，加载本地的图片
                //强制重新设置图片的大小
                Glide.with(context)
                        .load(pictures.get(position))
                        .override(150, 150)
                        .centerCrop()
                        .into(viewHolder.img);
            }
            return convertView;
        }
    }

    /**
     * Fetches the report list once from onCreate with a GET to Api.reportlist. An adapter is
     * installed only when the parsed list is non-empty.
     */
    private void getData() {
        OkHttpUtils.get()
                .url(Api.baseUrl + Api.reportlist)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("AAA", response);
                        Gson gson = new Gson();
                        ReportListBean reportListBean = gson.fromJson(response, ReportListBean.class);
                        List<ReportListBean.ListBean> dataList = reportListBean.getList();
                        if (dataList != null && !dataList.isEmpty()) {
                            listview.setAdapter(new ReportListAdapter(dataList));
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ReportActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private class ReportListAdapter extends BaseAdapter {
        private List<ReportListBean.ListBean> dataList;

        public ReportListAdapter(List<ReportListBean.ListBean> dataList) {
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
            return position;
        }

        /**
         * Rebinds a recycled row. The avatar falls back to the default image and the name to empty
         * text unless the user info supplies non-empty values. The picture slots stay cleared
         * unless the photo string fills them.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReportActivity.this).inflate(R.layout.report_list_item, parent, false);
                viewHolder = new ViewHolder2();
                viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.pics = (ImageView) convertView.findViewById(R.id.pics);
                viewHolder.pics2 = (ImageView) convertView.findViewById(R.id.pics2);
                viewHolder.pics3 = (ImageView) convertView.findViewById(R.id.pics3);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.reply = (TextView) convertView.findViewById(R.id.reply);
                viewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.view = (TextView) convertView.findViewById(R.id.view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            viewHolder.reply.setText("回复（" + dataList.get(position).getHuifu_num() + "）");
            viewHolder.detail.setText(dataList.get(position).getDetails());
            // a reused row keeps none of the previous report's face, name or pictures
            Glide.clear(viewHolder.img);
            viewHolder.img.setImageResource(R.mipmap.reg_tx);
            viewHolder.name.setText("");
            Glide.clear(viewHolder.pics);
            Glide.clear(viewHolder.pics2);
            Glide.clear(viewHolder.pics3);
            ReportListBean.ListBean.UserinfoBean userinfoBean = dataList.get(position).getUserinfo();
            if (userinfoBean != null && !userinfoBean.equals("")) {
                String nickname = userinfoBean.getNickname();
                String face = userinfoBean.getFace();
                if (face != null && !face.equals("")) {
                    Glide.with(convertView.getContext()).load(face).centerCrop().into(viewHolder.img);
                }
                if (nickname != null && !nickname.equals("")) {
                    viewHolder.name.setText(nickname);
                }
            }
            // photo is the comma-joined URL string built at submission, and at most three of its
            // pictures are shown. For "u1,u2" the length is 2, so pics and pics2 load and pics3
            // stays cleared. A single URL fills only pics, and any URLs after the third are
            // ignored.
            String photo = dataList.get(position).getPhoto();
            if (photo != null && !photo.equals("")) {
                String[] split = photo.split(",");
                for (int i = 0; i < split.length; i++) {
                    Log.i("AAA", split[i]);
                }
                Glide.with(convertView.getContext()).load(split[0]).centerCrop().into(viewHolder.pics);
                if (split.length == 2) {
                    Glide.with(convertView.getContext()).load(split[1]).centerCrop().into(viewHolder.pics2);
                } else if (split.length >= 3) {
                    Glide.with(convertView.getContext()).load(split[1]).centerCrop().into(viewHolder.pics2);
                    Glide.with(convertView.getContext()).load(split[2]).centerCrop().into(viewHolder.pics3);
                }
            }
            // Tapping the reply count only shows a toast containing the row position.
            viewHolder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ReportActivity.this, "hah" + position, Toast.LENGTH_SHORT).show();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a report row's views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder2 {
        ImageView img, pics, pics2, pics3;
        TextView name, reply;
        TextView detail,time,view;
    }
}
