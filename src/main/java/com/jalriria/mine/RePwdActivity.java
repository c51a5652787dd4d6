/*
 * Last step of a password reset. The phone number and SMS code come from the intent, and the user
 * types a new password. Submit rejects an empty password, then posts account, code and password to
 * the reset endpoint. The server's message is always shown, and the screen closes only on status
 * 200.
 */
package com.jalriria.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.SubmitBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/*
 * 设置新密码，phone 与验证码由 RevisePwdActivity 传入
 */

public class RePwdActivity extends AppCompatActivity {
    private RelativeLayout back;
    private EditText password;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repwd);
        // Read once and made final so the submit listener below can capture them; they are sent as
        // the "account" and "sms" parameters.
        final String phone = getIntent().getStringExtra("phone");
        final String et_sms = getIntent().getStringExtra("et_sms");
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        password = (EditText) findViewById(R.id.password);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops leading and trailing spaces before the password is checked and
                // sent, so input made only of spaces is rejected as empty.
                String mPassword = password.getText().toString().trim();
                if (mPassword.equals("")) {
                    Toast.makeText(RePwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                OkHttpUtils.post()
                        .url(Api.baseUrl + Api.repwd)
                        .addParams("account", phone)
                        .addParams("sms", et_sms)
                        .addParams("password", mPassword)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                SubmitBean bean = new Gson().fromJson(response, SubmitBean.class);
                                // The server message is shown for success and failure alike; only
                                // status 200 also closes the screen.
                                Toast.makeText(RePwdActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                if (bean.getStatus() == 200) {
                                    finish();
                                }
                            }
                        });
            }
        });
    }
}
