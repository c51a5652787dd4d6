// Stand-in for the bertsir zbar QR library (not served by any registry): only the members this app calls.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

// Holds the config and the callback for the stand-in scan screen (QRActivity)
public class QrManager {
    private static final QrManager INSTANCE = new QrManager();

    private QrConfig config;
    private OnScanResultCallback resultCallback;

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.resultCallback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    QrConfig getConfig() {
        return config;
    }

    OnScanResultCallback getResultCallback() {
        return resultCallback;
    }
}
