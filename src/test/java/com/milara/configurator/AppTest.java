package com.milara.configurator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import server.Server;

/** Base of the screen tests: the stub server on a free port (or -Dserver.port), the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Server server;

    /** AppPaths' paths are fixed at class load, as a device's storage is: each test gets that storage back, empty. */
    @Before
    public void sameStorage() throws Exception {
        File root = new File(AppPaths.pluginDirectory).getParentFile();
        FileUtils.deleteDirectory(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    @Before
    public void startServer() throws Exception {
        server = new Server(Integer.getInteger("server.port", 0), new File("stubs/server"));
        server.start();
        AppUtils.BASE_URL = AppUtils.ADS_BASE_URL = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition gives a value other than null or false; background work runs meanwhile. */
    protected static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The first view of that type in the tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
