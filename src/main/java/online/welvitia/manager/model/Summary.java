/*
 * A plain holder of five strings: title, location, venue, date and status.
 */
package online.welvitia.manager.model;

public final class Summary {
    public String title;
    public String location;
    public String venue;
    public String date;
    public String status;
}
