/*
 * Holds an empty marker interface that callback types implement.
 */
package unnamed;

public class CallbackContainer {
    public interface Callback {
    }
}
