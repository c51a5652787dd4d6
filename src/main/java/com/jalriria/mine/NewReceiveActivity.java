/*
 * Form for adding a delivery address. Tapping ll_add posts the trimmed name, phone and address
 * fields, plus the stored user_id, to the address-add endpoint. A status of 200 shows 添加成功 and
 * closes the form. Any other status shows the server's message, and a network failure shows
 * 网络请求失败. In both failure cases the form stays open with its input.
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

/*
 * 新增收货地址，界面和参数同 UpdateReceiveActivity
 */

public class NewReceiveActivity extends AppCompatActivity {

    private RelativeLayout back;
    /**
     * num holds the part of the address that is joined onto addr before sending.
     */
    private EditText name, phone, addr, num;
    private LinearLayout ll_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newaddress);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("新增地址");
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        addr = (EditText) findViewById(R.id.addr);
        num = (EditText) findViewById(R.id.num);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is trimmed separately and then joined with no separator. For example,
                // addr "Park Road" and num "12" are sent as "Park Road12".
                OkHttpUtils.post()
                        .url(Api.baseUrl + Api.collectadd)
                        .addParams("name", name.getText().toString().trim())
                        .addParams("mobile", phone.getText().toString().trim())
                        .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "100"))
                        .addParams("addr", addr.getText().toString().trim() + num.getText().toString().trim())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        SubmitBean bean = new Gson().fromJson(response, SubmitBean.class);
                        // Status 200 is the only success case: it shows a fixed message, and every
                        // other status shows the server's msg.
                        Toast.makeText(NewReceiveActivity.this, bean.getStatus() == 200 ? "添加成功" : bean.getMsg(), Toast.LENGTH_SHORT).show();
                        if (bean.getStatus() == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(NewReceiveActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
