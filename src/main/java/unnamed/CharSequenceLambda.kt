/*
 * Function object returning the slice of the wrapped sequence covered by an inclusive range.
 */
package unnamed

class CharSequenceLambda(val sequence: CharSequence) : (IntRange) -> CharSequence {
    override fun invoke(range: IntRange): CharSequence = sequence.substring(range)
}
