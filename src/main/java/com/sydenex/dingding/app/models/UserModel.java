/*
 * Holds a user profile and, optionally, the PetModel tied to it. While petModel is set, the
 * getters for nickname, avatar, description, variety, variety id, gender and birthday copy the
 * pet's value into this object's field before returning it. The matching setters write both this
 * object and the pet, so the pet's values win on read. Telephone, location, IM id, counts and the
 * other fields are plain accessors. The pet id is kept apart: getPetId reads the pet's id when a
 * pet exists and pet_id otherwise.
 */
package com.sydenex.dingding.app.models;

import java.io.Serializable;

public class UserModel extends BaseModel implements Serializable {

    /**
     * uid starts as "0"; NewsModel.setApprove treats a logged-in uid of "0" as no user.
     */
    private String uid = "0";
    private String nickname = null;
    private String telephone = null;
    private String description = null;
    private String gender = null;
    private String birthday = null;
    private String province = null;
    private String city = null;
    private String varietyId = null;
    private String variety = null;
    private String distance = "0";
    private String latest_time = "";
    /**
     * Setting this back to null keeps whatever values the last getters copied from the pet.
     */
    private PetModel petModel = null;

    /**
     * pet_id is returned only while no pet is attached, though setPetId still updates it alongside
     * the pet.
     */
    private String pet_id = "0";
    private String avatar = null;
    private String friendcount = null;
    private String fanscount = null;
    private String lasttime = null;
    private String imid = null;
    private String impasswd = null;
    private String address = null;
    //用来判断是否是loginUser的好友
    private boolean loginUserFriend = false;


    public UserModel() {

    }

    /**
     * saying is stored as description.
     */
    public UserModel(String uid, String nickname, String avatar, String gender, String telephone,
                     String province, String city, String address, String imid, String impasswd,
                     String saying, String friendcount, String fanscount, String lasttime){
        // Fields not among the parameters keep their defaults: variety, variety id, birthday and
        // petModel are null, pet_id and distance are "0", and latest_time is empty.
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.telephone = telephone;
        this.province = province;
        this.city = city;
        this.address = address;
        this.imid = imid;
        this.impasswd = impasswd;
        this.description = saying;
        this.friendcount = friendcount;
        this.fanscount = fanscount;
        this.lasttime = lasttime;
    }

    /**
     * Reading overwrites the field. With nickname "Ann" and a pet named "Rex", this returns "Rex"
     * and nickname becomes "Rex", so after setPetModel(null) it still gives "Rex".
     */
    public String getNickname(){
        if(petModel != null){
            this.nickname = petModel.getNickname();
        }
        return this.nickname;
    }

    public String getAvatar(){
        if(petModel != null){
            this.avatar = petModel.getAvatar();
        }
        return this.avatar;
    }


    public String getDescription(){
        if(petModel != null){
            this.description = petModel.getDescription();
        }
        return this.description;
    }

    /**
     * Writes both copies so that a later getter, which reads the pet, returns the same value.
     */
    public void setNickname(String nickname){
        this.nickname = nickname;
        if(petModel  != null){
            petModel.setNickname(nickname);
        }
    }

    public void setAvatar(String avatar){
        this.avatar  = avatar;
        if(petModel != null){
            petModel.setAvatar(avatar);
        }
    }

    public void setDescription(String description){
        this.description = description;
        if(petModel != null){
            petModel.setDescription(description);
        }
    }
    
    public String getVariety() {
        if(petModel != null){
        this.variety = petModel.getVariety();
        }
        return variety;
    }
    
    /**
     * Delegates to the pet's getVariety_id when a pet exists; the id is a String here, while
     * VarietyModel holds it as an int.
     */
    public String getVarietyId() {
        if(petModel != null){
        this.varietyId = petModel.getVariety_id();
        }
        return varietyId;
    }

    public String getGender() {
        if(petModel != null){
            this.gender = petModel.getGender();
        }
        return gender;
    }

    public String getBirthday() {
        if(petModel != null){
            this.birthday = petModel.getBirthday();
        }
        return birthday;
    }
    
    public void setVariety(String variety) {
        this.variety = variety;
        if(petModel != null){
            petModel.setVariety(variety);
        }
    }
    
    public void setVarietyId(String varietyId) {
        this.varietyId = varietyId;
        if(petModel != null){
            petModel.setVariety_id(varietyId);
        }
    }

    public void setGender(String gender) {
        this.gender = gender;
        if(petModel != null){
            petModel.setGender(gender);
        }
    }
    
    public void setBirthday(String birthday) {
        this.birthday = birthday;
        if(petModel != null){
            petModel.setBirthday(birthday);
        }
    }


    /**
     * The pet is attached after the 14-argument constructor runs. The passed nickname, avatar,
     * gender and saying therefore remain in the fields only until a getter replaces them with the
     * pet's values.
     */
    public UserModel(String uid, String nickname, String avatar, String gender, String telephone,
                     String province, String city, String address, String imid, String impasswd,
                     String saying, String friendcount, String fanscount, String lasttime,PetModel petModel){
        this(uid, nickname, avatar, gender, telephone, province, city, address, imid, impasswd, saying, friendcount, fanscount, lasttime);
        this.petModel = petModel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity(){
        return this.city;
    }

    public void setCity(String city){
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getImpasswd() {
        return impasswd;
    }

    public void setImpasswd(String impasswd) {
        this.impasswd = impasswd;
    }

    public String getFriendcount() {
        return friendcount;
    }

    public void setFriendcount(String friendcount) {
        this.friendcount = friendcount;
    }

    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public PetModel getPetModel() {
        return petModel;
    }

    /**
     * Only swaps the reference; no fields are copied now, and the next shared-field getter pulls
     * from the new pet.
     */
    public void setPetModel(PetModel petModel) {
        this.petModel = petModel;
    }

    public String getPetId() {
        return petModel != null ? petModel.getId() : pet_id;
    }

    /**
     * Writes the pet's id when a pet exists and always writes pet_id, so pet_id still holds the id
     * if the pet is later removed.
     */
    public void setPetId(String petId) {
        if(petModel != null){
            petModel.setId(petId);
        }
        pet_id = petId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLatestTime() {
        return latest_time;
    }

    public void setLatestTime(String latest_time) {
        this.latest_time = latest_time;
    }

    /**
     * Flags whether this user is a friend of the logged-in user; it defaults to false and is never
     * derived here.
     */
    public void setRelationship(boolean result){
        this.loginUserFriend = result;
    }
    public boolean getRelationship(){
        return this.loginUserFriend;
    }

}
