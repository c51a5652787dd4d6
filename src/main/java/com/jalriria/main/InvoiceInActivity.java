/*
 * Holds two forms on one screen. The first submits an invoice, with code, number, date, amount,
 * mobile and id card, to the invoicein endpoint. It does this only when the typed verification
 * text matches the image drawn on the device, ignoring case. The second posts a phone number to
 * the sms3 endpoint and opens Invoice2Activity with any records that come back. Two pieces of
 * state are shared across listeners: realCode, reset each time a new image is drawn, and data, the
 * date string set only by the date picker. A scan button opens a code scanner whose result is only
 * shown and logged.
 */
package com.jalriria.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.InvoiceBean;
import com.jalriria.Bean.Sms3Bean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.Code;
import com.jalriria.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class InvoiceInActivity extends AppCompatActivity {
    private RelativeLayout back;
    private RelativeLayout saomiao;
    private EditText et_code,et_number, et_mobile,et_id_card,et_sms,phone;
    private TextView et_data;
    private EditText et_money;
    private Button btn_submit,submit1;
    /**
     * The chosen date as year-month-day without zero padding, built in showDatePickerDialog. It
     * stays null until a date is picked, and submission is blocked while it is null.
     */
    private String data;

    private ImageView iv_showCode;
    /**
     * The expected verification text in lower case, compared with what the user typed when they
     * submit.
     */
    private String realCode;
    private String SMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoicein);
        initView();
        // Both initView and init must run before the listeners below are attached, because those
        // listeners use the fields they assign.
        init();
        et_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The picker opens on the current date each time, not on the date chosen before.
              showDatePickerDialog(InvoiceInActivity.this,AlertDialog.THEME_HOLO_LIGHT,et_data,Calendar.getInstance());
            }
        });

        //获取验证码
        iv_showCode = ((ImageView) this.findViewById(R.id.iv_showCode));
        // The image is drawn first and its text read right after, the same order used at every
        // later refresh.
        iv_showCode.setImageBitmap(Code.getInstance().createBitmap());

        realCode = Code.getInstance().getCode().toLowerCase();

        // Tapping the image draws a new one and replaces realCode, so the old text stops being
        // accepted.
        iv_showCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
                realCode = Code.getInstance().getCode().toLowerCase();

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                String number = et_number.getText().toString().trim();
                String money = et_money.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                String idcard= et_id_card.getText().toString().trim();
                String sms = et_sms.getText().toString().trim();
                // Both sides are lowercased, so the check ignores case. When it fails, no other
                // field is checked and nothing is sent.
                if(!sms.toLowerCase().equals(realCode)){
                    Toast.makeText(InvoiceInActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
                }else{
                    // Every text field must be non-empty after trimming, and a date must have been
                    // picked. The typed date field is never read; only data is sent.
                    if(code!=null&&!code.equals("")&&number!=null&&!number.equals("")&&money!=null&&!money.equals("")&&mobile!=null&&!mobile.equals("")&&idcard!=null&&!idcard.equals("")&&data!=null){
                        Log.i("AAA",data);
                        OkHttpUtils.post()
                                .url(Api.baseUrl + Api.invoicein)
                                .addParams("fp_code",code)
                                .addParams("fp_number",number)
                                .addParams("data",data)
                                .addParams("money",money)
                                .addParams("mobile",mobile)
                                .addParams("id_card",idcard)
                                .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "100"))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Toast.makeText(InvoiceInActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        InvoiceBean invoiceBean = new Gson().fromJson(response, InvoiceBean.class);
                                        String msg = invoiceBean.getMsg();
                                        int status = invoiceBean.getStatus();
                                        // A reply with a message shows it whatever the status.
                                        // Only status 200 clears the inputs, and the date shown
                                        // and data both stay.
                                        if(msg!=null){
                                            Toast.makeText(InvoiceInActivity.this,msg,Toast.LENGTH_SHORT).show();
                                            if(status==200){
                                                et_code.getText().clear();
                                                et_number.getText().clear();
                                                et_money.getText().clear();
                                                et_mobile.getText().clear();
                                                et_id_card.getText().clear();
                                                et_sms.getText().clear();
                                            }
                                            // A new verification image is drawn after every reply
                                            // that has a message, so the next submission needs the
                                            // new text.
                                            iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
                                            realCode = Code.getInstance().getCode().toLowerCase();
                                        }else{
                                            Toast.makeText(InvoiceInActivity.this,"添加失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }else{
                        Toast.makeText(InvoiceInActivity.this,"请填写完整信息",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone1 = phone.getText().toString().trim();
                // Only the phone number is checked here. This form needs neither the verification
                // text nor the invoice fields.
                if(phone1!=null&&!phone1.equals("")){
                    OkHttpUtils.post()
                            .url(Api.baseUrl + Api.sms3)
                            .addParams("mobile", phone1)
                            .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "100"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    Toast.makeText(InvoiceInActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i("BBBBB",response);
                                    Sms3Bean sms3Bean = new Gson().fromJson(response, Sms3Bean.class);
                                    List<Sms3Bean.ListBean> list = sms3Bean.getList();
                                    // Opens the record list only when records come back; an empty
                                    // or missing list shows a no-results toast instead.
                                    if(list!=null&&!list.isEmpty()){
                                        Intent intent = new Intent(InvoiceInActivity.this,Invoice2Activity.class);
                                        // Passing the list as an extra needs it to be
                                        // serializable, which holds for the ArrayList that Gson
                                        // builds for List fields.
                                        intent.putExtra("list", (Serializable) list);
                                        startActivity(intent);
                                    }else{
                                        Toast.makeText(InvoiceInActivity.this,"你没有中奖信息",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }else{
                    Toast.makeText(InvoiceInActivity.this,"请填写完整信息",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceInActivity.this.finish();
            }
        });
        saomiao = (RelativeLayout) findViewById(R.id.saomiao);

        saomiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets up the scanner screen: no title, torch button or hint text, an album
                // picker, white frame and scan line, and only codes inside the frame are read.
                QrConfig qrConfig = new QrConfig.Builder()
                        .setDesText("(识别二维码)")//扫描框下文字
                        .setShowDes(false)//是否显示扫描框下面文字
                        .setShowLight(false)//是否显示手电筒按钮
                        .setShowTitle(false)//是否显示Title
                        .setShowAlbum(true)//显示从相册选择按钮
                        .setCornerColor(Color.WHITE)//设置扫描框颜色
                        .setLineColor(Color.WHITE)//设置扫描线颜色
                        .setLineSpeed(3000)//设置扫描线速度
                        .setScanType(1)//设置扫码类型
                        .setScanViewType(1)//设置扫描框类型
                        .setCustombarcodeformat(25)//自定义条码格式
                        .setPlaySound(true)//是否扫描成功后bi~的声音
                        .setIsOnlyCenter(true)//是否只识别框中内容
                        .setTitleText("")//设置Tile文字
                        .setTitleBackgroudColor(Color.GRAY)//设置Title背景色
                        .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                        .create();

                QrManager.getInstance().init(qrConfig).startScan(InvoiceInActivity.this, new QrManager.OnScanResultCallback(){    //打开扫描界面扫描条形码或二维码
                    @Override
                    public void onScanSuccess(String result) {
                        Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                        Log.i("AA",result);
                    }
                });
            }
        });
    }

    private void init() {
        et_code = (EditText) findViewById(R.id.et_code);
        et_number = (EditText) findViewById(R.id.et_number);
        et_data = (TextView) findViewById(R.id.et_data);
        et_money = (EditText) findViewById(R.id.et_money);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_sms = (EditText) findViewById(R.id.et_sms);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        phone = (EditText) findViewById(R.id.phone);
        submit1 = (Button) findViewById(R.id.submit1);
    }

    /**
     * Writes the picked date in two forms: a Chinese-style label into tv for display, and the dash
     * form into data for the request.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv,Calendar calendar){
        DatePickerDialog datePickerDialog=new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker gives months counting from zero, so one is added. Choosing day 5 of
                // the third month arrives as month 2, is shown as 3, and is stored in data as the
                // year followed by -3-5.
                tv.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
                data = year+"-"+(month+1)+"-"+dayOfMonth;
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

}
