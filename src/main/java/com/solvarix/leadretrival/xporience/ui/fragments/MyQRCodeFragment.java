/*
 * "My QR Code" screen of the drawer: the signed-in user's QR code, drawn from the code the
 * login stored under "qr_code", with the code's text below it.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class MyQRCodeFragment extends XPFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String qrCode = mStore.get("qr_code", "");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);

        // The code fills two thirds of the screen's shorter side.
        int size = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * 2 / 3;
        ImageView imgQRCode = new ImageView(getActivity());
        layout.addView(imgQRCode, new LinearLayout.LayoutParams(size, size));

        TextView tvCode = new TextView(getActivity());
        tvCode.setText(qrCode);
        tvCode.setTextColor(Color.BLACK);
        tvCode.setTextSize(16);
        tvCode.setGravity(Gravity.CENTER);
        layout.addView(tvCode);

        if (!qrCode.equals("")) {
            try {
                imgQRCode.setImageBitmap(encodeAsBitmap(qrCode, size));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return layout;
    }

    /**
     * Encodes contents as a black on white QR code of size x size pixels.
     */
    private Bitmap encodeAsBitmap(String contents, int size) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
