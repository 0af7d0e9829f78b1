package com.dorteza.animex.activities;

import static org.junit.Assert.assertTrue;

import com.dorteza.animex.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnTheLatestEpisodes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("latest episodes", () -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 0);
        System.out.println(texts(activity));
        assertTrue(texts(activity).contains("Blade of the Eastern Wind"));
    }
}
