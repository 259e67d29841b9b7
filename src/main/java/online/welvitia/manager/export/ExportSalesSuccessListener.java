package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;

import c.a.a.c.c.l;
import c.a.a.e.b.g;
import c.a.a.e.b.i;
import c.a.a.e.b.j;
import c.a.a.e.b.k;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import online.welvitia.manager.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the sales response into a spreadsheet, saves it and hands it to an email app. Every branch
 * ends by dismissing the exporter's progress dialog.
 */
public final class ExportSalesSuccessListener implements Response.Listener {
    final SpreadsheetExporter exporter;

    public ExportSalesSuccessListener(SpreadsheetExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        try {
            new StringBuilder("Response: ").append(jsonObject.toString(4));
        } catch (JSONException e) {
            new StringBuilder("onResponse: ").append(e.getMessage().toString());
        }
        if (jsonObject == null) {
            Toast.makeText(this.exporter.context, "Please check your network connection and try again.", 0).show();
            this.exporter.dismissProgress();
        } else {
            /** Write file here **/
            if (!AppUtils.isExternalStorageWritable() || AppUtils.isExternalStorageReadOnly()) {
                Toast.makeText(this.exporter.context, "Storage not available or read only", 0).show();
                this.exporter.dismissProgress();
            } else {
                // optString gives "" for a missing key, which parses as false. Only a
                // case-insensitive "true" counts as an error, and it is reported as having nothing
                // to export.
                boolean error_code = Boolean.parseBoolean(jsonObject.optString("error"));
                if (error_code) {
                    Toast.makeText(this.exporter.context, "You have no records to export for this event.", 0).show();
                    this.exporter.dismissProgress();
                } else {
                    try {
                        //init
                        k wb = new l();
                        // Font config
                        c.a.a.e.b.f headerFont = wb.c();
                        headerFont.a("Arial");
                        headerFont.a(g.WHITE.W);
                        // Cell Style config
                        c.a.a.e.b.c_2 cellStyle = wb.b();
                        cellStyle.d();
                        cellStyle.c();
                        cellStyle.a(headerFont); //Set font into style
                        //Column config
                        j s = wb.a("Sales");
                        s.a(1, 2250);
                        s.a(2, 10500);
                        s.a(3, 8250);
                        s.a(4, 8250);
                        s.a(5, 3750);
                        s.a(6, 3750);
                        s.a(7, 3750);
                        s.a(8, 3750);
                        s.a(9, 8250);
                        // Row Header
                        i row0 = s.a(1);

                        c.a.a.e.b.b_2 c1 = row0.a(2);
                        c1.a("Payment ID");
                        c1.a(cellStyle);

                        c.a.a.e.b.b_2 c2 = row0.a(3);
                        c2.a("Name");
                        c2.a(cellStyle);

                        c.a.a.e.b.b_2 c3 = row0.a(4);
                        c3.a("Email");
                        c3.a(cellStyle);

                        c.a.a.e.b.b_2 c4 = row0.a(5);
                        c4.a("Phone");
                        c4.a(cellStyle);

                        c.a.a.e.b.b_2 c5 = row0.a(6);
                        c5.a("Sales amount");
                        c5.a(cellStyle);

                        c.a.a.e.b.b_2 c6 = row0.a(7);
                        c6.a("Currency");
                        c6.a(cellStyle);

                        c.a.a.e.b.b_2 c7 = row0.a(8);
                        c7.a("State");
                        c7.a(cellStyle);

                        c.a.a.e.b.b_2 c8 = row0.a(9);
                        c8.a("Created at");
                        c8.a(cellStyle);

                        // Row data
                        JSONArray results = jsonObject.getJSONArray("results");
                        // An empty array still produces a file with only the header row, and that
                        // file is still emailed.
                        for (int i = 0; i < results.length(); i++) {
                            // getString below throws on any missing key. That ends the whole
                            // export in the outer catch with the network message.
                            JSONObject result = (JSONObject) results.get(i);
                            // Row 1 holds the headers, so result i goes to row 2 + i with counter
                            // i + 1. The first result lands in row 2, numbered 1.
                            i dataRow = s.a(2 + i);
                            // Counter
                            dataRow.a(1).a(String.valueOf(i + 1));
                            // Payment ID
                            dataRow.a(2).a(result.getString("paypal_payment_id"));
                            // Name
                            dataRow.a(3).a(result.getString("name"));
                            // Email
                            dataRow.a(4).a(result.getString("email"));
                            // Phone
                            dataRow.a(5).a(result.getString("phone"));
                            // Sales amount
                            dataRow.a(6).a(result.getString("sale_price"));
                            // Currency
                            dataRow.a(7).a(result.getString("currency"));
                            // State
                            dataRow.a(8).a(result.getString("state"));
                            // Created at
                            dataRow.a(9).a(result.getString("created_at"));
                        }

                        // Write the output to file
                        String fileName = "Sales:" + exporter.event.name + ".xls";
                        // Kept in the app's external files directory, and a later export for an
                        // event with the same name overwrites it. For an event named Gala the file
                        // is Sales:Gala.xls.
                        File file = new File(exporter.context.getExternalFilesDir(null), fileName);
                        FileOutputStream fileOut = null;
                        boolean success = false;
                        try {
                            fileOut = new FileOutputStream(file);
                            wb.a(fileOut);
                            new StringBuilder("Writing file").append(file);
                            // Set only once the workbook has been fully written, so a failed write
                            // skips the email and the user is told.
                            success = true;
                        } catch (IOException e) {
                            new StringBuilder("Error writing ").append(file);
                        } catch (Exception e) {
                        } finally {
                            // Closed on every path. A close failure is ignored and does not clear
                            // success.
                            if (fileOut != null) {
                                try {
                                    fileOut.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                        // Dismissed before the chooser opens, whether or not the file was written.
                        this.exporter.dismissProgress();
                        if (success) {
                            String subject = "Sales record of " + this.exporter.event.name;
                            exporter.sendEmail(subject, "", file);
                        } else {
                            Toast.makeText(this.exporter.context, "Unable to save the export file. Please try again.", 0).show();
                        }
                    } catch (Exception e) {
                        // Any other failure, including malformed or incomplete JSON, is shown with
                        // the same network message.
                        Toast.makeText(this.exporter.context, "Please check your network connection and try again.", 0).show();
                        this.exporter.dismissProgress();
                    }

                }
            }
        }
    }
}
