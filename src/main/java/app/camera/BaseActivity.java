/*
 * Lets reader screens react to local broadcasts. A receiver is registered in onCreate for the
 * actions from getBroadcastActions and removed in onDestroy. Each received intent goes to
 * onBroadcastReceived, which by default passes only ACTION_FINISH on to handleIntent, and that
 * finishes the screen.
 */
package app.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the reader screens: while the screen exists it receives the local broadcasts named by
 * getBroadcastActions() and hands each to onBroadcastReceived; "finishActivity" finishes it.
 */
public abstract class BaseActivity extends FragmentActivity {
    public static final String ACTION_FINISH = "finishActivity";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    /**
     * Called from onCreate before a subclass's own onCreate body runs, so an override must not
     * rely on fields set there; it should add to super's set to keep finishing by broadcast.
     */
    protected Set<String> getBroadcastActions() {
        Set<String> actions = new HashSet<>();
        actions.add(ACTION_FINISH);
        return actions;
    }

    /**
     * Other actions are dropped here, so a subclass that adds actions must also override this
     * method to handle them.
     */
    public void onBroadcastReceived(Intent broadcast) {
        if (broadcast != null && ACTION_FINISH.equals(broadcast.getAction()))
            handleIntent(broadcast);
    }

    public void handleIntent(Intent intent) {
        if (ACTION_FINISH.equals(intent.getAction()))
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : getBroadcastActions())
            filter.addAction(action);
        // Registered for the screen's whole life rather than only while visible, so a finish
        // broadcast reaches it even in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
