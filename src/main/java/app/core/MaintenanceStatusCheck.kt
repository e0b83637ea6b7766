/*
 * Reports maintenance state to the view model through uiEvent: an absent or empty value posts
 * MAINTENANCE_NO, otherwise the text fetched for value is posted with MAINTENANCE_YES.
 */
package app.core

import app.observer.BaseViewModel
import app.observer.MaintenanceException
import auth.MaintenanceFlag
import config.AppConfigRepository

class MaintenanceStatusCheck(private val value: String?, private val viewModel: BaseViewModel) {
    suspend fun run(): Throwable? {
        if (value.isNullOrEmpty()) viewModel.uiEvent.value = MaintenanceException(MaintenanceFlag.MAINTENANCE_NO, null)
        else {
            val response = AppConfigRepository.fetchText(value)
            viewModel.uiEvent.value = MaintenanceException(MaintenanceFlag.MAINTENANCE_YES, response.data as String?)
        }
        return null
    }
}
