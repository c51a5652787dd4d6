/*
 * Draws a captcha picture and keeps its text so that a later getCode can be compared with what the
 * user typed. The single shared instance holds only the last code. Each createBitmap replaces that
 * code, so getCode returns null before the first picture and the newest picture's text after it.
 */
package com.jalriria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Picture captcha: createBitmap draws a new random 4-char code, getCode returns it. */
public class Code {

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200, HEIGHT = 80;
    private static final int LINE_NUMBER = 4;
    private static final int FONT_SIZE = 48;

    private static Code instance;

    private final Random random = new Random();
    private String code;

    public static Code getInstance() {
        if (instance == null) {
            instance = new Code();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // With WIDTH 200 and CODE_LENGTH 4, step is 200 / 5 = 40. Character i therefore starts at
        // 20 + 40i plus 0 to 19 px of jitter, so the last one starts between 140 and 159.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // The baseline is HEIGHT/2 + FONT_SIZE/3 = 40 + 16 = 56, shifted by -5 to +4, so it
            // falls between 51 and 60.
            canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + i * step + random.nextInt(step / 2),
                    HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(10) - 5, paint);
        }

        // 干扰线
        paint.setStrokeWidth(2);
        // The lines are drawn after the text, so they cross over the characters.
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each channel stays below 160, which keeps every color dark against the light grey
     * background.
     */
    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
