package com.lormevio.lottery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * README's start command (not part of the test suite): the program in its host, against stubs/server.
 * Launches the manifest's launcher through its first-run guide to MainActivity and writes a PNG of each
 * of the four tabs to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StartRun extends ServerTestBase {

    @Test
    public void start() throws IOException {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // first run: the guide; its last page's button goes on
        ViewPager guide = (ViewPager) intro.findViewById(R.id.intro_pager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        View begin = null;
        for (int i = 0; i < guide.getChildCount() && begin == null; i++) {
            View b = guide.getChildAt(i).findViewById(R.id.intro_begin);
            begin = b != null && b.getVisibility() == View.VISIBLE ? b : null;
        }
        begin.performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int tab = 0; tab < 4; tab++) {
            tabs.setCurrentTab(tab);
            // the tab's requests: let them answer, then draw
            for (int i = 0; i < 15; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            View decor = main.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "tab" + tab + ".png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
