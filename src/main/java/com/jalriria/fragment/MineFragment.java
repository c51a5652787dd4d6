/*
 * Fills the profile tab's header from the "user" preference store, sends taps on its menu rows to
 * other screens, and lets the user upload a new avatar. onActivityCreated caches the host activity
 * and calls init(), which looks the views up through that activity and registers this fragment as
 * their click listener. onStart then calls data(), so the header is redrawn each time the tab
 * becomes visible. Tapping the avatar asks for camera and storage permissions, opens an image
 * selector, and onActivityResult uploads the first picked file with the stored user_id. A
 * non-empty face URL in the reply is saved and shown at once.
 */
package com.jalriria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.IconreviseBean;
import com.jalriria.R;
import com.jalriria.login.LoginActivity;
import com.jalriria.mine.AboutMeActivity;
import com.jalriria.mine.IntegralActivity;
import com.jalriria.mine.LikeActivity;
import com.jalriria.mine.MySubmitActivity;
import com.jalriria.mine.ProfileActivity;
import com.jalriria.mine.SignActivity;
import com.jalriria.utils.Api;
import com.jalriria.utils.GlideCircleTransform;
import com.jalriria.utils.PermissionSetting;
import com.jalriria.utils.RuntimeRationale;
import com.jalriria.utils.SpUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile tab. data() refreshes the header and works only after init() has filled the avatar,
 * nickname and host activity fields.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private TextView ll_mine, sign;
    private LinearLayout ll_integral, ll_submit, ll_like, ll_about, ll_exit;
    /**
     * Header image, assigned in init(); data() and the upload callback both load pictures into it.
     */
    public ImageView avator;
    public TextView name;
    private TextView addre;
    /**
     * Host activity cached in onActivityCreated; init(), data() and the denial callback all read
     * it, so none of them may run before it is set.
     */
    public Activity activity;
    /**
     * Result list of the latest image pick; only its first path is uploaded.
     */
    private List<String> images;
    /**
     * Built in init() and used only when a permission has been permanently denied, to send the
     * user to the system settings.
     */
    private PermissionSetting mSetting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the views are found later through the host activity, which
        // works once this view sits in the activity's hierarchy.
        return inflater.inflate(R.layout.mine, null, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Must come after the activity field is set, since every lookup in init() goes through it.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running on each start lets a return from ProfileActivity or the image selector show the
        // latest stored face and nickname.
        data();
    }

    private void init() {
        // Every view below must exist in the inflated layout, because each one gets a click
        // listener right away and a missing id would fail there.
        ll_mine = activity.findViewById(R.id.ll_mine);
        ll_integral = activity.findViewById(R.id.ll_integral);
        ll_submit = activity.findViewById(R.id.ll_submit);
        ll_like = activity.findViewById(R.id.ll_like);
        ll_about = activity.findViewById(R.id.ll_about);
        ll_exit = activity.findViewById(R.id.ll_exit);
        avator = activity.findViewById(R.id.avator);
        sign = activity.findViewById(R.id.sign);
        name = activity.findViewById(R.id.name);
        addre = activity.findViewById(R.id.addre);

        ll_mine.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_exit.setOnClickListener(this);
        avator.setOnClickListener(this);
        sign.setOnClickListener(this);

        mSetting = new PermissionSetting(activity);

    }

    public void data() {
        // A fixed default URL is used when no "face" key is stored, so the drawable branch below
        // runs only when an empty string was saved.
        String face = SpUtils.getInstance("user").getString("face", "http://img.zcool.cn/community/01f09e577b85450000012e7e182cf0.jpg@1280w_1l_2o_100sh.jpg");
        Log.e("AAA", face);
        if (face != null && !face.equals("")) {
            Glide.with(activity).load(face).transform(new GlideCircleTransform(activity)).into(avator);
        } else {
            // Fallback picture for a stored but empty face value.
            avator.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.reg_tx));
        }
        // Falls back to a fixed default nickname when none is stored.
        name.setText(SpUtils.getInstance("user").getString("nickname", "Li"));
    }


    @Override
    public void onClick(View v) {
        // Each row opens its own screen. Logout and the avatar have extra steps.
        switch (v.getId()) {
            case R.id.ll_mine:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.ll_integral:
                startActivity(new Intent(getActivity(), IntegralActivity.class));
                break;
            case R.id.ll_submit:
                startActivity(new Intent(getActivity(), MySubmitActivity.class));
                break;
            case R.id.ll_like:
                startActivity(new Intent(getActivity(), LikeActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(getActivity(), AboutMeActivity.class));
                break;
            case R.id.ll_exit:
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                intent1.putExtra("login", 4);//把键值对放进去
                startActivity(intent1);
                // The logged-out state is stored after the login screen is launched, and the host
                // is finished so Back cannot return to this tab.
                SpUtils.getInstance("user").save("userState", 0);
                getActivity().finish();
                break;
            case R.id.avator:
                // All three are asked for together; the selector opens only if every one is
                // granted.
                requestPermission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case R.id.sign:
                startActivity(new Intent(getActivity(), SignActivity.class));
                break;
        }
    }

    /**
     * Runtime permission request through AndPermission. If the permissions are granted, the image
     * selector opens. If they are denied, the settings dialog appears only for permissions marked
     * as always denied.
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent selector = ImageSelectorActivity.start2(getActivity(), 1, 2, false, false, false);
                        // The request code makes the chosen image come back to onActivityResult
                        // below.
                        startActivityForResult(selector, ImageSelectorActivity.REQUEST_IMAGE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        // An ordinary denial does nothing, so the user can tap the avatar again
                        // and be asked again.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            // 这些权限被用户总是拒绝。
                            mSetting.showSettingDialog(data);
                        }
                    }
                })
                .start();
    }

    // 处理返回的图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled pick, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            images = (List<String>) data.getSerializableExtra("outputList");
            if (images != null && !images.isEmpty()) {
                File file = new File(images.get(0));
                // A stale path from the selector stops here with a toast, before any network call.
                if (!file.exists()) {
                    Toast.makeText(getActivity(), "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // The stored user_id is sent with the file, with "100" used when none is saved.
                params.put("user_id", SpUtils.getInstance("user").getString("user_id", "100"));
                // Multipart POST in which the local path is both the form field name and the file
                // name.
                OkHttpUtils.post()
                        .addFile(images.get(0), images.get(0), file)
                        .url(Api.baseUrl + Api.reviseimg)
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // Only shown while the fragment is still attached, since a toast
                                // needs its activity.
                                if (getActivity() != null) Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String s) {
                                Log.e("数据", s);
                                // The reply is parsed with no null check; a body that parses to
                                // nothing would make the getters below throw.
                                IconreviseBean bean = new Gson().fromJson(s, IconreviseBean.class);
                                String msg = bean.getMsg();
                                String newface = bean.getFace();
                                if (getActivity() != null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                // The server message is shown while the fragment is attached. The
                                // returned face replaces the stored one only when non-empty, even
                                // after the user left, and saving it lets data() show the new
                                // picture on later starts.
                                if (newface != null && !newface.isEmpty()) {
                                    SpUtils.getInstance("user").save("face", newface);
                                    if (getActivity() != null) Glide.with(getActivity()).load(newface).transform(new GlideCircleTransform(getActivity())).into(avator);
                                }

                            }
                        });
            }
        }
    }
}
