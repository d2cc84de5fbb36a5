package com.alrarix.interfaces.mvp;

import com.alrarix.models.ArtistStationModel;
import com.alrarix.models.GenreStationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the interfaces for genre radios and artist radios
 */
public interface RadiosMVP {

    /**
     * Base shared by the genre and artist radio views for hiding content and showing progress.
     */
    interface View{

        void hideViews();

        void showProgressView();

        void hideProgressView();
    }

    /**
     * Defines the methods between the View and the Presenter for Genre Radios
     */
    interface Genre {

        interface View extends RadiosMVP.View {

            void loadGenreRadios(List<GenreStationModel> items);
        }

        /**
         * Request results come back through onGenreRadiosRequestSucceed and
         * onGenreRadiosRequestFailed.
         */
        interface Presenter {

            void setModel(Model model);

            void requestGenreRadios();

            void onGenreRadiosRequestSucceed(List<GenreStationModel> items);

            void onGenreRadiosRequestFailed();
        }

        /**
         * getGenreRadios takes no callback and returns nothing. The presenter's succeed and failed
         * methods are the only reporting path declared here.
         */
        interface Model {

            void getGenreRadios();
        }
    }

    /**
     * Defines the methods between the View and the Presenter for Artist Radios
     */
    interface Artist {

        interface View extends RadiosMVP.View {

            /**
             * Takes an ArrayList of ArtistStationModel, matching the type passed to
             * onArtistRadiosRequestSucceed.
             */
            void loadGenreRadios(ArrayList<ArtistStationModel> items);
        }

        /**
         * Results come back through onArtistRadiosRequestSucceed and onArtistRadiosRequestFailed,
         * since getArtistRadios takes no callback.
         */
        interface Presenter {

            void setModel(Model model);

            void requestArtistRadios();

            void onArtistRadiosRequestSucceed(ArrayList<ArtistStationModel> items);

            void onArtistRadiosRequestFailed();
        }

        interface Model {

            void getArtistRadios();
        }
    }
}
