package com.google.firebase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * QR helpers of the fast payments: the payment link of a QR code, the QR image with the logo in
 * its middle and the shareable QR card.
 */
public final class FastPaymentQr {

    private static final int CARD_WIDTH = 1080;
    private static final int CARD_PADDING = 64;
    private static final int QR_SIZE = 720;

    private FastPaymentQr() {
    }

    /**
     * The payment link: the QR payload, with the amount in kopecks and the currency added when an
     * amount is given.
     */
    public static String paymentLink(double amount, String payload, String currencyCode) {
        if (Double.compare(amount, 0.0) <= 0) {
            return payload;
        }
        StringBuilder link = new StringBuilder(payload);
        link.append(payload.indexOf('?') >= 0 ? '&' : '?');
        link.append("sum=").append(Math.round(amount * 100));
        if (!TextUtils.isEmpty(currencyCode)) {
            link.append("&cur=").append(currencyCode);
        }
        return link.toString();
    }

    /**
     * The QR code of the text, width by height with the given quiet zone, the logo drawn in its
     * middle; null when the text cannot be encoded.
     */
    public static Bitmap qrBitmap(String text, int width, int height, int margin, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, margin);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // High error correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            // The logo covers at most a fifth of the side, well inside what level H restores.
            int side = Math.min(width, height) / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(qr).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        }
        return qr;
    }

    /**
     * The card to share: title, QR code of the link, amount (left out when null), requisites as
     * label and value rows, and the fast payments logo at the bottom.
     */
    public static Bitmap shareCard(String link, int primaryColor, int secondaryColor, Double amount, String currencyCode,
                           String title, List<Pair<String, String>> items, Bitmap logo, Bitmap qrLogo) {
        Bitmap qr = qrBitmap(link, QR_SIZE, QR_SIZE, 0, qrLogo);
        if (qr == null) {
            return null;
        }
        Paint titlePaint = textPaint(primaryColor, 56, true);
        Paint amountPaint = textPaint(primaryColor, 64, true);
        Paint labelPaint = textPaint(secondaryColor, 36, false);
        Paint valuePaint = textPaint(primaryColor, 40, false);
        String amountText = amount != null ? String.format(Locale.getDefault(), "%,.2f", amount)
                + (TextUtils.isEmpty(currencyCode) ? "" : " " + currencyCode) : null;
        int logoHeight = logo != null ? Math.round(logo.getHeight() * (CARD_WIDTH / 3f) / logo.getWidth()) : 0;
        int rowsHeight = items != null ? items.size() * 112 : 0;
        int height = CARD_PADDING + 80 + 32 + QR_SIZE + 32 + (amountText != null ? 96 : 0) + rowsHeight
                + (logo != null ? logoHeight + 32 : 0) + CARD_PADDING;

        Bitmap card = Bitmap.createBitmap(CARD_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        int y = CARD_PADDING + 56;
        if (title != null) {
            canvas.drawText(title, CARD_WIDTH / 2f, y, titlePaint);
        }
        y += 24 + 32;
        canvas.drawBitmap(qr, (CARD_WIDTH - QR_SIZE) / 2f, y, null);
        y += QR_SIZE + 32;
        if (amountText != null) {
            y += 64;
            canvas.drawText(amountText, CARD_WIDTH / 2f, y, amountPaint);
            y += 32;
        }
        if (items != null) {
            for (Pair<String, String> item : items) {
                y += 44;
                canvas.drawText(item.first != null ? item.first : "", CARD_WIDTH / 2f, y, labelPaint);
                y += 52;
                canvas.drawText(item.second != null ? item.second : "", CARD_WIDTH / 2f, y, valuePaint);
                y += 16;
            }
        }
        if (logo != null) {
            y += 32;
            int logoWidth = CARD_WIDTH / 3;
            int left = (CARD_WIDTH - logoWidth) / 2;
            canvas.drawBitmap(logo, null, new Rect(left, y, left + logoWidth, y + logoHeight), null);
        }
        return card;
    }

    private static Paint textPaint(int color, float size, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setFakeBoldText(bold);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }
}
