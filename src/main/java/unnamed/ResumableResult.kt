/*
 * Joins VarargFunction and ResultCallback into one interface for one result type.
 */
package unnamed

interface ResumableResult<R> : VarargFunction<R>, ResultCallback<R>
