// Shim: POI's Row under its shrunk name; wraps org.apache.poi.ss.usermodel.Row.
package c.a.a.e.b;

import org.apache.poi.ss.usermodel.Row;

public final class i {
    private final Row row;

    i(Row row) {
        this.row = row;
    }

    public b_2 a(int column) {
        return new b_2(row.createCell(column));
    }
}
