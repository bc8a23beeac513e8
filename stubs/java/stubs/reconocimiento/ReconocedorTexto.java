/*
 * Stand-in for the text-recognition step (OCR) of the camera screens: no served package recognises
 * text in a photo and runs here. The camera is a device that is not rebuilt either; whoever plays the
 * camera (a test, as the camera app) writes the text the photo shows into the image file's EXIF
 * ImageDescription, and this step reads it back as the recognised text.
 */
package stubs.reconocimiento;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public final class ReconocedorTexto {

    private ReconocedorTexto() {
    }

    /** The text recognised in the photo at the path; "" when there is none or no readable photo. */
    public static String reconocer(String rutaFoto) {
        if (rutaFoto == null) {
            return "";
        }
        try {
            String texto = new ExifInterface(rutaFoto).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            return texto == null ? "" : texto.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
