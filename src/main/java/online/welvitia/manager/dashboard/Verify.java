/*
 * Scans QR codes with the camera and returns the first value read to the caller. A BarcodeDetector
 * limited to QR reads frames from a CameraSource, which starts when the preview surface is created
 * and stops when the surface is destroyed. Each detection is posted to the text view. There the
 * ticketScanned flag lets only the first value through, shows it, puts it in the ticket_info extra
 * with RESULT_OK and finishes the activity. Back returns RESULT_CANCELED.
 */
package online.welvitia.manager.dashboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import online.welvitia.manager.R;

public class Verify extends AppCompatActivity {
    private SurfaceView cameraView;
    private TextView ticketInfoView;
    /**
     * Set on the UI thread by the first posted detection. Any posts queued before finish then see
     * true and do nothing.
     */
    private boolean ticketScanned = false;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        Verify.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        cameraView = (SurfaceView) findViewById(R.id.camera_view);
        ticketInfoView = (TextView) findViewById(R.id.ticket_info);

        BarcodeDetector detector = new BarcodeDetector.Builder(Verify.this).setBarcodeFormats(Barcode.QR_CODE).build();

        final CameraSource cameraSource = new CameraSource.Builder(Verify.this, detector).build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // On M and above the camera starts only if permission is already granted. This
                // screen never asks for it, so without it the preview stays blank and nothing is
                // scanned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        try {
                            cameraSource.start(cameraView.getHolder());
                        }catch(IOException e){
                            Log.d("Error on start camera", e.getMessage());
                        }
                    }
                }else{
                    try {
                        cameraSource.start(cameraView.getHolder());
                    }catch(IOException e){
                        Log.d("Error on start camera", e.getMessage());
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stopping here releases the camera whenever the preview surface goes away.
                cameraSource.stop();
            }
        });

        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    // receiveDetections runs on the detector's thread, so the view update, the
                    // result and finish are posted to the UI thread.
                    ticketInfoView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ticketScanned == false) {
                                // When several codes are in the frame, only the displayValue of
                                // the first detected item is used.
                                ticketInfoView.setText(    // Update the TextView
                                        barcodes.valueAt(0).displayValue
                                );
                                ticketScanned = true;

                                Intent intent = new Intent();
                                intent.putExtra("ticket_info", ticketInfoView.getText().toString());

                                setResult(RESULT_OK, intent);
                                Verify.this.finish();
                            }
                        }
                    });
                }
            }
        });
    }
}
