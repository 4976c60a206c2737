package ir.brarizo.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ir.brarizo.app.data.membership.MembershipRepository
import ir.brarizo.app.data.repository.AssistantRepository
import ir.brarizo.app.data.repository.ContentRepository
import ir.brarizo.app.data.settings.SettingsRepository

class BrarizoViewModelFactory(
    private val repository: ContentRepository,
    private val settingsRepository: SettingsRepository,
    private val membershipRepository: MembershipRepository,
    private val assistantRepository: AssistantRepository,
) : ViewModelProvider.Factory {
    /**
     * The cast is sound because the require below makes T a supertype of BrarizoViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only BrarizoViewModel or its supertypes are accepted; any other class throws
        // IllegalArgumentException.
        require(modelClass.isAssignableFrom(BrarizoViewModel::class.java))
        return BrarizoViewModel(
            repository,
            settingsRepository,
            membershipRepository,
            assistantRepository,
        ) as T
    }
}
