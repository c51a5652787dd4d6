/*
 * Shows the app name from the string resource and the installed version name read from the package
 * manager; the back button closes the screen.
 */
package com.jalriria.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalriria.R;

/*
 * 关于我们：应用名称与版本
 */

public class AboutMeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutme);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.name)).setText(R.string.app_name);
        // getPackageInfo declares a checked NameNotFoundException, so the call must be caught. If
        // it is thrown, the version view keeps its layout text and only a stack trace is printed.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
