/*
 * First step of changing the password: shows the phone number from the launching Intent, asks the
 * server to send a verification code to it, and checks what the user types. getSMS keeps the code
 * from the reply in SMS. The button compares the input with it and then opens RePwdActivity with
 * the phone, the stored code and the typed code.
 */
package com.jalriria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.RevisePwdBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/*
 * 修改密码
 */

public class RevisePwdActivity extends AppCompatActivity{

    private RelativeLayout back;
    private TextView number;
    private EditText sms ;
    private Button login ;

    private String SMS;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relogin);


        phone = getIntent().getStringExtra("phone");
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        number = (TextView) findViewById(R.id.number);
        sms = (EditText) findViewById(R.id.sms);
        login = (Button) findViewById(R.id.login);

        number.setText(phone);

        //发送验证码
        getSMS();


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
                String et_sms =sms.getText().toString().trim();
                if(et_sms == null || et_sms.equals("")){

                    Toast.makeText(RevisePwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The match check runs only once a code has been stored; before the reply arrives
                // SMS is null and any non-empty input goes on.
                if(SMS != null && !et_sms.equals(SMS)){

                    Toast.makeText(RevisePwdActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // If no code has arrived yet, the "sms" extra is null while "et_sms" holds the
                // typed text.
                Intent intent = new Intent(RevisePwdActivity.this,RePwdActivity.class);
                intent.putExtra("phone",phone);
                intent.putExtra("sms",SMS);
                intent.putExtra("et_sms",et_sms);
                startActivity(intent);
            }
        });


    }

    //发送验证码
    private void getSMS(){

        // Posts the phone number as account. A failed request only shows a toast, and SMS stays as
        // it was.
        OkHttpUtils.post().url(Api.baseUrl + Api.sms)
                .addParams("account",phone)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(RevisePwdActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {

                // The code is stored only when scode is non-empty, so a reply without one leaves
                // SMS unchanged.
                RevisePwdBean p = new Gson().fromJson(s,RevisePwdBean.class);
                String scode = p.getScode();
                if(scode != null && !scode.equals("")){

                    SMS = scode;
                }

            }
        });
    }
}
