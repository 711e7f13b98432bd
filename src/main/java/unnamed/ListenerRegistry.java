/*
 * Process-wide singleton holding a set of Listener objects, created lazily with double-checked
 * locking and exposed read-only.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class ListenerRegistry {

    private final Set<Listener> listeners = new HashSet<>();
    /**
     * volatile ensures the unlocked first read sees a fully built instance published inside the
     * lock.
     */
    private volatile static ListenerRegistry instance;

    public static ListenerRegistry getInstance() {
        ListenerRegistry registryInstance = instance;
        if (registryInstance == null) {
            synchronized (ListenerRegistry.class) {
                registryInstance = instance;
                if (registryInstance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a read-only view backed by the set, not a snapshot, so later changes to listeners
     * show through it.
     */
    public Set<Listener> getListeners() {
        synchronized (listeners) {
            return Collections.unmodifiableSet(listeners);
        }
    }

}
