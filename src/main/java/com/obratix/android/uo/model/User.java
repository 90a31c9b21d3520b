/*
 * A public-field holder for the signed-in account's ids, session, token, display name and age.
 */
package com.obratix.android.uo.model;

public class User {
    public String userID;
    public String sessionid;
    public String channelUID;
    public String channelToken;
    public String channelUName;
    public int age;
}
