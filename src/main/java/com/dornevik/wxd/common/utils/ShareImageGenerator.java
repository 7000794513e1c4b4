/*
 * Draws a 1080 by 1360 share poster into a new ARGB_8888 bitmap of about 5.9 MB (1080 × 1360 × 4
 * bytes). The top 1080 square holds the blurred shop logo under a dark tint, with the round logo
 * inside a ring and the shop name beside it. A centred white panel holds the QR code, and the
 * bottom 280 pixels are a white footer with two lines of grey tip text. Later draws cover earlier
 * ones, so the order of the steps sets the layering.
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.session.ShopSession;

public class ShareImageGenerator {
    /**
     * 生成分享二维码
     *
     * @param context
     * @param shopLogo
     * @param qrCodeURL
     * @return
     */
    public static Bitmap createShareImage(Context context, Bitmap shopLogo, String qrCodeURL) {

        Bitmap bitmap = Bitmap.createBitmap(1080, 1360,
                Bitmap.Config.ARGB_8888);
        Bitmap canvasBitmap;
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, 1080, 1080);
        final RectF rectF = new RectF(rect);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, 0, 0, paint);
        // SRC_IN draws the source only where the destination already has pixels, so the grey
        // square drawn above limits the blurred logo to the top 1080 square. Drawing the logo
        // before that square would leave nothing visible.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasBitmap = BlurUtils.blur(shopLogo, 15);

        // 缩放以适应上半部分
        Matrix matrix = new Matrix();
        // Scales the blurred logo so its width becomes 1080; a logo 200 pixels wide gets a scale
        // of 5.4. The source rect then takes only the top-left 1080 square, so a logo taller than
        // it is wide is cut at the bottom.
        float scale = (float) 1080 / canvasBitmap.getWidth();
        matrix.postScale(scale, scale);
        canvasBitmap = Bitmap.createBitmap(canvasBitmap, 0, 0,
                canvasBitmap.getWidth(), canvasBitmap.getHeight(), matrix,
                true);

        canvas.drawBitmap(canvasBitmap, rect, rect, paint);
        final Paint clearPaint = new Paint();
        clearPaint.setColor(0xFF000000);
        // An alpha of 40 out of 255 lays a light black tint over the background.
        clearPaint.setAlpha(40);
        canvas.drawRoundRect(rectF, 0, 0, clearPaint);

        //白色半透明圆圈
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setAlpha(40);
        // A 184-pixel square at (160, 80) with corner radius 92, half its side, draws a full
        // circle.
        Rect headCircle = new Rect(160, 80, 160 + 184, 80 + 184);
        canvas.drawRoundRect(new RectF(headCircle), 92, 92, circlePaint);

        //头像圆圈
        Bitmap head = BlurUtils.toCircle(shopLogo);
        // An inset of 12 on each side gives a 160 square, and radius 80 again makes a circle: a
        // white disc under the round logo.
        Rect headRect = new Rect(160 + 12, 80 + 12, 160 + 172, 80 + 172);
        RectF headRectF = new RectF(headRect);
        Paint headPaint = new Paint();
        headPaint.setAntiAlias(true);
        headPaint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(headRectF, 80, 80, headPaint);
        canvas.drawBitmap(head, null, headRect, headPaint);

        //二维码背景
        Rect bg_src = new Rect(206, 344, 206 + 668, 344 + 668);
        Paint cPaint = new Paint();
        cPaint.setAntiAlias(true);
        cPaint.setColor(Color.WHITE);
        cPaint.setAlpha(50);
        // The 668 square starting at x 206 is centred, since 206 + 334 = 540, half of 1080.
        canvas.drawRect(bg_src, cPaint);

        Paint qrCodePanelPaint = new Paint();
        qrCodePanelPaint.setColor(Color.WHITE);
        Rect qrCodePanelRect = new Rect(bg_src);
        // An inset of 18 leaves a 632 square from (224, 362) to (856, 980).
        qrCodePanelRect.inset(18, 18);
        canvas.drawRect(qrCodePanelRect, qrCodePanelPaint);

        //二维码
        Bitmap qrBitmap = BitmapUtils.loadBitmap(qrCodeURL);
        // When loading fails, a bundled failure image is used, so the poster is still drawn.
        if (qrBitmap == null) {
            qrBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qr_code_fail);
        }
        // The QR code is scaled to 570 and drawn at (255, 393), which centres it at x 540 and
        // leaves 31 pixels of white panel on its left and right.
        qrBitmap = ImageUtils.scaleBitmap(qrBitmap, 570, 570);
        canvas.drawBitmap(qrBitmap, 255, 393, qrCodePanelPaint);

        Paint footerPaint = new Paint();
        footerPaint.setColor(Color.WHITE);
        Rect footer = new Rect(0, 1080, 1080, 1360);
        RectF footerF = new RectF(footer);
        canvas.drawRoundRect(footerF, 0, 0, footerPaint);
        // footerPaint is reused for the text after the footer fill, so its colour is changed to
        // grey from here on.
        drawCenteredText(canvas, footerPaint, footer.width(), footer.top + 80, context.getString(R.string.share_qrcode_tip_1), Color.rgb(0x66, 0x66, 0x66), 48);
        drawCenteredText(canvas, footerPaint, footer.width(), footer.top + 140, context.getString(R.string.share_qrcode_tip_2), Color.rgb(0x66, 0x66, 0x66), 48);

        //背景底图店铺名称
        Rect shopNameRect = new Rect(404, 80, 404 + 516, 80 + 184);
        // The name box spans the same height as the ring, 80 to 264, and starts 60 pixels to its
        // right (344 to 404).
        drawMultilineText(canvas, ShopSession.getInstance().getShopName(), 62, shopNameRect);
        return bitmap;
    }

    /**
     * Centres the text at width / 2 and places its baseline at y plus the measured text height, so
     * y marks roughly the top of the glyphs. It also changes the paint's colour, size, style and
     * alignment for any later use of that paint.
     */
    private static void drawCenteredText(final Canvas canvas, final Paint paint, final int width, final int y, final String text, final int color,final float fontSize) {
        paint.setColor(color);
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        final Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, width / 2, textRect.height() + y, paint);
    }

    /**
     * Wraps text to the rect width and centres the block vertically with offset = (rect height −
     * layout height) / 2. That offset goes negative, starting the text above the rect, when the
     * text needs more height than the rect has. The canvas translation is not undone, so this must
     * stay the last draw on the canvas.
     */
    private static void drawMultilineText(final Canvas canvas, String text, float fontSize, final Rect rect) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(fontSize);
        final StaticLayout layout = new StaticLayout(text, textPaint,
                rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.translate(rect.left, rect.top + (rect.height() - layout.getHeight()) / 2);
        layout.draw(canvas);
    }

}
