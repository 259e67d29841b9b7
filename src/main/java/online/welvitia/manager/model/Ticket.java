package online.welvitia.manager.model;

/**
 * A ticket on sale (id, price, sku, password) or a bought one (registration, QR text in rawJson).
 */
public final class Ticket {
    public String id;
    public String price;
    public String quantity;
    public String ticketSold;
    public String walkIn;
    public String sku;
    public String hasPassword;
    public String password;
    public String registrationId;
    public String clientTicketSku;
    public String createdAt;
    public String title;
    public String bannerUrl;
    public String name;
    public String rawJson;
}
