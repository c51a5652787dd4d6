/*
 * Shows the current user's own published entries and lets the user publish new ones. onCreate
 * loads the list once. The publish button starts SubmitActivity for a result, and a returned
 * result code of 666 triggers a reload. Each load posts the stored user_id, parses
 * ReleaseListBean, and replaces whatever fragment sits in fl_release with a fresh ReleaseFragment.
 * data() is called on that fragment only after the commit.
 */
package com.jalriria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.ReleaseListBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class MySubmitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrelease);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 发布，成功时 SubmitActivity 返回 666
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MySubmitActivity.this, SubmitActivity.class), 1);
            }
        });
        getData();
    }

    /**
     * Only the result code is checked, not the request code, so any child returning 666 reloads
     * the list. Backing out of SubmitActivity leaves the current list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 666) {
            getData();
        }
    }

    /**
     * Posts the user_id, which falls back to "100" when none is stored, to the release-list
     * endpoint.
     */
    private void getData() {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.releaselist)
                .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "100"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        ReleaseListBean bean = new Gson().fromJson(response, ReleaseListBean.class);
                        // Every load builds a new fragment from the parsed list and replaces the
                        // old one, so a reload discards the previous list view. The state-loss
                        // variant of the commit still runs if the reply arrives after the activity
                        // has saved its state.
                        ReleaseFragment fragment = ReleaseFragment.getInstance(new ReleaseFragment(), bean.getList(), 0);
                        // data() finds the list view, so the fragment's view must exist first
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_release, fragment).commitNowAllowingStateLoss();
                        fragment.data();
                    }
                });
    }
}
