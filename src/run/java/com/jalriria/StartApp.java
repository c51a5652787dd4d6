/*
 * Runs the app end to end in Robolectric against a local stub server, for viewing rather than
 * asserting. The server starts first so its address can go into Api.baseUrl before MainActivity
 * sends any request. Each bottom tab is then clicked and given time to load, and its visible texts
 * are printed. A PNG of the whole Home window is also written.
 */
package com.jalriria;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriria.server.StubServer;
import com.jalriria.utils.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app (see README): the stub server on a free loopback port, MainActivity in Robolectric
 * pointed at it through Api.baseUrl, then each tab in turn; prints the texts each tab shows and
 * writes target/home.png of the Home screen. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // An api.baseUrl system property still wins; it points the app at another server while the
        // stub runs unused.
        Api.baseUrl = System.getProperty("api.baseUrl", server.baseUrl());
        System.out.println("stub server: " + Api.baseUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_home, R.id.tab_trade, R.id.tab_convenient, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = activity.findViewById(tabs[i]);
            tab.performClick();
            settle();
            View content = activity.findViewById(R.id.container);
            List<String> texts = new ArrayList<>();
            collect(content, texts);
            System.out.println("== " + tab.getText() + " ==");
            System.out.println(String.join(" | ", texts));
            // Only the Home tab is captured, after settle, so the image shows the answers already
            // loaded.
            if (i == 0) {
                View root = activity.getWindow().getDecorView();
                // The config qualifiers fix the window at 360×780 dp at xhdpi, so the decor view
                // and this bitmap are 720×1560 px.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote target/home.png");
            }
        }
        server.stop();
    }

    /** Lets the answers arrive and the views lay out. */
    private static void settle() throws InterruptedException {
        // Runs 30 rounds of a 50 ms real sleep plus 50 ms of looper time, about 1.5 s in all. The
        // sleeps let the HTTP threads answer, and idleFor runs the callbacks they post along with
        // any delayed layout work.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Walks the tree depth-first, so the texts come out in view-tree order. An invisible view is
     * skipped together with all its children, and EditTexts and blank texts are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
