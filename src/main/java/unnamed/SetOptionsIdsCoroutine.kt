package unnamed

/** Заменяет все опции в БД на текущие */
class SetOptionsIdsCoroutine(
    val repository: OptionsRepository,
    val optionIds: List<Int>
) {
    /**
     * Order matters: clearing every option first leaves only optionIds active afterwards.
     */
    suspend fun run() {
        repository.optionsDao.run {
            // Отмечаем все опции как неактивные
            updateAll(false)
            // Отмечаем переданные опции как активные
            updateOptions(optionIds, true)
        }
    }
}
