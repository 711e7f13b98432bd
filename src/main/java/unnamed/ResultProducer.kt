/*
 * Nests the result marker and sink types inside a vararg-function result producer.
 */
package unnamed

internal interface ResultProducer<in R> : VarargFunction<R> {
    public interface ResultMarker<in R>
    internal interface ResultSink<in R>: ResultMarker<R>, ResumableResult<R>
}
