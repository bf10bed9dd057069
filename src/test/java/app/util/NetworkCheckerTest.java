/*
 * Runs two connection checks while the StandInServer rule is active and reads the code each posts
 * to a handler. The file that exists must give 1, and the missing one checked after it must give
 * 2, so a success must not carry over into the next check.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import weatherserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aMissingVideoAfterAFoundOneReportsFailure() throws Exception {
        final LinkedBlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        // Every Handler send method ends in sendMessageAtTime, so overriding it puts each what
        // code straight into the queue from any thread, without running the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return results.add(msg.what);
            }
        };
        NetworkChecker.checkConnectionAsync("http://video.example/v/20240101.mp4", handler);
        // poll returns null after ten seconds without a message, and unboxing that null fails the
        // test rather than hanging it.
        assertEquals(1, (int) results.poll(10, TimeUnit.SECONDS));
        NetworkChecker.checkConnectionAsync("http://video.example/v/29991231.mp4", handler);
        assertEquals(2, (int) results.poll(10, TimeUnit.SECONDS));
    }
}
