package com.welvarix.trafik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on the test host (README: mvn test -Dtest=Start): starts the stand-in server,
 * launches the launcher activity through the real App and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        System.out.println(TestSupport.screenText(main));
    }
}
