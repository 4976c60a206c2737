/*
 * Wraps the view model's appearance setter as an (AppearanceMode) -> Unit callback object.
 */
package ir.brarizo.app.ui

import ir.brarizo.app.data.settings.AppearanceMode

private class SetAppearanceReference(
    private val viewModel: BrarizoViewModel,
) : (AppearanceMode) -> Unit {
    override fun invoke(mode: AppearanceMode) = viewModel.setAppearance(mode)
}
