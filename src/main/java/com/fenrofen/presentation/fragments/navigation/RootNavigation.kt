package com.fenrofen.presentation.fragments.navigation

/**
 * Destinations a screen asks the host to open through ResponsiveUICallback.navigateTo; the host
 * maps each one to its own screen state and passes the bundle on as that screen's arguments.
 */
enum class RootNavigation {
    HOME,
    SEARCH_DETAIL,
    PODCAST_DETAIL,
    PERFIL_USUARIO,
    GENRE_DIALOG
}
