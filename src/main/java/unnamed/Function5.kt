/*
 * Declares five contravariant inputs and a covariant result, adding no members to ResultCallback.
 */
package unnamed

public interface Function5<in P1, in P2, in P3, in P4, in P5, out R> :ResultCallback<R>
