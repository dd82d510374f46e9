package com.belranex.answer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belranex.answer.main.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as its host would: the launcher activity against the backend replacement, then
 * prints the activity on screen with its visible texts and saves the screen to target/launch.png.
 * Run with: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false (add -Dlaunch.agree=true to agree to the
 * consent dialog first).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {
    @Test
    public void launch() throws IOException {
        System.out.println("backend: " + System.getProperty("answer.base.url"));
        Activity activity = launch(SplashActivity.class);
        if (Boolean.getBoolean("launch.agree")) { // taps 同意并继续 on the consent dialog
            ShadowDialog.getLatestDialog().findViewById(com.ddjs.dwdsp.R.id.tv_yes).performClick();
            activity = follow(activity);
        }
        run(3000);
        System.out.println("showing: " + activity.getClass().getName());
        System.out.print(texts(activity));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
