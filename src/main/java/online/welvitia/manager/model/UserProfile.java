package online.welvitia.manager.model;

/**
 * The signed-in user, with the keys PrefManager stores it under. status "2" means the profile is
 * complete.
 */
public final class UserProfile {
    public String userId;
    public String apiKey;
    public String secretPin;
    public String status;
    public String name;
    public String email;
    public String profilePicUrl;
    public String birthday;
    public String gender;
    public String phone;
    public String bankName;
    public String accountName;
    public String accountNumber;
    public String createdAt;
    public String updatedAt;
    public String lastEventId;
}
