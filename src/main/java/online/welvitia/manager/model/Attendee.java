package online.welvitia.manager.model;

/**
 * A pending walk-in: id is the walk-in row, userId the person who asked.
 */
public final class Attendee {
    public String id;
    public String userId;
    public String eventId;
    public String ticketId;
    public String endsAt;
    public String name;
    public String email;
    public String profilePicUrl;
    public String clientTicketSku;
    public String eventName;
}
