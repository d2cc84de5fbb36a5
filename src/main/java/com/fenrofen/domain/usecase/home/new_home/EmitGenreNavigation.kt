/*
 * Turns a tapped genre button into a navigation event: the button's alias and name become a
 * parcelable Genre, stored in a Bundle under "home_genre" and emitted as a NavigateTo interaction
 * for the home root.
 */
package com.fenrofen.domain.usecase.home.new_home

import android.os.Bundle

import com.alrarix.models.GenreButton
import com.alrarix.recommendation.model.Genre
import com.fenrofen.entity.home.new_home.alert.HomeInteraction
import com.fenrofen.presentation.fragments.navigation.RootNavigation

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<HomeInteraction>.emitGenreNavigation(genreButton: GenreButton) {
    val genre = Genre(genreButton.alias, genreButton.name, "")
    val bundle = Bundle().apply {
        putParcelable("home_genre", genre)
    }
    emit(HomeInteraction.NavigateTo(RootNavigation.HOME, bundle))
}
