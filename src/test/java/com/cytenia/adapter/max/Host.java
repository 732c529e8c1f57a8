/*
 * Static helpers over Robolectric's shadows that set up what the adapters see. They advance the
 * main looper's clock so that posted answers and timers due by then run, and they read back logged
 * lines.
 */
package com.cytenia.adapter.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cytenia.ads.analytics.AdsEventManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's side in the tests: an activity, its network, the main looper and the logged events.
 */
public final class Host {

    private Host() {
    }

    public static Activity activity() {
        // setup takes the activity through create, start and resume, as a host screen would be.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts the device on a connection of the given type, or on none for null. */
    public static void network(Context context, Integer type) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // The network is marked connected, so NetworkUtils reports it by type; null leaves no
        // active network.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper's tasks for the given time, as the SDK's answers and timers come. */
    public static void idleFor(long millis) {
        // Tasks due within the window run in time order and later ones stay queued, so 19999 ms
        // misses a 20000 ms timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** How many logged events start with the given words. */
    public static long events(String prefix) {
        return logs(AdsEventManager.TAG).stream().filter(event -> event.startsWith(prefix)).count();
    }
}
