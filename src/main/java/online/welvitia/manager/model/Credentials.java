/*
 * Holds a username and password pair. Both fields are public and mutable.
 */
package online.welvitia.manager.model;

public final class Credentials {
    public String username;
    public String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
