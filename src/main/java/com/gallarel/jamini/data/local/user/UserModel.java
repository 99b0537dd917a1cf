package com.gallarel.jamini.data.local.user;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The signed-in user as kept in the local database.
 */
@Entity(tableName = "user")
public class UserModel {

    @PrimaryKey
    @NonNull
    private String userKey;
    private String customerName;
    private String customerMobile;
    private String customerEmail;
    private String customerImageURL;
    private String socialType;

    /**
     * Creates the row of a user who signed in with the given social provider.
     */
    public UserModel(@NonNull String userKey, String customerName, String customerMobile, String customerEmail,
                     String customerImageURL, String socialType) {
        this.userKey = userKey;
        this.customerName = customerName;
        this.customerMobile = customerMobile;
        this.customerEmail = customerEmail;
        this.customerImageURL = customerImageURL;
        this.socialType = socialType;
    }

    /**
     * @return The userKey, the sign-in service's user id
     */
    @NonNull
    public String getUserKey() {
        return userKey;
    }

    /**
     * @return The customerName
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * @return The customerMobile, null when the provider gives none
     */
    public String getCustomerMobile() {
        return customerMobile;
    }

    /**
     * @return The customerEmail
     */
    public String getCustomerEmail() {
        return customerEmail;
    }

    /**
     * @return The customerImageURL
     */
    public String getCustomerImageURL() {
        return customerImageURL;
    }

    /**
     * @return The socialType, the provider id such as google.com
     */
    public String getSocialType() {
        return socialType;
    }
}
