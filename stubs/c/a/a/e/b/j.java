// Shim: POI's Sheet under its shrunk name; wraps org.apache.poi.ss.usermodel.Sheet.
package c.a.a.e.b;

import org.apache.poi.ss.usermodel.Sheet;

public final class j {
    private final Sheet sheet;

    j(Sheet sheet) {
        this.sheet = sheet;
    }

    public void a(int column, int width) {
        sheet.setColumnWidth(column, width);
    }

    public i a(int row) {
        return new i(sheet.createRow(row));
    }
}
