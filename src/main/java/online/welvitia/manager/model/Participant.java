/*
 * A Serializable record of participant and message details, so instances can be put into intent
 * extras.
 */
package online.welvitia.manager.model;

import java.io.Serializable;

public final class Participant implements Serializable{
    public String id;
    public String name;
    public String email;
    public String phone;
    public String address;
    public String eventId, profilePicUrl, title, message, timestamp;
}
