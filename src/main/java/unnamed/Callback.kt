/*
 * Generic interface parameterized by T that declares no members at all.
 */
package unnamed

interface Callback<T>
