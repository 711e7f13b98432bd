/*
 * Maps single values, and maps lists element by element through map.
 */
package unnamed

interface ValueMapper<in T, out R> {
	fun map(value: T): R

	fun mapList(values: List<T>): List<R> = values.map { map(it) }
}
