/*
 * Daily check-in screen: a calendar marks the days already checked in, a header shows the visible
 * year and month, and a button checks in for today and updates the points shown. getData fetches
 * the check-in dates and only then sets up the calendar with them. The sign button posts the
 * user_id and, on success, writes the new totals into the "user" preferences, which is where
 * onCreate reads the points from. The page listener keeps the header in step as the calendar is
 * swiped.
 */
package com.jalriria.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.weiget.CalendarView;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.SignBean;
import com.jalriria.Bean.SignListBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * 签到
 */

public class SignActivity extends AppCompatActivity{

    private RelativeLayout back;
    private CalendarView calendarView;

    //当前时间
    private Calendar c = Calendar.getInstance();
    private TextView current_time;
    private TextView tv_sign;
    private TextView jifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        calendarView = (CalendarView) findViewById(R.id.calendar);
        current_time = (TextView) findViewById(R.id.current_time);
        jifen = (TextView) findViewById(R.id.jifen);
        // Calendar.MONTH counts from zero, so one is added: in March it gives 2 and the header
        // shows 3月.
        current_time.setText(String.valueOf(c.get(Calendar.YEAR))+"年"+String.valueOf(c.get(Calendar.MONTH)+1)+"月");

        // Points come from preferences, with "75" shown when nothing is saved; they change here
        // only after a successful check-in.
        String s_jifen = SpUtils.getInstance("user").getString("jifen","75");
        jifen.setText("积分"+s_jifen);
        //获取签到日历
        getData();

        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OkHttpUtils.post().url(Api.baseUrl + Api.sign)
                        .addParams("user_id", SpUtils.getInstance("user").getString("user_id","100"))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(SignActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {

                        SignBean p =new Gson().fromJson(s,SignBean.class);

                        int status = p.getStatus();
                        List<SignBean.QdDateLogsBean> dataList =p.getQd_date_logs();

                        // Status 200 means the check-in just succeeded and 404 means today is
                        // already done; any other status shows nothing.
                        if(status == 200){

                            Toast.makeText(SignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();

                            if(dataList != null && !dataList.isEmpty()){

                                // Only the first log entry is read: its sum_jifen becomes the
                                // shown and saved total, and its jifen is saved as today's points.
                                SignBean.QdDateLogsBean bean = dataList.get(0);
                                if(bean != null && !bean.equals("")){

                                    //更新界面积分
                                    jifen.setText("积分"+bean.getSum_jifen());
                                    //保存数据
                                    SpUtils.getInstance("user").save("jifen",bean.getSum_jifen());
                                    SpUtils.getInstance("user").save("jifentoday",bean.getJifen());

                                }
                            }
                        }else if(status == 404){

                            Toast.makeText(SignActivity.this, "今日已签到,不可重复签到", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        //日历翻页时更新年月
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {

                // date[0] is used as the year and date[1] as the month of the page now shown; a
                // null or empty array leaves the header unchanged.
                if(date == null || date.length == 0){

                    return;
                }

                current_time.setText(String.valueOf(date[0])+"年"+String.valueOf(date[1])+"月");
            }
        });
    }


    /**
     * Fetches the user's check-in dates; the calendar is set up only inside the success callback,
     * so after a failed request it is never initialised.
     */
    private void getData(){

        OkHttpUtils.post().url(Api.baseUrl + Api.signlist)
                .addParams("user_id",SpUtils.getInstance("user").getString("user_id","100"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SignActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {

                SignListBean p = new Gson().fromJson(s,SignListBean.class);
                List<SignListBean.QdDateLogsBean> dataList = p.getQd_date_logs();
                // Missing or empty logs give an empty list, so the calendar still starts with no
                // marked days. It spans 2018.2 to 2028.12 and opens at the current month in
                // year.month form, with the same zero-based month fix, so in March the start date
                // ends in .3.
                List<String> list = new ArrayList<>();

                if(dataList != null && !dataList.isEmpty()){

                    for (int i = 0; i < dataList.size(); i++) {

                        list.add(dataList.get(i).getDate());
                    }
                }


                //日历
                calendarView.setStartEndDate("2018.2", "2028.12")
                        .setInitDate(c.get(Calendar.YEAR)+"."+(c.get(Calendar.MONTH)+1))
                        .setMultiDate(list)
                        .init();
            }
        });
    }
}
