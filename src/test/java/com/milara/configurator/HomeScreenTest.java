/*
 * Drives the app from its splash activity to the home activity and checks that each tile in the
 * home grid shows the expected title and an image. It then prints every visible text in the window
 * to standard output and renders the whole window into a PNG file. Texts are gathered by a
 * recursive walk of the view tree. Native graphics mode lets draw produce real pixels for the
 * picture.
 */
package com.milara.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start. Also README's start command: prints the home screen's text and writes target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest extends AppTest {

    @Test
    public void splashOpensHomeWithItsTiles() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The splash forwards on its own schedule, so the next started activity is polled rather
        // than read once. That same intent then starts home, so home receives whatever extras the
        // splash put in it.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // The premium flag picks the array: config_title when premium is enabled, config_title_pro
        // otherwise. Its length sets how many tiles are checked.
        String[] expected = main.getResources().getStringArray(MyApplication.isPremiumEnabled() ? R.array.config_title : R.array.config_title_pro);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            // findViewHolderForAdapterPosition gives null for a tile that is not laid out, so
            // every expected tile must fit on the screen at once.
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            // The first text found in depth-first order is taken as the tile's title.
            titles.add(texts(tile).get(0));
            assertNotNull(find(tile, ImageView.class).getDrawable());
        }
        assertEquals(Arrays.asList(expected), titles);

        View screen = main.getWindow().getDecorView();
        System.out.println(String.join("\n", texts(screen)));
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree in pre-order, so a view's own text comes before its children's texts. A view
     * is skipped when isShown is false, which also covers a hidden ancestor, and when its text is
     * empty.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
