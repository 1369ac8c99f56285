/*
 * Holds the user's wallet profile that Gson maps from the server's JSON, with plain getters and
 * setters over it. getPhoneNumber and getPhone read the same field, so the two always agree and
 * setPhone changes both.
 */
package com.vivo.wallet.resources.bean;

import com.google.gson.annotations.SerializedName;

/** The signed-in user's wallet profile, as the wallet server returns it. */
public class UserInfo {
    @SerializedName("accountId")
    private String accountId;
    @SerializedName("phone")
    private String phone;
    /**
     * The JSON key is "cardNo" while the Java name is cardNumber, so parsing depends on the
     * annotation and not on the field name.
     */
    @SerializedName("cardNo")
    private String cardNumber;
    /**
     * The four flags are primitive booleans, so a key missing from the JSON reads as false and
     * cannot be told apart from an explicit false.
     */
    @SerializedName("authenticated")
    private boolean authenticated;
    @SerializedName("realName")
    private boolean realName;
    @SerializedName("identification")
    private boolean identification;
    @SerializedName("member")
    private boolean member;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhone() {
        return phone;
    }

    /** Same as {@link #getPhone()}. */
    public String getPhoneNumber() {
        // Returns the same field as getPhone; there is no separate phone-number value.
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The (masked) number of the identity card the user verified with. */
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isIdentification() {
        return identification;
    }

    public void setIdentification(boolean identification) {
        this.identification = identification;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }
}
