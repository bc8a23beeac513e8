/*
 * Shows the inspection history for the driver and company held in preferences, and downloads a
 * chosen inspection as a PDF. onCreate registers broadcastReceiver for the action name that
 * cargarDatos passes to ComunicacionVolley; procesarHistorico then turns the JSON reply into a
 * RecyclerView list. Tapping a row, or the test button, calls downloadFile, which builds the URL,
 * enqueues a DownloadManager request and keeps its id in downloadID. onDownloadComplete matches
 * that id, and verificarEstadoDescarga reads the download's status and offers to open or share the
 * file through a FileProvider. The nombreDocumento and downloadID fields link an enqueue to its
 * completion, so a second download started before the first finishes replaces both.
 */
package com.norrimex.logivim.AdminInspeccion;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminInspeccion.Adaptadores.AdaptadorHistorico;
import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.AdminInspeccion.Objetos.UtilidadesInspeccion;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackHistoricoInspeccion;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoInspeccionesActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult checks to recognise the storage permission
     * answer; it only needs to be unique among this activity's requests.
     */
    private static final int REQUEST_WRITE_PERMISSION = 301;

    RecyclerView recycleViewHistoricoInspeccion;
    CallbackHistoricoInspeccion callbackHistoricoInspeccion;
    List<Inspeccion> inspeccionList;
    ProgressDialog progressDialogInspeccion;
    String mensajeError="";
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue for the latest download; completion broadcasts for any other id are
     * ignored.
     */
    private long downloadID;
    /**
     * File name used as the download title and destination, and later to find the file to open or
     * share; a tapped row sets it to the inspection code plus ".pdf".
     */
    String nombreDocumento = "insp.pfd";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_inspecciones);
        // Registered before cargarDatos runs, so the reply broadcast always has a listener;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        configurarVistas();
        cargarDatos();

        Button btnDownloadPdf = findViewById(R.id.buttonPruebaPdf);
        btnDownloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, the app requests it, and the download goes on in
                // onRequestPermissionsResult once it is granted.
                if (ContextCompat.checkSelfPermission(HistoricoInspeccionesActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HistoricoInspeccionesActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
                } else {
                    // Uses a fixed inspection id and whatever nombreDocumento holds at the time of
                    // the click.
                    downloadFile("exportarReportePdfAndroid","24361");
                }

            }
        });
        // Must be set before any downloadFile call; that holds because the click handlers that
        // download cannot fire until onCreate has returned.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Exported because ACTION_DOWNLOAD_COMPLETE is sent by the system download service, not by
        // this app.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is cancelled, hence the length check before
        // reading the first entry.
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile("exportarReportePdfAndroid","24361");
            } else {
                Toast.makeText(this, "Permiso denegado", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private  void configurarVistas(){
        ImageButton imageButtonBackAdminInspH =
                (ImageButton)findViewById(R.id.imageButtonBackAdminInspH);
        imageButtonBackAdminInspH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recycleViewHistoricoInspeccion = (RecyclerView)findViewById(R.id.recycleViewHistoricoInspeccion);

        // The adapter calls this when a row is tapped; the progress dialog made here with mode 2
        // is kept in a field and passed back with mode 1 in verificarEstadoDescarga.
        callbackHistoricoInspeccion = new CallbackHistoricoInspeccion() {
            @Override
            public void inspeccionSeleccionado(Inspeccion inspeccion, int position) {

                Utilidades utilidades = new Utilidades();
                progressDialogInspeccion =
                        utilidades.manejoDialogoProgreso(2,HistoricoInspeccionesActivity.this,null);



                 // Set before downloadFile because it becomes the destination file name; for
                 // example, code "A12" gives "A12.pdf".
                 nombreDocumento = inspeccion.code+".pdf";

                downloadFile("exportarReportePdfAndroid",inspeccion.id);
            }
        };
    }

    /**
     * Only starts the request, posting the driver's cedula and the company code; the result comes
     * back through broadcastReceiver.
     */
    private void cargarDatos() {

        ClassSharedPreferences classSharedPreferences =
                new ClassSharedPreferences(getApplicationContext());
        ConductorBO conductor = classSharedPreferences.getConductor();

        String codigoEmpresa = classSharedPreferences.getCodigoCliente();

        String method = "consultarHistoricoInspecciones";
        String broadCastnName = "BROADCAST_HISTORICO_INSPECCIONVIM";
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("cedula", conductor.getCedula());
        postData.put("codigoEmpresa", codigoEmpresa);

        ComunicacionVolley mComunicacionVolley = new ComunicacionVolley();
        mComunicacionVolley.enviarDatosServidorLogiVIM(method, postData, getApplicationContext(), broadCastnName);
    }
    /**
     * An empty CLAVE_BROADCAST extra or invalid JSON shows a type 1 dialog, whose button closes
     * the activity; a valid object goes to procesarHistorico.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("BROADCAST_HISTORICO_INSPECCIONVIM".equals(action)) {
                String valor = intent.getStringExtra("CLAVE_BROADCAST");
                if (valor.equals("")) {
                    dialogoGenerico("Error", mensajeError, "Entendido", "", 1,null);
                } else {
                    try {
                        JSONObject jsonpObject = new JSONObject(valor);
                        procesarHistorico(jsonpObject);
                    } catch (JSONException err) {
                        dialogoGenerico("Error", mensajeError, "Entendido", "", 1,null);
                        err.printStackTrace();
                    }
                }
            }
        }
    };

    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing, and it matches no enqueued download.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                verificarEstadoDescarga(downloadID);
            }
        }
    };

    /**
     * Holds a single action, and it must stay identical to broadCastnName in cargarDatos or the
     * reply is never received.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_HISTORICO_INSPECCIONVIM");
        return intentFilter;
    }
    /**
     * Handles the progress dialog first, then reads the download's row by id and turns its status
     * into a dialog or a toast; the cursor is closed afterwards on every path.
     */
    private void verificarEstadoDescarga(long downloadID) {
        Utilidades utilidades = new Utilidades();
        utilidades.manejoDialogoProgreso(1,HistoricoInspeccionesActivity.this,progressDialogInspeccion);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        Cursor cursor = downloadManager.query(query);

        // A null or empty cursor, for example when the download entry was removed, gives only a
        // toast.
        if (cursor != null && cursor.moveToFirst()) {
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int status = cursor.getInt(statusIndex);
            int reason = cursor.getInt(reasonIndex);

            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Type 2 dialog: the positive button opens the file and the negative one
                    // shares it, both by the current nombreDocumento.
                    dialogoGenerico("Descarga completa", "La inspección fue descargada", "Abrir", "Compartir",2,nombreDocumento);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // For a failed download, COLUMN_REASON holds the failure code that
                    // obtenerRazonFallo turns into text.
                    String errorMessage = obtenerRazonFallo(reason);
                    Toast.makeText(this, "Error en la descarga: " + errorMessage, Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_PAUSED:
                    Toast.makeText(this, "Descarga en pausa", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_PENDING:
                    Toast.makeText(this, "Descarga pendiente", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(this, "Descarga en progreso", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "Estado desconocido", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(this, "No se pudo obtener el estado de la descarga", Toast.LENGTH_SHORT).show();
        }

        if (cursor != null) {
            cursor.close();
        }
    }
    /**
     * Maps DownloadManager ERROR_* codes to messages; any other value, such as an HTTP status code
     * that DownloadManager reports as the reason for a failed response, gives "Error desconocido".
     */
    private String obtenerRazonFallo(int reason) {
        return switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME -> "No se puede reanudar la descarga";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND -> "Dispositivo no encontrado";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "El archivo ya existe";
            case DownloadManager.ERROR_FILE_ERROR -> "Error en el archivo";
            case DownloadManager.ERROR_HTTP_DATA_ERROR -> "Error de red HTTP";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE -> "Espacio insuficiente";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "Demasiados redireccionamientos";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "Código HTTP no manejado";
            default -> "Error desconocido";
        };
    }
    /**
     * Only a "respuesta" of "ok" fills the list, and any other value does nothing visible; missing
     * keys throw and are only logged by the inner catch.
     */
    private void procesarHistorico(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                ClassSharedPreferences classSharedPreferences =
                        new ClassSharedPreferences(getApplicationContext());
                try {
                    if (jsonObject.getString("respuesta").equals("ok")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("inspecciones");
                        UtilidadesInspeccion utilidadesInspeccion = new UtilidadesInspeccion();
                        inspeccionList = utilidadesInspeccion.obternesInspeccionesServer(jsonArray, getApplicationContext());
                        // An empty list shows a type 1 dialog, so pressing "Entendido" closes the
                        // activity.
                        if(inspeccionList.size()==0){
                            dialogoGenerico("Sin Inspecciones","No tiene inspecciones para descargar","Entendido","",1,null);
                        } else {
                            AdaptadorHistorico adaptadorHistorico =
                                    new AdaptadorHistorico(inspeccionList,callbackHistoricoInspeccion,getApplicationContext());
                            recycleViewHistoricoInspeccion.setAdapter(adaptadorHistorico);

                            recycleViewHistoricoInspeccion.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        }
                        Log.d("ADMIN_INSPECCION","Cantidad His Inspeccion: "+Integer.toString(inspeccionList.size()));


                    }
                } catch (Exception e) {
                    Log.d("CONSTANTESVIM", "Excepcion:" + e.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * tipo selects the actions: with 1 the positive button closes the activity and the negative
     * does nothing; with 2 they open or share the PDF. The dialog can't be cancelled, so one
     * button must be chosen.
     */
    private void dialogoGenerico(String titulo,String mensaje,String buttonPositivo,
                                 String buttonNegativo,int tipo,String nombreDocumento) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.yourDialog);
        builder.setTitle(titulo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        builder.setCancelable(false);
        builder.setMessage(mensaje);
        builder.setPositiveButton(buttonPositivo,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (tipo){
                            case 1:
                                finish();
                                break;
                            case 2:
                                openPdf(nombreDocumento);
                                break;
                        }
                    }
                });
        builder.setNegativeButton(buttonNegativo,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (tipo) {
                            case 2:
                                compartirPdf(nombreDocumento);
                                break;
                            default:
                                break;
                        }
                    }
                });
        AlertDialog dialogo = builder.create();
        dialogo.show();
    }


    private void downloadFile(String urlPath,String idInspeccion) {
        String ruta = "";

        ClassSharedPreferences classSharedPreferences =
                new ClassSharedPreferences(getApplicationContext());
        String urlCliente = classSharedPreferences.getUrlCliente();

        // A null and an empty client URL both fall back to the same default base.
        if(urlCliente == null) {
            urlCliente = "http://203.0.113.10/NorrimexApp/";
        }

        if(urlCliente.equals("")){
            urlCliente = "http://203.0.113.10/NorrimexApp/";
        }

        String progresURL = classSharedPreferences.getUrlWebServiceLogiVIM();
        ruta="http://"+ Utilidades.getUrlLogivim(urlCliente)+
                progresURL;

        String codigoEmpresa = classSharedPreferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness = new EmpresaBusiness(getApplicationContext());
        try {
            List<EmpresasBO> empresasBOList = empresaBusiness.consultarEmpresa(codigoEmpresa);
            if(empresasBOList.size()>0){
                EmpresasBO empresasBOLocal;
                empresasBOLocal = empresasBOList.get(0);
                // The company's observations replace the base route unless they mark the Logivim state
                ruta = empresasBOLocal.getObservaciones();
                // The concatenation gives the text "Estado 2 Con Logivim"; only an exact match
                // brings back the base route.
                if(ruta.equals("Estado "+2+" Con Logivim")) {

                    ruta="http://"+Utilidades.getUrlLogivim(urlCliente)+
                            progresURL;

                }
            }
        }catch (Exception excepcionCargarDatos){
            ruta="http://"+Utilidades.getUrlLogivim(urlCliente)+
                    progresURL;
        }

        // urlPath is appended directly, so ruta must already end with a separator; the result
        // reads as ruta, urlPath, then "?idInspeccion=" and the id.
        Uri uri = Uri.parse(ruta+urlPath);
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter("idInspeccion", idInspeccion);
        Uri finalUri = uriBuilder.build();

        DownloadManager.Request request = new DownloadManager.Request(finalUri);
        // The file goes to the app's external Downloads folder, the same folder openPdf and
        // compartirPdf read from.
        request.setTitle(nombreDocumento)
                .setDescription("Descargando")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, nombreDocumento);

        // Only this latest id is tracked, so completion of an earlier download is not reported.
        downloadID = downloadManager.enqueue(request);
    }

    private void openPdf(String nombreDocumento) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nombreDocumento);
        // The authority must match the FileProvider declared for the app; the read grant lets the
        // viewer open the content URI.
        Uri uri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app can show a PDF, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    private void compartirPdf(String nombreDocumento) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nombreDocumento);
        Uri uri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser lets the user pick the target app; the read grant goes with the shared stream
        // URI.
        startActivity(Intent.createChooser(intent, "Compartir PDF"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers from onCreate are removed, so a download that finishes after this point
        // is not reported.
        unregisterReceiver(onDownloadComplete);
        unregisterReceiver(broadcastReceiver);
    }
}
