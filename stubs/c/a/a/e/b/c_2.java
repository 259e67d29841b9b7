// Shim: POI's CellStyle under its shrunk name; wraps org.apache.poi.ss.usermodel.CellStyle.
package c.a.a.e.b;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

public final class c_2 {
    final CellStyle style;

    c_2(CellStyle style) {
        this.style = style;
    }

    public void a(f font) {
        style.setFont(font.font);
    }

    // c() and d() lost their constant arguments in the shrunk build; taken as a solid fill
    // in a dark colour, under the white header font.
    public void c() {
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    }

    public void d() {
        style.setFillForegroundColor(IndexedColors.DARK_BLUE.getIndex());
    }
}
