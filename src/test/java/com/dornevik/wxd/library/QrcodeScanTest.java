package com.dornevik.wxd.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.common.base.ui.QrcodeScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Scanning a QR code: a camera frame showing one is decoded by ZXing and handed back to the caller. */
public class QrcodeScanTest extends AppTestBase {

    @Test
    public void frameWithQrCodeIsDecodedAndHandedBack() throws Exception {
        grantAppPermissions();
        // The beep's sound device: the stand-in player takes any sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        QrcodeScannerActivity scanner = launch(QrcodeScannerActivity.class);

        // A 640x640 frame with the code in its middle, where the finder frames it.
        int size = 640;
        scanner.decodeFrame(luminance(new QRCodeWriter().encode("SF1234567890", BarcodeFormat.QR_CODE, 160, 160), size),
                size, size, 0);
        waitUntil("decoded text shown", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(QrcodeScannerActivity.RESULT_ZXING, shadowOf(scanner).getResultCode());
        assertEquals("SF1234567890", shadowOf(scanner).getResultIntent().getStringExtra(QrcodeScannerActivity.DECODE_QRCODE));
    }

    @Test
    public void rescanAfterAScanThatReadNothingScansAgain() throws Exception {
        grantAppPermissions();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        QrcodeScannerActivity scanner = launch(QrcodeScannerActivity.class);

        // What the capture hands on when a scan reads no text.
        scanner.onResult("");
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse("the scanner stays open", scanner.isFinishing());

        int size = 640;
        scanner.decodeFrame(luminance(new QRCodeWriter().encode("SF1234567890", BarcodeFormat.QR_CODE, 160, 160), size),
                size, size, 0);
        waitUntil("the next frame is decoded", () -> ShadowDialog.getLatestDialog() != failed);
    }

    /** The Y plane of a preview frame showing the code: dark modules black, the rest white. */
    private static byte[] luminance(BitMatrix code, int size) {
        byte[] frame = new byte[size * size * 3 / 2];
        java.util.Arrays.fill(frame, 0, size * size, (byte) 255);
        int offset = (size - code.getWidth()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y + offset) * size + x + offset] = 0;
                }
            }
        }
        return frame;
    }
}
