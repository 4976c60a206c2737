/*
 * Exposes the view model's text-scale setter as a (Float) -> Unit callback.
 */
package ir.brarizo.app.ui

private class SetTextScaleReference(
    private val viewModel: BrarizoViewModel,
) : (Float) -> Unit {
    override fun invoke(scale: Float) = viewModel.setTextScale(scale)
}
