/*
 * Wraps profile operations in request tasks queued on the shared RequestMusicManager, each
 * forwarding its outcome to a UserInfoCallback. The user-info and level-modal calls route refresh
 * results to onSuccess as well, so their callbacks may be called more than once, while the edit
 * calls route only success and failure.
 */
package com.alrarix.repository;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.EditProfileTask;
import com.alrarix.managers.request.tasks.SocialLevelModalTask;
import com.alrarix.managers.request.tasks.SocialUserTask;
import com.alrarix.repository.interfaces.UserRepository;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.model.User;

public class UserRepositoryImpl implements UserRepository {

    private Context mContext;

    public UserRepositoryImpl(Context context) {
        mContext = context;
    }

    @Override
    public void getUserInfo(String md5M, UserInfoCallback<User> userInfoCallback) {
        RequestTask request = new SocialUserTask(mContext, md5M);
        request.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<User>) userInfoCallback::onSuccess);
        request.setOnRequestRefresh((RequestTask.OnRequestRefreshListener<User>) userInfoCallback::onSuccess);
        request.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) userInfoCallback::onError);
        RequestMusicManager.getInstance().addRequest(request);
    }

    @Override
    public void editUserData(int type, String info, UserInfoCallback<Boolean> userInfoCallback){
        EditProfileTask task = new EditProfileTask(mContext);
        // type chooses the single field to edit: 0 birth date, 1 gender, 2 name with secName
        // cleared to an empty string; any other value still sends the task with no field set.
        switch (type){
            case 0:
                task.setBornDate(info);
                break;
            case 1:
                task.setGender(info);
                break;
            case 2:
                task.setName(info);
                task.setSecName("");
                break;
            default:break;
        }
        task.setOnRequestSuccess(userInfoCallback::onSuccess);
        task.setOnRequestFailed(userInfoCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void editUserInfo(String label, String value, boolean secName, UserInfoCallback<Boolean> userInfoCallback){
        // Unlike editUserData, every call sets both name and secName, and the secName flag goes to
        // setOverrideSecName.
        EditProfileTask task = new EditProfileTask(mContext);
        task.setName(label);
        task.setOverrideSecName(secName);
        task.setSecName(value);
        task.setOnRequestSuccess(userInfoCallback::onSuccess);
        task.setOnRequestFailed(userInfoCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void showLevelModal(String md5M, UserInfoCallback<Boolean> userInfoCallback){
        RequestTask task = new SocialLevelModalTask(mContext, md5M);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>)userInfoCallback::onSuccess);
        task.setOnRequestRefresh((RequestTask.OnRequestRefreshListener<Boolean>)userInfoCallback::onSuccess);
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>)userInfoCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void clearSocialCache(String md5M) {
        // The task is built only to be passed to clearCache and is never queued.
        SocialUserTask request = new SocialUserTask(mContext, md5M);
        RequestMusicManager.getInstance().clearCache(request);
    }
}
