// Stand-in for the bertsir zbar QR library (not served by any registry): only the members this app calls.
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

// The camera is a device: here the read text is typed; 确定 hands it to the scan callback and closes
public class QRActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrConfig config = QrManager.getInstance().getConfig();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config != null && config.showTitle) {
            TextView title = new TextView(this);
            title.setText(config.titleText);
            title.setTextColor(config.titleTextColor);
            title.setBackgroundColor(config.titleBackgroundColor);
            root.addView(title);
        }
        final EditText input = new EditText(this);
        if (config != null && config.showDes) {
            input.setHint(config.desText);
        }
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(this);
        confirm.setText("确定");
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.OnScanResultCallback callback = QrManager.getInstance().getResultCallback();
                if (callback != null) {
                    callback.onScanSuccess(input.getText().toString());
                }
                finish();
            }
        });
    }
}
