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
 * Same flow as the sales export, but with a five-column attendance sheet. Every branch dismisses
 * the exporter's progress dialog.
 */
public final class AttendanceSuccessListener implements Response.Listener {
    final SpreadsheetExporter exporter;

    public AttendanceSuccessListener(SpreadsheetExporter exporter) {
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
                Toast.makeText(this.exporter.context, "No storage not available", 0).show();
                this.exporter.dismissProgress();
            } else {
                // A missing "error" key reads as "" and so as false. Only "true" means there is
                // nothing to export.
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
                        j awhs = wb.a("Attendance");
                        awhs.a(1, 2250);
                        awhs.a(2, 7500);
                        awhs.a(3, 7500);
                        awhs.a(4, 7500);
                        awhs.a(5, 7500);
                        // Row Header
                        i row0 = awhs.a(1);

                        c.a.a.e.b.b_2 c1 = row0.a(2);
                        c1.a("Name");
                        c1.a(cellStyle);

                        c.a.a.e.b.b_2 c2 = row0.a(3);
                        c2.a("Email");
                        c2.a(cellStyle);

                        c.a.a.e.b.b_2 c3 = row0.a(4);
                        c3.a("Registration date");
                        c3.a(cellStyle);

                        c.a.a.e.b.b_2 c4 = row0.a(5);
                        c4.a("Verified at");
                        c4.a(cellStyle);

                        // Row data
                        JSONArray results = jsonObject.getJSONArray("results");
                        // With no results the file holds only the header row and is still emailed.
                        for (int i = 0; i < results.length(); i++) {
                            // Each result needs name, email, created_at and verified_at. A missing
                            // one throws and ends the export in the outer catch.
                            JSONObject result = (JSONObject) results.get(i);
                            // The header is row 1, so result i goes to row 2 + i with counter i +
                            // 1.
                            i dataRow = awhs.a(2 + i);
                            // Counter
                            dataRow.a(1).a(String.valueOf(i + 1));
                            // Name
                            dataRow.a(2).a(result.getString("name"));
                            // Email
                            dataRow.a(3).a(result.getString("email"));
                            // Registration date
                            dataRow.a(4).a(result.getString("created_at"));
                            // Verified at
                            dataRow.a(5).a(result.getString("verified_at"));
                        }
                        // Write the output to file
                        String fileName = "Attendance:" + this.exporter.event.name + ".xls";
                        // For an event named Gala this writes Attendance:Gala.xls in the app's
                        // external files directory, replacing any earlier file of that name.
                        File file = new File(this.exporter.context.getExternalFilesDir(null), fileName);
                        FileOutputStream fileOut = null;
                        boolean success = false;
                        try {
                            fileOut = new FileOutputStream(file);
                            wb.a(fileOut);
                            new StringBuilder("Writing file").append(file);
                            // Reached only after the whole workbook is written. Any write failure
                            // leaves it false: no email is sent and the user is told.
                            success = true;
                        } catch (IOException e) {
                            new StringBuilder("Error writing ").append(file);
                        } catch (Exception e) {
                        } finally {
                            if (fileOut != null) {
                                try {
                                    fileOut.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                        // The dialog closes before the email chooser appears.
                        this.exporter.dismissProgress();
                        if (success) {
                            String subject = "Attendance Sheet of " + this.exporter.event.name;
                            exporter.sendEmail(subject, "", file);
                        } else {
                            Toast.makeText(this.exporter.context, "Unable to save the export file. Please try again.", 0).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this.exporter.context, "Please check your network connection and try again.", 0).show();
                        this.exporter.dismissProgress();
                    }

                }

            }
        }
    }
}
