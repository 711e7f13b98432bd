/*
 * Supplies the given thread as AbstractThreadElement's protected thread property.
 */
package unnamed

public class ThreadWrapper(protected override val thread: Thread) : AbstractThreadElement()
