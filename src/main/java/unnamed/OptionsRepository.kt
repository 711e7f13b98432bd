/*
 * Serves order options from the local database on an IO scope and hands results to callers on the
 * main thread. The first load also fetches options from the API and replaces the stored ones when
 * they differ. Later loads read only the database. Setting an option's checked state writes
 * straight to the database on the same scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.all.TelsaNixApplication
import telsanix.all.TelsaNixDatabase

class OptionsRepository(private val prefManager: PrefManager, private val api: ApiService) :
	ResultSource<List<Option>> {

	val optionsDao = TelsaNixDatabase.getInstance(TelsaNixApplication.get()).userDao()
	private var initialized = false
	val scope = CoroutineScope(Dispatchers.IO)

	override fun loadData(
		acceptData: (List<Option>) -> Unit,
		acceptError: (Throwable) -> Unit
	) {
		scope.launch {
			optionsDao.getOptions().also { options ->
				try {
					// The flag is set only after the API check returns, so a failed first load
					// tries the API again next time.
					if (initialized)
						passOptions(acceptData, options)
					else
						checkOptionsFromApi(options, acceptData).also { initialized = true }
				} catch (e: Exception) {
					acceptError(e)
				}
			}
		}
	}

	private suspend fun checkOptionsFromApi(options: List<Option>,
								 onChanged: (List<Option>) -> Unit) {
		api.getOrderOptions(prefManager.getToken()).data!!.let {
			// List equality compares order and elements. On a match the stored list is passed on
			// and the database is left untouched.
			if (options == it)
				passOptions(onChanged, options)
			else {
				optionsDao.replaceOptions(it)
				passOptions(onChanged, it)
			}
		}
	}

	private suspend fun passOptions(block: (List<Option>) -> Unit,
								 list: List<Option>) {
		withContext(Dispatchers.Main) {
			block(list)
		}
	}

	/** Marks one option as kept chosen by the client, or not, in the database. */
	fun setOptionChecked(id: Int, checked: Boolean) {
		scope.launch {
			optionsDao.updateOptions(listOf(id), checked)
		}
	}
}
