package online.welvitia.manager.model;

/**
 * One purchase: a ticket row when serviceId is "null", otherwise a service row.
 */
public final class Transaction {
    public String id;
    public String state;
    public String transactionDate;
    public String eventName;
    public String serviceId;
    public String serviceName;
    public String quantity;
    public String price;
    public String total;
    public String ticketId;
    public String ticketPrice;
    public String ticketQuantity;
    public String ticketTotal;
}
