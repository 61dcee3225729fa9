/*
 * Runs a back-camera QR reader that shows each decoded text in a label and redraws it as a square
 * CODE_128 barcode image, then returns the text to the calling activity. onCreate picks the theme
 * from the stored "selected_expo_id" and wires the reader, the flash toggle and the back button.
 * onResume and onPause start and stop the camera. The first non-empty read posts a one-second
 * delayed task that returns the latest text under "data" with result code 10 and finishes.
 * scanLock stops later reads from posting a second task, while strQR keeps being overwritten so
 * the task sends the most recent text.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.utils.ImageUtils;
import com.solvarix.leadretrival.xporience.utils.QRCodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class XPQRScanner extends XPBase implements

        QRCodeReaderView.OnQRCodeReadListener {

    private QRCodeReaderView mQReader;
    private Camera.Parameters mCamParams;
    private ImageView btnFlash, imgBarcode, imgHome, imgBack, imgSearch;
    private TextView tvHeader, lblQRResponse;
    private boolean hasFlash;
    String Tag = "scanner";
    /**
     * Set to true once the delayed return task is posted and never reset, so each activity
     * instance posts that task at most once.
     */
    private boolean scanLock = false;
    /**
     * Latest non-empty scanned text; mTask reads it when it runs, so reads arriving during the
     * one-second delay replace what is returned.
     */
    private String strQR;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied after super.onCreate but before setContentView so the layout
        // inflates with it; "1" gives the hotel style, and any other value, including the ""
        // default, gives leisure.
        if (mStore.get("selected_expo_id", "").equalsIgnoreCase("1")) {
            setTheme(R.style.hotel);
        } else
            setTheme(R.style.leisure);
        setContentView(R.layout.activity_qr_scanner);
        btnFlash = (ImageView) findViewById(R.id.img_btn_flash);
        imgBarcode = (ImageView) findViewById(R.id.img_readed_barcode);
        // Now find the ID defined in the layouts, in this case mQReader
        mQReader = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        // Set this as the callback listener
        mQReader.setOnQRCodeReadListener(this);
        // Change the autofocus interval
        mQReader.setAutofocusInterval(2000L);
        // Use the back camera
        mQReader.setBackCamera();
        lblQRResponse = (TextView) findViewById(R.id.lbl_qr_response);

        // Flash support is checked once here; without it the button only shows a toast.
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        btnFlash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (hasFlash) {
                        // Here a selected button means the torch is on, and it shows the flash-off
                        // icon as the next action.
                        if (btnFlash.isSelected()) {
                            btnFlash.setSelected(false);
                            btnFlash.setImageResource(R.drawable.ic_action_flash_on);
                            turnOffFlash();
                        } else {
                            btnFlash.setSelected(true);
                            btnFlash.setImageResource(R.drawable.ic_action_flash_off);
                            turnOnFlash();
                        }
                    } else {
                        Toast.makeText(XPQRScanner.this, "Flash Not Supported",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.imgAppNetStatus);

        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // If no view has focus, getCurrentFocus returns null and the resulting
                    // exception is caught, so finish below still runs.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();

            }
        });

    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();

    }

    protected void onResume() {
        super.onResume();
        try {
            // Starting the camera in onResume and stopping it in onPause ties camera use to the
            // time the activity is in the foreground.
            mQReader.startCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onPause() {
        super.onPause();
        try {
            mQReader.stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*******************************************************************************
     * QR-READER STUFF
     ********************************************************************************/
    private Runnable mTask = new Runnable() {
        public void run() {
            // With text present, the result is code 10 carrying the text under "data"; with no
            // text, the activity closes without setting a result.
            if (strQR != null && strQR.length() > 0) {
                Log.i(Tag, "->>>calling response" + strQR);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("data", strQR);
                setResult(10, returnIntent);
                finish();
            }

            finish();

        }
    };

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The label and barcode image are updated on every read, even after scanLock is set.
        lblQRResponse.setText(text);
        Log.i("@@@@@@@@@@@@@@@@@", "scan===>" + text);
        initBarcode(text);
        if (text != null && text.length() > 0) {
            strQR = text;
            if (!scanLock) {
                // The one-second delay leaves the scanned text and barcode on screen briefly
                // before the activity closes.
                new Handler().postDelayed(mTask, 1000);
                scanLock = true;
            }
        }
    }

    private void turnOnFlash() {

        mQReader.setTorchEnabled(true);

    }

    // Turn OFF flash : method
    private void turnOffFlash() {

        mQReader.setTorchEnabled(false);

    }

    public void onQRCodeRead(String text, byte[] rawBytes) {
        Bitmap thumbnail = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
    }

    @SuppressLint("NewApi")
    private void initBarcode(String qrcode) {
        // Screen size decides the side length of the generated barcode bitmap.
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        int width = 0;
        int height = 0;
        // Point-based getSize is used from HONEYCOMB_MR2 on; older APIs fall back to the
        // deprecated width and height getters.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);

            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        // Both sides become the smaller screen dimension, so a 1080x1920 portrait screen gives
        // 1080 for width and height.
        if (width < height)
            height = width;
        else
            width = height;

        // The scanned text is encoded as a CODE_128 barcode with the square side passed as its
        // size, for example 1080.
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrcode, null, "TEXT_TYPE",
                BarcodeFormat.CODE_128.toString(), height);
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            // A null bitmap leaves the previously shown barcode image in place.
            if (bitmap != null) {
                Bitmap img = ImageUtils.makeTransparent(bitmap);
                imgBarcode.setImageBitmap(img);
            }

        } catch (WriterException e) {
            // On an encoding failure the stack trace is printed and the image view is not changed.
            e.printStackTrace();
        }
    }

}
