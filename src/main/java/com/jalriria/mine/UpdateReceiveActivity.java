/*
 * Edits an existing delivery address. The caller passes addr_id, name, mobile and addr as intent
 * extras, and init fills the form from them. Tapping ll_add posts the edited values with the same
 * addr_id to the collectrevise endpoint. The outcome is only shown in toasts and the screen stays
 * open.
 */
package com.jalriria.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.SubmitBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class UpdateReceiveActivity extends AppCompatActivity {

    private RelativeLayout back;
    private TextView title;
    private EditText name, phone, addr, num;
    private LinearLayout ll_add;

    /**
     * Id of the address being edited, sent back unchanged as addr_id; it is null if the intent
     * lacked the extra.
     */
    private String addr_id1;
    private String name1;
    private String mobile1;
    private String addr1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newaddress);

        addr_id1 = getIntent().getStringExtra("addr_id");
        name1 = getIntent().getStringExtra("name");
        mobile1 = getIntent().getStringExtra("mobile");
        addr1 = getIntent().getStringExtra("addr");

        back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Has to follow the extras reads above, since init copies name1, mobile1 and addr1 into
        // the fields.
        init();

        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mName = name.getText().toString().trim();
                final String mMobile = phone.getText().toString().trim();
                String mAddr = addr.getText().toString().trim();
                // num is never prefilled; its text is appended to addr when sending.
                String mNum = num.getText().toString().trim();

                // Nothing is validated here; empty fields are sent as empty strings.
                newReceive(mName, mMobile, mAddr, mNum);
            }
        });
    }

    /**
     * The address is sent as the addr text followed directly by num with no separator, so "Main
     * St" and "12" become "Main St12".
     */
    private void newReceive(String mName, String mMobile, String mAddr, String mNum) {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.collectrevise)
                .addParams("addr_id", addr_id1)
                .addParams("name", mName)
                .addParams("mobile", mMobile)
                .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "100"))
                .addParams("addr", mAddr + mNum)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                // The raw response is shown first, then a second toast with either the success
                // text or the server's msg.
                Toast.makeText(UpdateReceiveActivity.this, response, Toast.LENGTH_SHORT).show();
                SubmitBean bean = new Gson().fromJson(response, SubmitBean.class);
                Toast.makeText(UpdateReceiveActivity.this, bean.getStatus() == 200 ? "修改成功" : bean.getMsg(), Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(UpdateReceiveActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 初始化
    private void init() {
        title = (TextView) findViewById(R.id.title);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        addr = (EditText) findViewById(R.id.addr);
        num = (EditText) findViewById(R.id.num);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);

        // The new-address layout is reused, so the title is overwritten to show edit mode.
        title.setText("修改地址");
        name.setText(name1);
        phone.setText(mobile1);
        addr.setText(addr1);
    }

}
