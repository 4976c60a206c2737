/*
 * Reads the source, id and kind route arguments and renders ReaderScreen with them, the shared
 * view model and the current membership flag. Each navigation callback is remembered per
 * navController, so recomposition keeps the same lambda instance.
 */
package ir.brarizo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.brarizo.app.domain.AppSession
import ir.brarizo.app.domain.ContentItem
import ir.brarizo.app.domain.ContentKind
import ir.brarizo.app.domain.ContentSource
import ir.brarizo.app.domain.MembershipStatus

internal class ReaderDestination(
    private val viewModel: BrarizoViewModel,
    private val navController: NavHostController,
    private val sessionState: State<AppSession>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Missing or unparsable route arguments fall back to defaults.
    val source = entry.arguments?.getString("source")
        ?.let { runCatching { ContentSource.valueOf(it) }.getOrNull() }
        ?: ContentSource.POST
    // A missing or non-numeric id, such as "abc", makes toLongOrNull return null, so the id
    // becomes 0L.
    val id = entry.arguments?.getString("id")?.toLongOrNull() ?: 0L
    // valueOf only matches exact constant names, so a lowercase "news" also falls back to NEWS.
    val kind = entry.arguments?.getString("kind")
        ?.let { runCatching { ContentKind.valueOf(it) }.getOrNull() }
        ?: ContentKind.NEWS
    ReaderScreen(
        id = id,
        source = source,
        kind = kind,
        viewModel = viewModel,
        onBack = remember(navController) { { navController.popBackStack(); Unit } },
        onAccount = remember(navController) { { navController.navigate("account") } },
        isDailyDigestMember = sessionState.value.membership == MembershipStatus.DAILY_DIGEST,
        onItemClick = remember(navController) { { item: ContentItem -> navController.navigate(Route.reader(item)) } }
    )
    }
}
