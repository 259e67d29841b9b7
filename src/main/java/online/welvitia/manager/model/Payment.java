/*
 * A payment record of strings with an exact BigDecimal amount.
 */
package online.welvitia.manager.model;

import java.math.BigDecimal;

public final class Payment {
    public String id;
    public String name;
    public String title;
    public String status;
    public BigDecimal amount;
}
