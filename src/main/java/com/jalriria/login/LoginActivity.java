/*
 * Posts the trimmed account and password to the login address. On a 200 status with a user, it
 * stores the user's fields under the "user" preferences and closes. Blank input is stopped before
 * any request is sent. The login extra read at start decides whether MainActivity is started
 * before finishing.
 */
package com.jalriria.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.LoginBean;
import com.jalriria.MainActivity;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/*
 * 登录。login=4 来自退出登录，登录后打开首页；其他值（1 发票，2 举报）登录后返回原页面
 */

public class LoginActivity extends AppCompatActivity {

    private RelativeLayout back;
    private EditText account, password;
    private Button login;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Defaults to 0 when the extra is absent, which takes the plain finish path.
        from = getIntent().getIntExtra("login", 0);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the response callback saves it later, while the password is never
                // stored.
                final String mAccount = account.getText().toString().trim();
                String mPassword = password.getText().toString().trim();
                // Checked after trim, so input made only of spaces counts as empty.
                if (mAccount.equals("") || mPassword.equals("")) {
                    Toast.makeText(LoginActivity.this, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                OkHttpUtils.post()
                        .url(Api.baseUrl + Api.login)
                        .addParams("account", mAccount)
                        .addParams("password", mPassword)
                        .build()
                        .execute(new StringCallback() {
                            // Empty, so a network failure shows no message and the form stays as
                            // it was.
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                // Gson returns null for an empty body and throws on malformed
                                // JSON, and neither case is caught here.
                                LoginBean bean = new Gson().fromJson(response, LoginBean.class);
                                LoginBean.UserBean user = bean.getUser();
                                // Both conditions are needed, because a 200 status without a user
                                // object would lead to getter calls on null below.
                                if (bean.getStatus() != 200 || user == null) {
                                    Toast.makeText(LoginActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // userState 1 is written alongside the user fields. The saved
                                // account is the trimmed text typed here, not a value from the
                                // answer.
                                SpUtils spUtils = SpUtils.getInstance("user");
                                spUtils.save("userState", 1);
                                spUtils.save("user_id", user.getUser_id());
                                spUtils.save("nickname", user.getNickname());
                                spUtils.save("face", user.getFace());
                                spUtils.save("jifen", user.getJifen());
                                spUtils.save("account", mAccount);
                                // Any value other than 4, the default 0 included, skips this step
                                // and only returns to the screen below.
                                if (from == 4) {
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                }
                                // Runs on both paths, so this screen always closes after a stored
                                // login.
                                finish();
                            }
                        });
            }
        });
    }
}
