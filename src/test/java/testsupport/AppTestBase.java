package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.provider.GameFileProvider;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;
import standin.BillingStandIn;

/**
 * Runs each test against a fresh API stand-in (sdk.host points at it) with the SDK's process
 * state reset, as after a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        // Android creates the manifest's provider at process start; Robolectric leaves it to the
        // test, and keeps FileProvider's static roots of the last test unless they are cleared.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.buildContentProvider(GameFileProvider.class).create();
        api = ApiStandIn.start();
        System.setProperty("sdk.host", api.url());
        GameSDKApi.stopOnline();
        SDKAppService.clean();
        SDKAppService.isAutomatic = false;
        SDKAppService.onlineTime = 0;
        SDKAppService.payParams = null;
        BillingStandIn.paid = false;
        UnityPlayer.messages.clear();
    }

    @After
    public void stopApi() {
        GameSDKApi.stopOnline();
        api.stop();
        System.clearProperty("sdk.host");
    }

    /** Points sdk.host at a port nothing listens on, as when the server cannot be reached. */
    public static void serverUnreachable() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("sdk.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Runs the main looper and waits (up to 10 s) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
