package unnamed

import java.lang.reflect.Method

/**Добавляет к исключению подавленное исключение через рефлексию, если метод addSuppressed доступен*/
open class ThrowableSuppressor {
    /**Добавляет к исключению [cause] подавленное исключение [exception]
     * @param exception подавленное исключение*/
    open fun addSuppressedException(cause: Throwable, exception: Throwable) {
        // The method lookup is shared by every instance and is done only once.
        val instance = SuppressedMethodHolder.addSuppressedMethod

        // If addSuppressed was not found, nothing happens and exception is not attached.
        instance?.invoke(cause, exception)
    }

    /**Держатель метода addSuppressed ([addSuppressedMethod]); метод ищется при первом обращении к классу*/
    class SuppressedMethodHolder {
        companion object {
            /**Метод Throwable.addSuppressed или null, если он не найден*/
            @JvmField
            val addSuppressedMethod: Method?

            /**Ищет метод addSuppressed с единственным параметром типа Throwable
             * @return найденный метод или null*/
            @JvmStatic
            private fun initializeSuppressedMethod(): Method? {
                // find returns null instead of throwing when no public method matches.
                return Throwable::class.java.methods.find {
                    it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes.contains(
                            Throwable::class.java
                    )
                }
            }

            /**
             * Runs once, when the holder class is first loaded, so later calls reuse the result.
             */
            init {
                addSuppressedMethod = initializeSuppressedMethod()
            }

        }
    }
}
