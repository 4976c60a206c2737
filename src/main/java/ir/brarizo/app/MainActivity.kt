package ir.brarizo.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import ir.brarizo.app.data.settings.AppearanceMode
import ir.brarizo.app.data.settings.UserPreferences
import ir.brarizo.app.domain.BrarizoSection
import ir.brarizo.app.domain.MembershipStatus
import ir.brarizo.app.ui.AccountDestination
import ir.brarizo.app.ui.AssistantRoute
import ir.brarizo.app.ui.AssistantsHubRoute
import ir.brarizo.app.ui.BrarizoViewModel
import ir.brarizo.app.ui.DailyDigestDestination
import ir.brarizo.app.ui.ExploreRoute
import ir.brarizo.app.ui.ForYouRoute
import ir.brarizo.app.ui.HomeDestination
import ir.brarizo.app.ui.InterestsDestination
import ir.brarizo.app.ui.LoginDestination
import ir.brarizo.app.ui.MainNavEntry
import ir.brarizo.app.ui.MainNavigationLabel
import ir.brarizo.app.ui.NewsFeedDestination
import ir.brarizo.app.ui.OnboardingDestination
import ir.brarizo.app.ui.PodcastRoute
import ir.brarizo.app.ui.ReaderDestination
import ir.brarizo.app.ui.Route
import ir.brarizo.app.ui.SavedFeedDestination
import ir.brarizo.app.ui.SearchDestination
import ir.brarizo.app.ui.SettingsDestination
import ir.brarizo.app.ui.VideoDetailsDestination
import ir.brarizo.app.ui.VideosDestination
import ir.brarizo.app.ui.theme.BrarizoTheme

class MainActivity : ComponentActivity() {
    private val viewModel: BrarizoViewModel by viewModels { (application as BrarizoApplication).container.viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val preferencesState = viewModel.preferences.collectAsState()
            // Nothing is shown until the stored preferences are read, so the start route is right.
            val preferences = preferencesState.value ?: return@setContent
            val darkTheme = when (preferences.appearance) {
                AppearanceMode.SYSTEM -> isSystemInDarkTheme()
                AppearanceMode.LIGHT -> false
                AppearanceMode.DARK -> true
            }
            BrarizoTheme(darkTheme = darkTheme) {
                val density = LocalDensity.current
                CompositionLocalProvider(LocalDensity provides Density(density.density, density.fontScale * preferences.textScale)) {
                    BrarizoNavigation(viewModel, preferencesState)
                }
            }
        }
    }
}

/**
 * One NavHost for every route. The destination objects are called directly: passed on as function
 * values they fail at run time.
 */
@Composable
private fun BrarizoNavigation(viewModel: BrarizoViewModel, preferencesState: State<UserPreferences?>) {
    val navController = rememberNavController()
    val session = viewModel.session.collectAsState()
    val isAuthenticating = viewModel.isAuthenticating.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val preferences = { requireNotNull(preferencesState.value) }
    val start = remember {
        when {
            !preferences().hasCompletedOnboarding -> Route.ONBOARDING
            session.value.membership == MembershipStatus.DAILY_DIGEST -> Route.DAILY
            else -> Route.HOME
        }
    }
    val lastError by viewModel.lastError.collectAsState()
    // An error shows on whichever screen is open (login's checks too), then is cleared; clearing
    // first would restart this effect and close the snackbar.
    LaunchedEffect(lastError) {
        lastError?.let { snackbarHostState.showSnackbar(it); viewModel.clearError() }
    }
    val current by navController.currentBackStackEntryAsState()
    val navEntries = listOf(
        Triple(Route.HOME, BrarizoSection.HOME.title, Icons.Filled.Home to Icons.Outlined.Home),
        Triple(Route.EXPLORE, "کاوش", Icons.Filled.Star to Icons.Outlined.Star),
        Triple(Route.SAVED, BrarizoSection.SAVED.title, Icons.Filled.Favorite to Icons.Outlined.FavoriteBorder),
        Triple(Route.SETTINGS, "تنظیمات", Icons.Filled.Settings to Icons.Outlined.Settings),
    ).map { (route, label, icons) ->
        route to MainNavEntry(label, icons.first, icons.second) {
            navController.navigate(route) {
                popUpTo(Route.HOME)
                launchSingleTop = true
            }
        }
    }
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            // The bar shows on the top-level screens only.
            if (navEntries.any { it.first == current?.destination?.route }) NavigationBar {
                navEntries.forEach { (route, entry) ->
                    val selected = current?.destination?.route == route
                    NavigationBarItem(
                        selected = selected,
                        onClick = entry.action,
                        icon = { Icon(if (selected) entry.selectedIcon else entry.unselectedIcon, contentDescription = null) },
                        label = { MainNavigationLabel(entry)() },
                    )
                }
            }
        }
    ) { padding ->
        NavHost(navController, startDestination = start, modifier = Modifier.padding(padding)) {
            composable(Route.ONBOARDING) { OnboardingDestination(viewModel, navController)(this, it) }
            composable(Route.LOGIN) { with(LoginDestination(viewModel, navController, preferences(), isAuthenticating)) { invoke(it) } }
            composable(Route.INTERESTS) { with(InterestsDestination(preferences(), viewModel, navController)) { invoke(it) } }
            composable(Route.HOME) { with(HomeDestination(viewModel, snackbarHostState, navController, preferences(), session)) { invoke(it) } }
            composable(Route.DAILY) { DailyDigestDestination(viewModel, navController)(this, it) }
            composable(Route.EXPLORE) { with(ExploreRoute(navController)) { invoke(it) } }
            composable(Route.FOR_YOU) { with(ForYouRoute(viewModel, navController)) { invoke(it) } }
            composable(Route.FEED) { with(NewsFeedDestination(viewModel, navController, session)) { invoke(it) } }
            composable(Route.SAVED) { with(SavedFeedDestination(viewModel, navController, session)) { invoke(it) } }
            composable(Route.SEARCH) { with(SearchDestination(viewModel, navController, session)) { invoke(it) } }
            composable(Route.READER) { ReaderDestination(viewModel, navController, session)(this, it) }
            composable(Route.VIDEOS) { VideosDestination(viewModel, navController)(this, it) }
            composable(Route.VIDEO) { VideoDetailsDestination(viewModel, navController)(this, it) }
            composable(Route.PODCAST) { with(PodcastRoute(viewModel, navController)) { invoke(it) } }
            composable(Route.ASSISTANTS) { with(AssistantsHubRoute(navController)) { invoke(it) } }
            composable(Route.ASSISTANT) { with(AssistantRoute(viewModel, navController)) { invoke(it) } }
            composable(Route.ACCOUNT) { AccountDestination(navController, viewModel, session)(this, it) }
            composable(Route.SETTINGS) { SettingsDestination(navController, preferences(), viewModel, session)(this, it) }
        }
    }
}
