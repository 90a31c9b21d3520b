/*
 * Reads its values once in the constructor and exposes them through getters; every field is final.
 * It is Serializable and has only int and String fields, so it can travel in a Bundle or an Intent
 * extra.
 */
package com.obratix.android.uo.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The privacy and user agreement settings the SDK server gives, with the addresses of both pages.
 */
public class ProtocolModel implements Serializable {
    private final int protocolVersion;
    private final int privacySwitch;
    private final int privacyPopSwitch;
    private final int reminderPopSwitch;
    private final int userAgreementSwitch;
    private final int userPopSwitch;
    private final String userAgreementUrl;
    private final String privacyUrl;

    /**
     * Page addresses in the JSON are relative to the server's base address.
     */
    public ProtocolModel(JSONObject json, String baseUrl) {
        // optInt yields 0 when a key is missing or is not a number, so every version and switch
        // value defaults to 0.
        protocolVersion = json.optInt("protocol_version");
        privacySwitch = json.optInt("privacy_switch");
        privacyPopSwitch = json.optInt("privacy_pop_switch");
        reminderPopSwitch = json.optInt("reminder_pop_switch");
        userAgreementSwitch = json.optInt("user_agreement_switch");
        userPopSwitch = json.optInt("user_pop_switch");
        userAgreementUrl = baseUrl + json.optString("user_agreement_url");
        privacyUrl = baseUrl + json.optString("privacy_url");
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getPrivacySwitch() {
        return privacySwitch;
    }

    public int getPrivacyPopSwitch() {
        return privacyPopSwitch;
    }

    public int getReminderPopSwitch() {
        return reminderPopSwitch;
    }

    public int getUserAgreementSwitch() {
        return userAgreementSwitch;
    }

    public int getUserPopSwitch() {
        return userPopSwitch;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
