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

    public UserModel(@NonNull String userKey, String customerName, String customerMobile, String customerEmail,
                     String customerImageURL, String socialType) {
        this.userKey = userKey;
        this.customerName = customerName;
        this.customerMobile = customerMobile;
        this.customerEmail = customerEmail;
        this.customerImageURL = customerImageURL;
        this.socialType = socialType;
    }

    @NonNull
    public String getUserKey() {
        return userKey;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerImageURL() {
        return customerImageURL;
    }

    public String getSocialType() {
        return socialType;
    }
}
