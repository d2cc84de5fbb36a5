/*
 * Implements the profile-edit contract. Each call builds an EditProfileTask, copies in only the
 * fields that call supplies, wires the callback's success and failure methods as the task's
 * handlers, and queues the task on the shared RequestMusicManager. Every method returns at once,
 * and the result arrives later through the callback. The Context given to the constructor is
 * reused for each task.
 */
package com.alrarix.credit_card.model.repository;

import android.content.Context;

import com.alrarix.credit_card.contract.PaywayAPI;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.EditProfileTask;

public class PaywayRepository implements PaywayAPI.Repository {

    /**
     * Passed to every EditProfileTask this repository creates.
     */
    private final Context context;

    public PaywayRepository(Context context) {
        this.context = context;
    }


    @Override
    public void editFullUser(String name,
                             String lastName,
                             String email,
                             String genre,
                             String birthDate,
                             PaywayAPI.EditProfileCallback callback) {
        // The handlers are attached before addRequest, so they are in place by the time the queued
        // task reports back.
        EditProfileTask editProfileTask = new EditProfileTask(context);
        editProfileTask.setName(name);
        editProfileTask.setSecName(lastName);
        editProfileTask.setEmail(email);
        editProfileTask.setGender(genre);
        editProfileTask.setBornDate(birthDate);
        // The method references bind the callback here, so a null callback throws
        // NullPointerException on this line, before anything is queued.
        editProfileTask.setOnRequestSuccess(callback::onEditProfileSuccess);
        editProfileTask.setOnRequestFailed(callback::onEditProfileFailure);
        RequestMusicManager
                .getInstance()
                .addRequest(editProfileTask);
    }

    @Override
    public void editFullUserWithPassword(String name,
                                         String lastName,
                                         String email,
                                         String genre,
                                         String birthDate,
                                         String password,
                                         PaywayAPI.EditProfileCallback callback) {

        EditProfileTask editProfileTask = new EditProfileTask(context);
        editProfileTask.setName(name);
        editProfileTask.setSecName(lastName);
        editProfileTask.setEmail(email);
        editProfileTask.setGender(genre);
        editProfileTask.setBornDate(birthDate);
        // The one password fills both the password and its confirmation, so the caller never
        // supplies a separate confirmation value.
        editProfileTask.setPassword(password);
        editProfileTask.setConfirmPassword(password);
        editProfileTask.setOnRequestSuccess(callback::onEditProfileSuccess);
        editProfileTask.setOnRequestFailed(callback::onEditProfileFailure);
        RequestMusicManager
                .getInstance()
                .addRequest(editProfileTask);
    }

    @Override
    public void editUserEmail(String email,
                              PaywayAPI.EditProfileCallback callback) {
        EditProfileTask editProfileTask = new EditProfileTask(context);
        // Only the email is set. Name, surname, gender, birth date and password keep whatever
        // defaults EditProfileTask has.
        editProfileTask.setEmail(email);
        editProfileTask.setOnRequestSuccess(callback::onEditProfileSuccess);
        editProfileTask.setOnRequestFailed(callback::onEditProfileFailure);
        RequestMusicManager
                .getInstance()
                .addRequest(editProfileTask);
    }
}
