// Shim: POI's Cell under its shrunk name; wraps org.apache.poi.ss.usermodel.Cell.
package c.a.a.e.b;

import org.apache.poi.ss.usermodel.Cell;

public final class b_2 {
    private final Cell cell;

    b_2(Cell cell) {
        this.cell = cell;
    }

    public void a(String value) {
        cell.setCellValue(value);
    }

    public void a(c_2 style) {
        cell.setCellStyle(style.style);
    }
}
