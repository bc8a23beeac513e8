/*
 * Reads a PDF417 code from the camera preview and turns its text into a CedulaBO. The camera is
 * opened from onResume or from surfaceCreated, whichever finds the surface ready, and onPause
 * releases it. Each preview frame goes to decodificarCedula, which decodes it with ZXing and
 * passes new text to getDatosCedula. getDatosCedula splits the text into tokens and picks the
 * fields by position. It stores the result on the AplicationClass instance, then opens
 * DetalleInscripcionActivity and finishes the scanner. Parse errors are only printed, and the
 * scanner keeps running.
 */
package com.norrimex.logivim.GUI.EscanearCedula;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.CedulaBO;
import com.norrimex.logivim.GUI.Registro.DetalleInscripcionActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscanerCedulaActivity extends AppCompatActivity {

    SurfaceView cameraView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; iniciarCamara opens nothing while it is
     * false.
     */
    private boolean superficieCreada;
    /**
     * Read once when the camera opens; decodificarCedula takes the preview size from it to
     * interpret each frame buffer.
     */
    private Camera.Parameters params;
    private String token;
    /**
     * Starts null, so the first decoded text always differs from it and is parsed.
     */
    private String tokenanterior;
    AplicationClass aplicationClass;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_escaner_cedula);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The cast requires AplicationClass to be the declared application class, otherwise it
        // throws ClassCastException.
        aplicationClass = (AplicationClass) getApplication();
        configurarVistas();
    }

    private void configurarVistas() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //Obtenemos el ancho y la altura de la pantalla
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        cameraView = (SurfaceView) findViewById(R.id.surfaceViewEscanerCedula);
        // The callback tracks the surface's life so the camera is only attached to a surface that
        // exists.
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Set before iniciarCamara runs, because its guard reads this flag.
                superficieCreada = true;
                // onResume may already have opened the camera if the surface existed then; this
                // check avoids opening it a second time.
                if (camera == null) {
                    iniciarCamara();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera itself is released in onPause, not here.
                superficieCreada = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the surface does not exist yet, so this returns early and surfaceCreated
        // opens the camera instead.
        iniciarCamara();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed first so no frame reaches decodificarCedula while or after
            // the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so the null check in surfaceCreated and the next onResume can open the
            // camera again.
            camera = null;
        }
    }

    /** Opens the camera preview; every preview frame is searched for the card's PDF417. */
    private void iniciarCamara() {
        // Until the surface exists, surfaceCreated opens the camera.
        if (!superficieCreada) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which then fails on the next line and ends in the catch.
            camera = Camera.open();
            params = camera.getParameters();
            // The display has to be set before startPreview for frames to show on cameraView.
            camera.setPreviewDisplay(cameraView.getHolder());
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camara) {
                    decodificarCedula(data);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            // Errors such as a busy or missing camera are only printed; no preview starts until
            // the next onResume or surfaceCreated.
            e.printStackTrace();
        }
    }

    /** Decodes the PDF417 in a preview frame (NV21: its first plane is the luminance). */
    private void decodificarCedula(byte[] data) {
        // The buffer is read with the stored preview size, so that size must match the one the
        // frame was captured at.
        Camera.Size tamano = params.getPreviewSize();
        // The whole frame is used, with no crop, and the last argument false leaves it unmirrored.
        PlanarYUVLuminanceSource fuente = new PlanarYUVLuminanceSource(data, tamano.width, tamano.height,
                0, 0, tamano.width, tamano.height, false);
        try {
            // HybridBinarizer turns the luminance into black and white before PDF417Reader
            // searches it; a frame with no code throws NotFoundException.
            Result resultado = new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(fuente)));
            token = resultado.getText();
            // The same code stays in view for many frames; it is read once.
            if (!token.equals(tokenanterior)) {
                tokenanterior = token;
                getDatosCedula(token);
            }
        } catch (NotFoundException | FormatException | ChecksumException e) {
            // No readable code in this frame; the next one is tried.
        }
    }

    /**
     * Takes the two characters at offsets 166 and 167 of the raw text and strips leading zeros:
     * "07" gives "7" and "00" gives an empty string. Text shorter than 168 characters makes
     * substring throw, and the whole input is returned instead.
     */
    public String getRH(String barcodes) {
        try {

            String texto = barcodes.substring(166, 168);
            texto = texto.replaceAll("^[0]+", "");

            return texto;

        } catch (IndexOutOfBoundsException e) {
            return barcodes;
        }
    }

    /**
     * Fills a CedulaBO from fixed token positions, with one layout for text containing PubDSK and
     * another for all other text. Any exception, such as an index past the end of splitStr or a
     * substring out of range, is caught at the end: nothing is stored and the scanner stays open.
     */
    public void getDatosCedula(String barcodes) {
        try {
            CedulaBO cedulaBO = null;
            String cedula = "";
            String primerNombre = "";
            String segundoNombre = "";
            String primerApellido = "";
            String segundoApellido = "";
            String rh = "";
            String sexo = null;
            String fecha_nacimiento = "";

            // Each run of characters other than ASCII letters, digits, + and _ becomes one space,
            // so "AB##CD" gives "AB CD"; if the text begins with such a run, splitStr[0] is an
            // empty string that the fixed indexes below still count.
            String variable = barcodes.replaceAll("[^\\p{Alpha}\\p{Digit}\\+\\_]+", " ");

            String[] splitStr = variable.split("\\s+");

            // In this layout splitStr[2] holds digits run together with the first surname, and the
            // later tokens follow in a fixed order.
            if (!variable.contains("PubDSK")) {
                // Pattern to match an uppercase letter
                Pattern pattern = Pattern.compile("[A-Z]");
                Matcher match = pattern.matcher(splitStr[2]);

                // The first capital letter k in splitStr[2] separates the number from the surname,
                // and the number is the ten characters before k. For "5550001234567890LOPEZ" k is
                // 16, the number is "1234567890" and the surname is "LOPEZ". If k is below 10,
                // including -1 when no capital is found, substring throws and the catch ends the
                // parse.
                int lastCapitalIndex;
                if (match.find()) {

                    lastCapitalIndex = match.start(); // Get the position of the first uppercase letter
                    Log.d("getDatosCedula", "match.start: " + match.start());
                    Log.d("getDatosCedula", "match.end: " + match.end());
                    Log.d("getDatosCedula", "splitStr: " + splitStr[2]);
                    Log.d("getDatosCedula", "splitStr length: " + splitStr[2].length());
                    Log.d("getDatosCedula", "lastCapitalIndex: " + lastCapitalIndex);

                } else {
                    // No uppercase letter found
                    lastCapitalIndex = -1;
                }
                // Extract the desired parts based on the index of the first uppercase letter
                cedula = splitStr[2].substring(lastCapitalIndex - 10, lastCapitalIndex);

                // Extract the desired parts based on the index of the first uppercase letter
                primerApellido = splitStr[2].substring(lastCapitalIndex);

                // The next two tokens are taken as the second surname and the first name.
                segundoApellido = splitStr[3];
                primerNombre = splitStr[4];

                // i shifts every later index; it becomes -1 when splitStr[5] starts with a digit,
                // and splitStr[5] is then read as the sex and date token.
                int i = 0;
                if (!Character.isDigit(splitStr[5].charAt(0))) {
                    //Character Not is digit
                    segundoNombre = splitStr[5];
                } else {
                    // No second name: the following fields move one position back
                    i = -1;
                }

                // Any M in the token gives Masculino, otherwise Femenino; the token "0M12345678XY"
                // gives Masculino and, from offsets 2 to 9, the date "12345678".
                sexo = (splitStr[6 + i].contains("M")) ? "Masculino" : "Femenino";
                String finSegmento = splitStr[6 + i].substring((splitStr[6 + i].length()) - 2);
                //Obtener Fecha de Nacimiento
                fecha_nacimiento = splitStr[6 + i].substring(2, 10);

                cedulaBO = new CedulaBO();
                cedulaBO.cedula = cedula;
                cedulaBO.primerNombre = primerNombre;
                cedulaBO.segundoNombre = segundoNombre;
                cedulaBO.primerApellido = primerApellido;
                cedulaBO.segundoApellido = segundoApellido;
                cedulaBO.sexo = sexo;
                // In this layout rh comes from the raw text rather than the tokens, so it depends
                // on the original character offsets.
                cedulaBO.rh = this.getRH(barcodes);
                cedulaBO.fechaNacimiento = fecha_nacimiento;

            } else {

                // In this layout the fields start one token earlier when splitStr[2] is longer
                // than 7 characters. With a 9-character splitStr[2], the number and surname come
                // from splitStr[2] and the rest from [3] to [6]. With a 5-character one they come
                // from [3], and the rest from [4] to [7].
                String splitStr1 = (splitStr[2].length() > 7) ? splitStr[3 - 1] : splitStr[3];

                // Pattern to match an uppercase letter
                Pattern pattern = Pattern.compile("[A-Z]");
                // Number and surname are split at the first capital as in the other layout, and
                // fail the same way when it sits below offset 10.
                Matcher match = pattern.matcher(splitStr1);
                int lastCapitalIndex;
                if (match.find()) {
                    lastCapitalIndex = match.start(); // Get the position of the first uppercase letter
                } else {
                    // No uppercase letter found
                    lastCapitalIndex = -1;
                }
                // Extract the desired parts based on the index of the first uppercase letter
                cedula = splitStr1.substring(lastCapitalIndex - 10, lastCapitalIndex);

                // Extract the desired parts based on the index of the first uppercase letter
                primerApellido = splitStr1.substring(lastCapitalIndex);

                segundoApellido = (splitStr[2].length() > 7) ? splitStr[4 - 1] : splitStr[4];
                primerNombre = (splitStr[2].length() > 7) ? splitStr[5 - 1] : splitStr[5];
                // Unlike the other layout, a second name is always taken here, with no digit
                // check.
                segundoNombre = (splitStr[2].length() > 7) ? splitStr[6 - 1] : splitStr[6];
                sexo = (splitStr[2].length() > 7) ? splitStr[7 - 1].contains("M") ? "Masculino" : "Femenino" : splitStr[7].contains("M") ? "Masculino" : "Femenino";
                // Here rh is the last two characters of the sex and date token, not the getRH
                // offsets.
                rh = (splitStr[2].length() > 7) ? splitStr[7 - 1].substring((splitStr[7 - 1].length()) - 2) : splitStr[7].substring((splitStr[7].length()) - 2);
                fecha_nacimiento = (splitStr[2].length() > 7) ? splitStr[7 - 1].substring(2, 10) : splitStr[7].substring(2, 10);

                cedulaBO = new CedulaBO();
                cedulaBO.cedula = cedula;
                cedulaBO.primerNombre = primerNombre;
                cedulaBO.segundoNombre = segundoNombre;
                cedulaBO.primerApellido = primerApellido;
                cedulaBO.segundoApellido = segundoApellido;
                cedulaBO.sexo = sexo;
                cedulaBO.rh = rh;
                cedulaBO.fechaNacimiento = fecha_nacimiento;
            }

            // The result leaves this activity on the application object; the intent carries no
            // extras.
            aplicationClass.cedulaBO = cedulaBO;
            Intent i = new Intent(EscanerCedulaActivity.this, DetalleInscripcionActivity.class);
            startActivity(i);
            // Finishing triggers onPause, which releases the camera, and drops the scanner from
            // the back stack.
            finish();
        } catch (Exception e) {
            // After an error the scanner keeps running and parses the next decoded text that
            // differs from tokenanterior.
            e.printStackTrace();
        }
    }
}
