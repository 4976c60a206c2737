package ir.brarizo.app.ui

import androidx.annotation.DrawableRes

/**
 * One onboarding page; imageRes is lint-checked to be a drawable resource.
 */
private data class OnboardingSlide(
    @param:DrawableRes val imageRes: Int,
    val eyebrow: String,
    val title: String,
    val body: String,
)
