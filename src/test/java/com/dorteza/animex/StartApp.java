package com.dorteza.animex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorteza.animex.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the tests): mvn -q test -Dtest=StartApp
 * starts the stand-in service, opens MainActivity, prints the texts on its first screen and draws it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the first screen", () -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 0);
        // Picasso hands its images over in batches on the main looper
        long end = System.currentTimeMillis() + 1500;
        waitFor("the posters", () -> System.currentTimeMillis() > end);
        System.out.println("AnimeX is showing: " + texts(activity));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AnimeX screen drawn to target/screen.png");
    }
}
