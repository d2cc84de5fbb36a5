/*
 * Answers the presenter's request for genre radios at once, passing the presenter the ordered list
 * from GenreRadiosUtils, with no network call or callback.
 */
package com.alrarix.mvp.models;

import com.alrarix.interfaces.mvp.RadiosMVP;
import com.draralor.imk.utils.GenreRadiosUtils;

public class GenreRadiosModel implements RadiosMVP.Genre.Model {

    private final RadiosMVP.Genre.Presenter presenter;

    public GenreRadiosModel(RadiosMVP.Genre.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getGenreRadios() {
        presenter.onGenreRadiosRequestSucceed(GenreRadiosUtils.getOrderedRadiosById());
    }

}
