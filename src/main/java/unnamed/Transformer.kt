/*
 * A ResultProducer that is also a function from T to R.
 */
package unnamed

interface Transformer<T, R> : ResultProducer<R>, (T) -> R {
    interface TransformerCallback<T, R> : ResultSink<R>, (T) -> R
}
