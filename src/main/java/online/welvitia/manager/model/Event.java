package online.welvitia.manager.model;

import java.io.Serializable;

/**
 * One event as the server lists it. Serializable, because screens hand it on as the "event"
 * extra. Every field, ids and numbers included, is held as a plain string.
 */
public final class Event implements Serializable {
    public String id;
    public String likes;
    public String status;
    public String title;
    public String description;
    public String bannerUrl;
    public String startDatetime;
    public String endDatetime;
    public String venue;
    public String location;
    public String googlePlaceId;
    public String longitude;
    public String latitude;
    public String createdAt;
    public String categoryId;
    public String categoryName;
    // organizer name and picture
    public String name;
    public String profilePicUrl;
    public String isLiked;
    public String hasTickets;
    public String ticketId;
    public String price;
    public String quantity;
    public String ticketSold;
    public String featureId;
    public String email;
    public String published;
}
