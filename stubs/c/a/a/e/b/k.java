// Shim: POI's Workbook under its shrunk name; wraps org.apache.poi.ss.usermodel.Workbook.
package c.a.a.e.b;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Workbook;

public class k {
    private final Workbook workbook;

    protected k(Workbook workbook) {
        this.workbook = workbook;
    }

    public f c() {
        return new f(workbook.createFont());
    }

    public c_2 b() {
        return new c_2(workbook.createCellStyle());
    }

    public j a(String name) {
        return new j(workbook.createSheet(name));
    }

    public void a(OutputStream out) throws IOException {
        workbook.write(out);
    }
}
