/*
 * Shows the total and today's check-in points stored under "jifen" and "jifentoday" in the "user"
 * preferences, with no network request.
 */
package com.jalriria.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalriria.R;
import com.jalriria.utils.SpUtils;

/*
 * 我的积分：签到保存的总积分和今日积分
 */

public class IntegralActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both values are read as strings with "0" as the fallback, so a user who has never
        // checked in sees 总积分：0 and 今日积分：0.
        SpUtils spUtils = SpUtils.getInstance("user");
        ((TextView) findViewById(R.id.jifen)).setText("总积分：" + spUtils.getString("jifen", "0"));
        ((TextView) findViewById(R.id.jifentoday)).setText("今日积分：" + spUtils.getString("jifentoday", "0"));
    }
}
