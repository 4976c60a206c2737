/*
 * Immutable slide data: a drawable resource id with kicker, title and body text.
 */
package ir.brarizo.app.ui

import androidx.annotation.DrawableRes

internal data class OnboardingSlide(
    @param:DrawableRes val imageRes: Int,
    val kicker: String,
    val title: String,
    val body: String,
)
