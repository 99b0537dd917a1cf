/*
 * Wraps a UserDao taken from JaiminiDB when the view model is constructed, and passes each call
 * straight through to one DAO method. LoginFragment calls deleteUser followed by setUserDetails to
 * replace the stored user.
 */
package com.gallarel.jamini.ui.login;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.gallarel.jamini.data.local.JaiminiDB;
import com.gallarel.jamini.data.local.user.UserDao;
import com.gallarel.jamini.data.local.user.UserModel;

import java.util.List;

/**
 * View Model giving access to the users stored in the local database.
 */

public class LoginViewModel extends AndroidViewModel {

    private UserDao userDao;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        userDao = JaiminiDB.getDatabase(application).userDao();
    }

    public UserDao getUserDao(){
        return userDao;
    }

    /**
     * Store the user object in the local database
     */
    public void setUserDetails(String userKey, String customerName, String customerMobile, String customerEmail,
                               String customerImageURL, String socialType) {
        // Builds the model from the arguments in the order given and inserts it.
        UserModel user = new UserModel(userKey, customerName, customerMobile, customerEmail, customerImageURL, socialType);
        userDao.insert(user);
    }

    public UserModel getUserById(String id) {
        return userDao.findUserById(id);
    }

    /**
     * Returns the DAO's LiveData for observers, whereas getUserById returns the model directly.
     */
    public LiveData<UserModel> getLiveUserById(String id) {
        return userDao.getLiveUserById(id);
    }

    public List<UserModel> getAllUser() {
        return userDao.getAllUserList();
    }

    /**
     * delete all Records
     */
    public void deleteUser() {
        // Removes every stored user, not only one.
        userDao.deleteAll();
    }
}
