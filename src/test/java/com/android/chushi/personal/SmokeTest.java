package com.android.chushi.personal;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void runs() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals("私厨", a.getString(R.string.app_name));
    }
}
