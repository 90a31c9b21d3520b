package com.android.data.sdk.domain.model;

/**
 * Part of the stand-in for the online-time reporting service: who is playing where.
 */
public class DataParamsModel {
    private String uid;
    private String server_id;
    private String app_id;
    private String merchant_id;
    private String age;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "uid=" + uid + " server_id=" + server_id + " app_id=" + app_id + " merchant_id=" + merchant_id + " age=" + age;
    }
}
