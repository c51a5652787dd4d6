/*
 * Profile screen that shows the avatar and nickname cached in the "user" preferences. The activity
 * is itself the click listener for the back button and the address and password rows, and onClick
 * dispatches on the clicked view's id.
 */
package com.jalriria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalriria.R;
import com.jalriria.utils.GlideCircleTransform;
import com.jalriria.utils.SpUtils;

/*
 * 个人资料：头像、昵称、收货地址、修改密码
 */

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    private ImageView face;
    private TextView nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        back = (RelativeLayout) findViewById(R.id.back);
        face = (ImageView) findViewById(R.id.face);
        nickname = (TextView) findViewById(R.id.nickname);
        back.setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_pwd).setOnClickListener(this);

        SpUtils spUtils = SpUtils.getInstance("user");
        // The avatar URL stored under "face" is loaded through GlideCircleTransform, which is
        // passed as the transform.
        Glide.with(this).load(spUtils.getString("face", "")).transform(new GlideCircleTransform(this)).into(face);
        nickname.setText(spUtils.getString("nickname", ""));
    }

    @Override
    public void onClick(View v) {
        // Only the three registered ids reach here. Any other id falls through the switch and does
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_address:
                startActivity(new Intent(this, ReceiveAddressActivity.class));
                break;
            case R.id.ll_pwd:
                Intent intent = new Intent(this, RevisePwdActivity.class);
                // The stored login account is passed as the "phone" extra to RevisePwdActivity.
                intent.putExtra("phone", SpUtils.getInstance("user").getString("account", ""));
                startActivity(intent);
                break;
        }
    }
}
