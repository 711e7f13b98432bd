/*
 * Broadcast receiver that waits for a TokenWaiter to become ready. Once it is ready, the receiver
 * makes two FirebaseInstanceId calls with it, unregisters itself through the waiter's context and
 * drops the waiter.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public final class TokenRefreshReceiver extends BroadcastReceiver {
    private TokenWaiter pending;

    public TokenRefreshReceiver(TokenWaiter tokenWaiter) {
        this.pending = tokenWaiter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (pending == null) return;


        if (!pending.isReady()) return;


        FirebaseInstanceId.m();
        FirebaseInstanceId.a(pending, 0L);
        pending.getContext().unregisterReceiver(this);
        // Clearing pending makes any broadcast still delivered afterwards return at the first
        // check.
        pending = null;
    }
}
