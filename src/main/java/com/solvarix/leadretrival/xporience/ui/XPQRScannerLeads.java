/*
 * Scanner activity for leads that returns the first decoded text straight away. Each read puts the
 * text under "data" with result code 10 and finishes, and back returns empty "data" with code 0.
 * The flash button starts selected with the flash-off icon; in this class a selected button means
 * the torch is off. If a torch change throws, the button state is reverted and a toast is shown.
 * onResume and onPause start and stop the camera.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.solvarix.leadretrival.xporience.R;

public class XPQRScannerLeads extends XPBase implements
		QRCodeReaderView.OnQRCodeReadListener {

	private QRCodeReaderView mQReader;
	private Camera.Parameters mCamParams;
	private ImageView btnFlash;
	private boolean hasFlash = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes a few lines later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (mStore.get("selected_expo_id", "").equalsIgnoreCase("1")) {
			setTheme(R.style.hotel);
		} else
			setTheme(R.style.leisure);
		setContentView(R.layout.activity_qr_scanner);
		btnFlash = (ImageView) findViewById(R.id.img_btn_flash);
		// Selected at start marks the torch as off; the click handler below reads selected as
		// "turn on next".
		btnFlash.setSelected(true);
		btnFlash.setImageResource(R.drawable.ic_action_flash_off);
		// Now find the ID defined in the layouts, in this case mQReader
		mQReader = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
		// Set this as the callback listener
		mQReader.setOnQRCodeReadListener(this);
		// Change the autofocus interval
		mQReader.setAutofocusInterval(2000L);
		// Use the back camera
		mQReader.setBackCamera();

		hasFlash = getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		btnFlash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasFlash) {
					// Selected means off here, so clicking clears the selection and turns the
					// torch on.
					if (btnFlash.isSelected()) {
						btnFlash.setSelected(false);
						btnFlash.setImageResource(R.drawable.ic_action_flash_on);
						turnOnFlash();
					} else {
						btnFlash.setSelected(true);
						btnFlash.setImageResource(R.drawable.ic_action_flash_off);
						turnOffFlash();
					}
				} else {
					Toast.makeText(XPQRScannerLeads.this,
							"Flash Not Supported", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	protected void onResume() {
		super.onResume();
		mQReader.startCamera();
	}

	protected void onPause() {
		super.onPause();
		mQReader.stopCamera();
	}

	/*******************************************************************************
	 * QR-READER STUFF
	 ********************************************************************************/
	
	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		// No delay or emptiness check is made: the first callback sets code 10 with the text and
		// closes the activity.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("data", text);
		setResult(10, returnIntent);
		finish();

	}

	// Turn ON flash : method
	private void turnOnFlash() {
		// method for enabling Flash  
		try {
			mQReader.setTorchEnabled(true);
		} catch (Exception e) {
			Toast.makeText(XPQRScannerLeads.this, "Flash Not Supported",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// Turning the torch on failed, so the button goes back to its selected, off state.
			btnFlash.setSelected(true);
			btnFlash.setImageResource(R.drawable.ic_action_flash_off);
		}
	}

	// Turn OFF flash : method
	private void turnOffFlash() {
		try {
			mQReader.setTorchEnabled(false);
		} catch (Exception e) {
			Toast.makeText(XPQRScannerLeads.this, "Flash Not Supported",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// Turning the torch off failed, so the button goes back to its unselected, on state.
			btnFlash.setSelected(false);
			btnFlash.setImageResource(R.drawable.ic_action_flash_on);
		}

	}

	@Override
	public void onBackPressed() {
		// Code 0 matches Activity.RESULT_CANCELED; the empty "data" extra is set before finish so
		// the caller receives it.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("data", "");
		setResult(0, returnIntent);
		finish();
		super.onBackPressed();
	}

}
