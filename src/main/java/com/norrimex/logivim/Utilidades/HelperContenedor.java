/*
 * Prepares a photo picked from the gallery for display and storage. createTempFile gives a fresh
 * target file, and getPath tries to turn the picked Uri into a readable file path. One of the two
 * resizePhoto overloads decodes the image, scaled down toward the ImageView's size, and writes it
 * into the target file as JPEG. Both overloads read the image twice: once for its dimensions only,
 * then, after prepararReduccion sets inSampleSize, for the pixels.
 */
package com.norrimex.logivim.Utilidades;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Manejo de la foto de contenedor escogida de la galeria: archivo temporal, ruta real de la
 * imagen y copia reducida al tamano del ImageView donde se muestra.
 */
public class HelperContenedor {

    private static final String TAG = "HelperContenedor";
    // Lado usado cuando el ImageView aun no tiene medida
    private static final int LADO_POR_DEFECTO = 1024;

    /**
     * Devuelve un archivo temporal nuevo para la foto; el anterior (si lo hay) se borra.
     */
    public static File createTempFile(File photo) {
        if (photo != null && photo.exists()) {
            photo.delete();
        }
        try {
            // The file goes to the default temporary directory with a unique name; null is
            // returned on failure, so callers must check it before writing.
            return File.createTempFile("contenedor_", ".jpg");
        } catch (IOException e) {
            Log.e(TAG, "createTempFile: " + e.getMessage());
            return null;
        }
    }

    /**
     * Ruta de archivo legible de una imagen de la galeria, o null si la Uri no tiene una.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris already carry the path, so no query is made for them.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] proyeccion = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // For content Uris the MediaStore DATA column is queried; a missing cursor, an empty
            // result, an absent column or a path this process cannot read all end in null.
            cursor = context.getContentResolver().query(uri, proyeccion, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columna = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columna >= 0) {
                    String ruta = cursor.getString(columna);
                    if (ruta != null && new File(ruta).canRead()) {
                        return ruta;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getPath: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lee la imagen del archivo en path reducida al tamano del ImageView, la guarda en photo y la
     * devuelve (null si no se pudo leer).
     */
    public static Bitmap resizePhoto(File photo, String path, ImageView imageView) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode returns no bitmap and only fills outWidth and
        // outHeight. An unreadable path leaves them negative, so the scale stays 1, the second
        // decode returns null, and null is returned.
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opciones);
        prepararReduccion(opciones, imageView);
        return guardar(photo, BitmapFactory.decodeFile(path, opciones));
    }

    /**
     * Igual que resizePhoto con ruta, leyendo la imagen desde la Uri del proveedor de contenido.
     */
    public static Bitmap resizePhoto(File photo, Context context, Uri uri, ImageView imageView) {
        try {
            BitmapFactory.Options opciones = new BitmapFactory.Options();
            opciones.inJustDecodeBounds = true;
            // The stream is opened a second time below because the bounds pass consumes it; a Uri
            // that cannot be opened, or cannot be read without permission, ends in the catch and
            // returns null.
            InputStream entrada = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(entrada, null, opciones);
            if (entrada != null) {
                entrada.close();
            }
            prepararReduccion(opciones, imageView);
            entrada = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(entrada, null, opciones);
            if (entrada != null) {
                entrada.close();
            }
            return guardar(photo, bitmap);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "resizePhoto: " + e.getMessage());
            return null;
        }
    }

    /**
     * Con las medidas ya leidas en opciones, fija la potencia de 2 que deja la imagen apenas por
     * encima del tamano del ImageView, y deja opciones listas para leer la imagen.
     */
    private static void prepararReduccion(BitmapFactory.Options opciones, ImageView imageView) {
        int ancho = imageView != null && imageView.getWidth() > 0 ? imageView.getWidth() : LADO_POR_DEFECTO;
        int alto = imageView != null && imageView.getHeight() > 0 ? imageView.getHeight() : LADO_POR_DEFECTO;
        int escala = 1;
        // The scale doubles only while both halved sides still reach the target. For example, a
        // 4000x3000 image for a 1080x720 view gives 2000x1500 at scale 2, but 1000 falls below
        // 1080 at scale 4, so inSampleSize is 2.
        while (opciones.outWidth / (escala * 2) >= ancho && opciones.outHeight / (escala * 2) >= alto) {
            escala *= 2;
        }
        opciones.inJustDecodeBounds = false;
        opciones.inSampleSize = escala;
    }

    private static Bitmap guardar(File photo, Bitmap bitmap) {
        // A null photo only skips saving; the bitmap is still returned for display.
        if (bitmap == null || photo == null) {
            return bitmap;
        }
        try {
            FileOutputStream salida = new FileOutputStream(photo);
            try {
                // The reduced bitmap replaces the file's contents as JPEG at quality 90; if
                // writing fails, the bitmap is still returned, so the image shows even without a
                // saved copy.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, salida);
            } finally {
                salida.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "No se pudo guardar la foto: " + e.getMessage());
        }
        return bitmap;
    }
}
