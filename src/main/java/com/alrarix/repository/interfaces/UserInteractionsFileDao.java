package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.models.HasUserInteractionsModel;

/**
 * Interface class to handle the UserInteractionsFile
 */
public interface UserInteractionsFileDao {
    /**
     * Saves locally the UserInteraction model. It will also save locally in which
     * epoch unix time it was created
     *
     * @param userInteractionsModel Data Holder for User Interactions
     * @return <code>true</code> is it was saved correctly
     */
    boolean save(@NonNull HasUserInteractionsModel userInteractionsModel);

    /**
     * Saves locally the UserInteraction model. It will also save locally in which
     * epoch unix time it was created
     *
     * @param userInteractionsModel Data Holder for User Interactions
     * @param data                  Epoch unix time
     * @return <code>true</code> is it was saved correctly
     */
    boolean save(@NonNull HasUserInteractionsModel userInteractionsModel, @Nullable Long data);

    /**
     * Gets locally the UserInteractions model and casts it accordingly
     *
     * @return UserInteractions object stored locally
     */
    @Nullable
    HasUserInteractionsModel get();

    /**
     * Updates locally the UserInteractions file. If there was not a file created for the
     * UserInteractions, it will be created with the given info
     *
     * @param userInteractionsModel UserInteractions Model object
     * @return <code>true</code> is it was saved correctly
     */
    boolean update(@NonNull HasUserInteractionsModel userInteractionsModel);

    /**
     * Removes locally the UserInteractions File
     *
     * @return <code>true</code> is it was removed correctly
     */
    boolean delete();

    /**
     * Gets the epoch unix time when the UserInteractions File was created
     *
     * @return epoch unix time
     */
    long getCreationTime();
}
