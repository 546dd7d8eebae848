/*
 * Holds one pet's profile as strings. It is built either with defaults or from the nine-argument
 * constructor, changed through setters, and copied with clone.
 */
package com.sydenex.dingding.app.models;

import java.io.Serializable;

/**
 * 宠物Model. birthday is epoch seconds as a string and defaults to "0", so Long.valueOf works on a
 * new pet. imuser/impass are the pet's own chat credentials, set only when the server sends both.
 */
public class PetModel extends BaseModel implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * id, uid and birthday default to "0"; the other fields start null.
     */
    private String id = "0";
    private String uid = "0";
    private String nickname = null;
    private String avatar = null;
    private String variety = null;
    private String variety_id = null;
    private String description = null;
    private String gender = null;
    private String birthday = "0";
    private String imuser = null;
    private String impass = null;

    /**
     * Keeps every default, for example birthday "0".
     */
    public PetModel() {

    }

    /**
     * The saying argument is stored as description. imuser and impass are not set here and stay
     * null.
     */
    public PetModel(String id, String uid, String nickname, String avatar, String variety,
                    String variety_id, String saying, String gender, String birthday) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.variety = variety;
        this.variety_id = variety_id;
        this.description = saying;
        this.gender = gender;
        this.birthday = birthday;
    }

    /**
     * All fields are Strings, so the shallow copy is a full copy.
     */
    @Override
    public PetModel clone() {
        try {
            // This cannot throw, since the class implements Cloneable. The AssertionError only
            // satisfies the checked exception.
            return (PetModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    /**
     * uid can be set but has no getter in this class.
     */
    public void setUid(String uid) { this.uid = uid; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getVariety() { return variety; }

    public void setVariety(String variety) { this.variety = variety; }

    public String getVariety_id() { return variety_id; }

    public void setVariety_id(String variety_id) { this.variety_id = variety_id; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getBirthday() { return birthday; }

    public void setBirthday(String birthday) { this.birthday = birthday; }

    public String getImuser() { return imuser; }

    public void setImuser(String imuser) { this.imuser = imuser; }

    public String getImpass() { return impass; }

    public void setImpass(String impass) { this.impass = impass; }
}
