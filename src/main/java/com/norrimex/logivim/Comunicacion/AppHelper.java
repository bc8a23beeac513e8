/*
 * Turns images into byte arrays for upload. A Drawable is used as its own bitmap, or is drawn into
 * a new one, and then compressed to JPEG; a Bitmap is compressed to PNG. Both methods are
 * stateless, and each call fills its own in-memory stream.
 */
package com.norrimex.logivim.Comunicacion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Convierte imagenes en los bytes que se suben en los DataPart de VolleyMultipartRequest.
 */
public class AppHelper {

    /**
     * Bytes JPEG de la imagen de un Drawable (el de un ImageView o uno leido de archivo). Un
     * Drawable que no es de mapa de bits se dibuja primero en uno de su tamano.
     */
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no natural
            // size, and createBitmap rejects sizes of zero or less, so each side is raised to at
            // least 1 pixel.
            int ancho = Math.max(drawable.getIntrinsicWidth(), 1);
            int alto = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, ancho, alto);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, salida);
        return salida.toByteArray();
    }

    /**
     * Bytes PNG de un Bitmap, para el servicio de carga de archivos (Laravel).
     */
    public static byte[] getFileDataFromDrawableLaravel(Bitmap bitmap) {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 90 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, salida);
        return salida.toByteArray();
    }
}
