/*
 * Photographs a QR code with the camera app as soon as the screen opens, reads it with ZXing and
 * asks the driver to confirm it before sending it to the server. Codes with a "MEC:" segment go
 * straight to the manifest dialog. Codes that split on "-" with a first part of "021" go through
 * two dialogs instead: one confirms an urban manifest and one asks for a stop count. Both paths
 * post the driver's id, the vehicle plate and the manifest through ComunicacionVolley with the
 * action name "BROADCAST_ENVIAR_TERCERO_DESPACHO". The receiver registered for that action in
 * onCreate parses the reply, closes the screen on "ok" and otherwise shows an error. The receiver
 * is unregistered in onDestroy, and progressDialog carries the progress dialog from the send to
 * the reply.
 */
package com.norrimex.logivim.GUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.HelperContenedor;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EjemploQRActivity extends AppCompatActivity
{
    SurfaceView cameraView;
    /**
     * Text of the last QR code read; onActivityResult moves the previous value into tokenanterior
     * before overwriting it.
     */
    private String token;
    private String tokenanterior;
    private Camera.Parameters params;
    private Camera camera;
    /**
     * Set when a request is sent and handed back to manejoDialogoProgreso when the broadcast reply
     * arrives.
     */
    ProgressDialog progressDialog;
    private static final int FOTO_CODIGO_QR = 1;
    /**
     * Temporary photo the camera app writes into; it is deleted once read or when the capture is
     * cancelled.
     */
    private File fotoCodigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejemplo_qr);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        configurarVistas();

        // Not exported, so only broadcasts sent from inside this app reach the receiver;
        // registering here pairs with the unregister in onDestroy.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        // The capture starts right away, so the layout is only seen behind the camera app and the
        // dialogs.
        tomarFotoCodigo();
    }

    /**
     * The camera app photographs the manifest's QR code into a file of the app's pictures folder.
     */
    private void tomarFotoCodigo() {
        try {
            // createTempFile adds a unique part between "QR_" and ".jpg", so repeated retries
            // never reuse a file name.
            fotoCodigo = File.createTempFile("QR_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            // The camera app cannot write to a raw path in app storage, so the file is shared
            // through a FileProvider content Uri with this authority plus the write grant below.
            Uri uriFoto = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", fotoCodigo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, FOTO_CODIGO_QR);
        } catch (Exception e) {
            // If the file or Uri cannot be made, no capture starts and the screen stays open with
            // nothing to scan.
            e.printStackTrace();
        }
    }

    /**
     * The QR code read from the photo is taken on by lanzarDialogoLogOut. A photo without a
     * readable code asks for another one; leaving the camera closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FOTO_CODIGO_QR) {
            return;
        }
        // A cancelled capture leaves an empty temp file, so it is removed before the screen
        // closes.
        if (resultCode != RESULT_OK) {
            fotoCodigo.delete();
            finish();
            return;
        }
        try {
            // Read at a reduced size that keeps the code legible; the photo is not kept.
            Bitmap foto = HelperContenedor.resizePhoto(null, this, Uri.fromFile(fotoCodigo), null);
            fotoCodigo.delete();
            // ZXing needs packed ARGB ints, one per pixel in row order, so the array holds width
            // times height entries.
            int[] pixeles = new int[foto.getWidth() * foto.getHeight()];
            foto.getPixels(pixeles, 0, foto.getWidth(), 0, 0, foto.getWidth(), foto.getHeight());
            RGBLuminanceSource fuente = new RGBLuminanceSource(foto.getWidth(), foto.getHeight(), pixeles);
            // decode throws a ReaderException (for example NotFoundException) when the binarized
            // image holds no QR code, which sends control to the retry below.
            Result resultado = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fuente)));
            tokenanterior = token;
            token = resultado.getText();
            lanzarDialogoLogOut(token);
        } catch (ReaderException | RuntimeException e) {
            Toast.makeText(this, "No se encontró un código QR en la foto", Toast.LENGTH_SHORT).show();
            tomarFotoCodigo();
        }
    }

    /**
     * Matches only the action name that the send calls pass as their reply action.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ENVIAR_TERCERO_DESPACHO");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("BROADCAST_ENVIAR_TERCERO_DESPACHO".equals(intent.getAction()))
            {
                Utilidades utilidades = new Utilidades();
                // Mode 1 is given the dialog stored when the request was sent.
                utilidades.manejoDialogoProgreso(1, EjemploQRActivity.this, progressDialog);
                final String data = intent.getStringExtra("CLAVE_BROADCAST");
                // A null or empty payload shows the generic retry message; a payload that is not
                // valid JSON is only logged.
                if(data != null && !data.equals(""))
                {
                    JSONObject respuesta = null;
                    try {
                        respuesta = new JSONObject(data);
                        procesarRespuesta(respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    lanzarDialogoErrorLogin();
                }
            }
        }
    };

    /**
     * A "respuesta" of "ok" closes the screen; any other value shows the server's "mensajeError".
     * A missing key throws, which falls back to the generic error dialog.
     */
    private void procesarRespuesta(JSONObject response)
    {
        if(response != null)
        {
            try
            {
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String respuesta = response.getString("respuesta");
                if(respuesta.equals("ok"))
                {
                    finish();
                }
                else
                {
                    lanzarDialogoError(response.getString("mensajeError"));
                }
            }
            catch (Exception e)
            {
                lanzarDialogoErrorLogin();
                e.printStackTrace();
            }
        }
    }

    /**
     * Not cancelable, so the message must be acknowledged with OK; the button does nothing beyond
     * dismissing the dialog.
     */
    public void lanzarDialogoError(String mensaje)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog al = builder.create();
        al.show();
    }

    /**
     * Unlike lanzarDialogoError this one can be dismissed with back, and its text is fixed.
     */
    public void lanzarDialogoErrorLogin()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¡Lo sentimos! por favor intentelo nuevamente");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog al = builder.create();
        al.show();
    }

    private void configurarVistas()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int ancho = metrics.widthPixels;
        int alto = metrics.heightPixels;

        // The back button only closes the screen; nothing sent so far is undone.
        ImageButton imageButtonBack = (ImageButton)findViewById(R.id.imageButtonBackQR);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Takes the ten characters at positions 48 to 57 and strips leading zeros, for example
     * "0012345678" becomes "12345678". Input shorter than 58 characters is returned unchanged.
     */
    public String getCedula(String cedulaQR)
    {
        String result = cedulaQR;
        try {
            String substring = result.substring(48, 58);
            substring = substring.replaceAll("^[0]+","");
            result = substring;
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return  result;
    }

    public void getDatosCedula(String cedulaQR)
    {
        // Turns every run of characters other than letters, digits, '+' and '_' into one space, so
        // the split below yields the fields as tokens.
        String a= cedulaQR.replaceAll("[^\\p{Alpha}\\p{Digit}\\+\\_]+", " ");
        String[] splitStr = a.split("\\s+");

        String segundoApellido;
        String primerApellido;
        String primerNombre;
        String segundoNombre;
        String cedula;
        String fecha;
        String sexo;
        String rh;
        String datos;

        // The presence of "PubDSK" picks which token layout is used below.
        boolean nuevaCedula = a.contains("PubDSK"); //cedula nueva o no
        int modif =0;
        int lastCapitalIndex = -1;
        if (!nuevaCedula) {
            // The first uppercase letter splits the token into a ten-digit id before it and the
            // first surname from it on. For example, in "001234567890PEREZ" the index is 12, so
            // cedula is "1234567890" and primerApellido is "PEREZ".
            Matcher matcher = Pattern.compile("[A-Z]").matcher(splitStr[2]);
            if (matcher.find()) {
                lastCapitalIndex = matcher.start();
                Log.d("getDatosCedula", "match.start: " + matcher.start());
                Log.d("getDatosCedula", "match.end: " + matcher.end());
                Log.d("getDatosCedula", "splitStr: " + splitStr[2]);
                Log.d("getDatosCedula", "splitStr length: " + splitStr[2].length());
                Log.d("getDatosCedula", "lastCapitalIndex: " + lastCapitalIndex);
            }
            cedula = splitStr[2].substring(lastCapitalIndex - 10, lastCapitalIndex);
            primerApellido = splitStr[2].substring(lastCapitalIndex);
            segundoApellido = splitStr[3];
            primerNombre = splitStr[4];
            // sin segundo nombre los datos siguientes se corren una posicion
            if (Character.isDigit(splitStr[5].charAt(0))) {
                modif = -1;
            } else {
                segundoNombre = splitStr[5];
            }
            datos = splitStr[6 + modif];
            // From a block such as "0M12345678A+", sexo is "M", fecha takes characters 2 to 9
            // ("12345678") and rh takes the last two ("A+").
            sexo = datos.contains("M") ? "M" : "F";
            rh = datos.substring(datos.length() - 2);
            fecha = datos.substring(2, 10);
            return;
        }

        Pattern pattern = Pattern.compile("[A-Z]");
        // In this layout a third token longer than seven characters shifts every field index down
        // by one, so the id-plus-surname token is read at index 2 instead of 3.
        if (splitStr[2].length()>7){
            modif = -1;
        }
        Matcher matcher = pattern.matcher(splitStr[3 + modif]);
        if (matcher.find()) {
            lastCapitalIndex = matcher.start();
        }
        cedula = splitStr[3 + modif].substring(lastCapitalIndex - 10, lastCapitalIndex);
        primerApellido = splitStr[3 + modif].substring(lastCapitalIndex);
        segundoApellido = splitStr[4 + modif];
        primerNombre = splitStr[5 + modif];
        segundoNombre = splitStr[6 + modif];
        datos = splitStr[7 + modif];
        sexo = datos.contains("M") ? "M" : "F";
        rh = datos.substring(datos.length() - 2);
        fecha = datos.substring(2, 10);
    }

    public void lanzarDialogoLogOut(final String codigoMEC)
    {
        try
        {
            // Keeps the first line of the code and the text after "MEC:", for example
            // "MEC:12345\r\n..." gives "12345". A code without "MEC:" makes index 1 throw, which
            // sends control to the urban check in the catch block.
            String manifiesto = codigoMEC.split("\\r\\n")[0];
            manifiesto = manifiesto.split("MEC:")[1];
            final String manifiestoEnviar = manifiesto;

            AlertDialog.Builder builder = new AlertDialog.Builder( this, R.style.yourDialog);
            builder.setTitle("Nuevo manifiesto encontrado");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(codigoMEC);

            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    final String placaVehiculo = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
                    final String placaTrailer = sharedPreferences.getConductor().getPlacaTrailer();
                    // A plate of "0" means no vehicle is assigned, and nothing is sent.
                    if(!placaVehiculo.equals("0"))
                    {
                        Utilidades utilidades = new Utilidades();
                        // The dialog is stored in the field so the broadcast receiver can pass it
                        // back when the reply comes in.
                        progressDialog = utilidades.manejoDialogoProgreso(2,EjemploQRActivity.this,null);
                        ConductorBO conductorBO = sharedPreferences.getConductor();

                        HashMap<String,String> params = new HashMap<String,String>();
                        params.put("cedulaConductor", conductorBO.getCedula());
                        params.put("placaVehiculo", placaVehiculo);
                        params.put("manifiesto", manifiestoEnviar);

                        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
                        // The request passes the action name the receiver listens for, so the
                        // reply is handled in onReceive.
                        comunicacionVolley.enviarDatosServidorActividad("api/Integracion/CrearDespachoTercero",params,getApplicationContext(), "BROADCAST_ENVIAR_TERCERO_DESPACHO");
                    }
                    else
                    {
                        Toast.makeText(EjemploQRActivity.this,"No tiene vehículo asignado",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            AlertDialog al = builder.create();
            al.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                // For a code such as "021-98765", the part after the first dash ("98765") becomes
                // the manifest. Any other prefix ends here with no dialog.
                String[]array = codigoMEC.split("-");
                if(array[0].equals("021"))
                {
                    lanzarDialogoReparto(codigoMEC, array[1]);
                }
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    private void lanzarDialogoReparto(final String codigoMEC, final String manifiesto)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this, R.style.yourDialog);
        builder.setTitle("Urbano "+codigoMEC);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("¿Confirma que es una manifiesto urbano?");
        // Not cancelable, so the driver must answer Si or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                lanzarCreacionReparto(manifiesto);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int whichButton)
            {
            }
        });

        AlertDialog al = builder.create();
        al.show();
    }

    private void lanzarCreacionReparto(final String manifisto)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this, R.style.yourDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogo_paradas_reparto, null);
        builder.setView(dialogView);

        final EditText edtPlaca = (EditText)dialogView.findViewById(R.id.editTextParadas_diagParadas);
        builder.setTitle("Cantidad de entregas");
        builder.setIcon(R.mipmap.iconocamion);
        // Inputs that are empty, not numeric or 0 show "Ingrese las paradas", and values above 10
        // show the excess message. In each of these cases the dialog still closes, so the driver
        // has to scan again.
        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                final String sParadas = edtPlaca.getText().toString();

                if(sParadas.isEmpty())
                {
                    Toast.makeText(getApplicationContext(), "Ingrese las paradas", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try
                    {
                        int paradas = Integer.parseInt(sParadas);
                        if(paradas == 0)
                        {
                            Toast.makeText(getApplicationContext(), "Ingrese las paradas", Toast.LENGTH_SHORT).show();
                        }
                        else if(paradas > 10)
                        {
                            Toast.makeText(getApplicationContext(), "Excede la cantidad de paradas", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The count is passed as the text that was typed, not as the parsed
                            // int.
                            crearReparto(manifisto, sParadas);
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getApplicationContext(), "Ingrese las paradas", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        AlertDialog al = builder.create();
        al.show();
    }

    /**
     * Sends the same fields as the dispatch request plus numeroParadas, to the urban endpoint. It
     * reuses the same reply action, so one receiver handles both outcomes.
     */
    private void crearReparto(final String manifiesto, final String paradas)
    {
        final ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(getApplicationContext());
        final String placaVehiculo = sharedPreferences.getConductor().getPlacaVehiculoAsignado();
        final String placaTrailer = sharedPreferences.getConductor().getPlacaTrailer();
        if(!placaVehiculo.equals("0"))
        {
            Utilidades utilidades = new Utilidades();
            progressDialog = utilidades.manejoDialogoProgreso(2,EjemploQRActivity.this,null);
            ConductorBO conductorBO = sharedPreferences.getConductor();

            HashMap<String,String> params = new HashMap<String,String>();
            params.put("cedulaConductor", conductorBO.getCedula());
            params.put("placaVehiculo", placaVehiculo);
            params.put("manifiesto", manifiesto);
            params.put("numeroParadas", paradas);

            ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
            comunicacionVolley.enviarDatosServidorActividad("api/Integracion/CrearRepartoTercero",params,getApplicationContext(), "BROADCAST_ENVIAR_TERCERO_DESPACHO");
        }
        else
        {
            Toast.makeText(EjemploQRActivity.this,"No tiene vehículo asignado",Toast.LENGTH_SHORT).show();
        }
    }
}
