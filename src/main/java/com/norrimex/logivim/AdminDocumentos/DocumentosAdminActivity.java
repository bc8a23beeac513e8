/*
 * Lists a driver's documents from the server, downloads the one tapped through the system download
 * manager into the app's own Downloads folder, then offers to open or share it as a PDF. onCreate
 * registers two receivers and calls cargarDatos, whose request comes back as a broadcast handled
 * by broadcastReceiver and procesarDocumentos, which fill the RecyclerView. A tap runs the
 * callback from configurarVistas, which checks the path, shows a progress dialog, stores the file
 * name and calls downloadFile. When the system reports that download finished, onDownloadComplete
 * calls verificarEstadoDescarga, which closes the dialog and reports the result. nombreDocumento,
 * downloadID and progressDialogInspeccion carry state from the tap to the completion handler.
 */
package com.norrimex.logivim.AdminDocumentos;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.R;
import com.norrimex.logivim.AdminDocumentos.Adaptadores.AdaptadorDocumento;
import com.norrimex.logivim.AdminDocumentos.Objetos.DocumentosAdmin;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Interfaces.CallbackDocumentosAdmin;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentosAdminActivity extends AppCompatActivity {
    RecyclerView recycleViewDocumentosAdmin;
    /**
     * Built in configurarVistas, which runs before cargarDatos, so it exists by the time
     * procesarDocumentos passes it to the adapter.
     */
    CallbackDocumentosAdmin callbackDocumentosAdmin;
    /**
     * Replaced on each successful server response.
     */
    List<DocumentosAdmin> listDocumentos;
    /**
     * Text shown in the error dialogs when the server reply is empty or is not valid JSON.
     */
    String mensajeError = "";
    /**
     * Opened when a document is tapped and closed in verificarEstadoDescarga.
     */
    ProgressDialog progressDialogInspeccion;
    /**
     * Set on each tap, then used as the download title, the destination file name and the file
     * that is opened or shared.
     */
    String nombreDocumento = "insp.pfd";

    private DownloadManager downloadManager;
    /**
     * Only the latest enqueued id is kept; a second tap before the first download ends replaces
     * it, so the first completion is then ignored.
     */
    private long downloadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_documentos_admin);
        // Pads the root view by the system bar insets so content stays clear of the bars under
        // edge-to-edge drawing.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Registered before cargarDatos sends the request, so the server reply broadcast is not
        // missed.
        registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        // Fetched here so it is ready before any tap reaches downloadFile.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // The system sends this broadcast when any download finishes; onDownloadComplete filters
        // it by id.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                RECEIVER_EXPORTED);

        // Must run before cargarDatos, because procesarDocumentos uses the RecyclerView and
        // callback set up there.
        configurarVistas();
        cargarDatos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate; a download that ends later is not opened.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(onDownloadComplete);
    }

    /**
     * Matches only the action string that cargarDatos passes as the broadcast tag for its reply.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTAR_DOCUMENTOS_ADMIN");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_CONSULTAR_DOCUMENTOS_ADMIN".equals(action)) {
                // The server reply arrives as a string under this key; an empty string means the
                // request failed.
                String dataServer = intent.getStringExtra("CLAVE_BROADCAST");

                // Dialog type 1 closes the activity when the user confirms.
                if (dataServer.equals(""))
                    dialogoGenerico("Error", mensajeError, "Entendido", "", 1, null);
                else{
                    try {
                        JSONObject jsonObject = new JSONObject(dataServer);
                        procesarDocumentos(jsonObject);
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is handled the same way as an empty one.
                        dialogoGenerico("Error", mensajeError, "Entendido", "", 1, null);
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void procesarDocumentos(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                JSONObject jsonRespuesta = jsonObject;
                // When success is false nothing is shown and the list stays empty.
                Boolean success = jsonRespuesta.getBoolean("success");
                if (success) {//Solo aqui se verifica si la respuesta en el broadcast se recibio con exito
                    JSONArray jsonArray = jsonRespuesta.getJSONArray("data");
                    Utilidades utilidades = new Utilidades();
                    listDocumentos = utilidades.obternesDocumentosServer(jsonArray, getApplicationContext());

                    // An empty list opens a type 1 dialog, so confirming it closes the screen.
                    if (listDocumentos.size() == 0) {
                        dialogoGenerico("Sin Inspecciones", "No tiene inspecciones para descargar", "Entendido", "", 1, null);
                    } else {
                        // The adapter gets the callback, so taps on a row reach
                        // documentoSeleccionado.
                        AdaptadorDocumento adaptador = new AdaptadorDocumento(callbackDocumentosAdmin, listDocumentos, getApplicationContext());
                        recycleViewDocumentosAdmin.setAdapter(adaptador);
                        recycleViewDocumentosAdmin.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    }
                }
            }
        } catch (Exception e) {
            try {
                // Missing keys or a failing conversion end up here and are only logged; the screen
                // stays as it was.
                Log.d("CONSTANTESVIM", "Excepcion:" + e.getMessage());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * idTipoDialogo decides what the buttons do: for 1 the positive button finishes the activity;
     * for 2 the positive button opens and the negative button shares the file named by
     * infoAdicional. For any other value both buttons only dismiss the dialog.
     */
    private void dialogoGenerico(String tituloDialogo, String mensaje, String btnPositive, String btnNegative, int idTipoDialogo, String infoAdicional) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DocumentosAdminActivity.this, R.style.yourDialog);
        builder.setTitle(tituloDialogo);
        builder.setIcon(getResources().getDrawable(R.drawable.alert_rhombus_outline));
        // Not cancelable, so the user has to press a button and its action always runs.
        builder.setCancelable(false);

        builder.setMessage(mensaje);
        builder.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (idTipoDialogo) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        openPdf(infoAdicional);
                        break;
                }
            }
        });

        builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (idTipoDialogo) {
                    case 2:
                        compartirPdf(infoAdicional);
                        break;
                }
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void openPdf(String nombreDocumento) {
        // The file is looked up in the same app-specific Downloads folder that downloadFile writes
        // to.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nombreDocumento);
        // A content URI is built through FileProvider with this authority, which is needed before
        // another app can be given the file.
        Uri uri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Lets the viewer app read the content URI without any storage permission.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Verifica si hay una app que maneje PDF
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void compartirPdf(String nombreDocumento) {
        // Same folder and FileProvider authority as openPdf, so both actions work on the same
        // downloaded file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nombreDocumento);
        Uri uri = FileProvider.getUriForFile(this, "com.norrimex.logivim.fileprovider", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Permiso de lectura

        // Wrapping the intent in a chooser lets the user pick the target app for each share.
        startActivity(Intent.createChooser(intent, "Compartir PDF"));
    }

    private void cargarDatos() {
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        // The driver and the client code are read from stored preferences.
        ConductorBO conductorBO = preferences.getConductor();
        String codigoCliente = preferences.getCodigoCliente();

        HashMap<String, String> mapDatosEnviar = new HashMap<>();
        // The driver id is sent as text.
        mapDatosEnviar.put("idConductor", Long.toString(conductorBO.getIdBaseDatos()));
        mapDatosEnviar.put("codigoEmpresa", codigoCliente);
        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        // The reply is not returned here; it comes back as a broadcast with this action and
        // reaches broadcastReceiver.
        comunicacionVolley.enviarDatosServidorLogiVIM("listarDocumentos", mapDatosEnviar, getApplicationContext(),
                "BROADCAST_CONSULTAR_DOCUMENTOS_ADMIN");
    }

    private void configurarVistas() {
        ImageButton imageButtonBack = findViewById(R.id.imageButtonBackAdminInspH);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycleViewDocumentosAdmin = findViewById(R.id.recycleViewDocumentosAdmin);
        callbackDocumentosAdmin = new CallbackDocumentosAdmin() {
            @Override
            public void documentoSeleccionado(DocumentosAdmin documentoSelected, int position) {
                // Taps whose path would resolve outside the Downloads folder are ignored without
                // any message.
                if (!rutaDentroDeDescargas(documentoSelected.ruta)) {
                    return;
                }
                Utilidades utilidades = new Utilidades();
                // Mode 2 creates and shows the progress dialog; verificarEstadoDescarga later
                // closes it with mode 1.
                progressDialogInspeccion = utilidades.manejoDialogoProgreso(2, DocumentosAdminActivity.this, null);
                // Set before downloadFile, which reads this field for the download title and
                // destination.
                nombreDocumento = documentoSelected.ruta;
                downloadFile("descargarDocumento", documentoSelected.id);
            }
        };
    }

    /**
     * Resolves the path against the app's Downloads folder and compares canonical paths, so
     * segments such as ".." and symbolic links are resolved before the check. For example,
     * "../otro.pdf" resolves to the parent folder and gives false, while "a/b.pdf" gives true.
     * Requiring the trailing separator rejects the folder itself and sibling folders whose names
     * only start with the same text.
     */
    private boolean rutaDentroDeDescargas(String ruta) {
        File base = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The folder can be unavailable when external storage is not mounted, so this also covers
        // a null base.
        if (ruta == null || base == null) {
            return false;
        }
        try {
            String rutaBase = base.getCanonicalPath();
            String rutaDestino = new File(base, ruta).getCanonicalPath();
            return rutaDestino.startsWith(rutaBase + File.separator);
        } catch (IOException e) {
            // If the path cannot be resolved, the document is treated as outside the folder.
            return false;
        }
    }

    private void downloadFile(String metodo, String id) {
        // URL del archivo PDF
        ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
        // A null or empty client URL leaves the fixed default base in place; any other value
        // replaces it.
        String urlCliente = preferences.getUrlCliente();
        String urlBase = "http://203.0.113.10/ServiciosApp/";
        if (!(urlCliente == null)) {
            urlBase = urlCliente;
        }
        if (urlCliente != null && urlCliente.equals(""))
            urlBase = "http://203.0.113.10/ServiciosApp/";
        String urlWebServiceLogiVIM = preferences.getUrlWebServiceLogiVIM();
        Utilidades utilidades = new Utilidades();
        // This composed URL is the fallback when no company record is found.
        String urlDescarga = "http://" + utilidades.getUrlLogivim(urlBase) + urlWebServiceLogiVIM;
        //Verificando con que prefijo se trabajara
        String codigoCliente = preferences.getCodigoCliente();
        EmpresaBusiness empresaBusiness = new EmpresaBusiness(getApplicationContext());
        try{
            // Only the first company record stored for the client code is used.
            List<EmpresasBO> listEmpresa = empresaBusiness.consultarEmpresa(codigoCliente);

            if(listEmpresa.size() > 0){
                String observaciones = listEmpresa.get(0).getObservaciones();
                urlDescarga = observaciones;

                // For this exact status text the URL is rebuilt from the stored base and the
                // web-service path.
                if (observaciones.equals("Estado 2 Con Logivim")) {
                    //Usamos prefijo correcto
                    String rutaServidor = preferences.getUrlWebServiceLogiVIM();
                    urlDescarga = "http://" + utilidades.getUrlLogivim(urlBase) + rutaServidor;
                }
            }
        }catch (Exception ex){
            // If reading the company fails, the same composed URL as the default is used.
            String rutaServidor = preferences.getUrlWebServiceLogiVIM();
            urlDescarga = "http://" + utilidades.getUrlLogivim(urlBase) + rutaServidor;
        }

        // The method name is appended directly to the base, and then the id is added as a query
        // parameter. For example, a base ending in "/" with "descargarDocumento" and id 7 gives
        // ".../descargarDocumento?id=7".
        Uri uri = Uri.parse(urlDescarga+metodo);
        // Crear un parámetro de consulta "id"
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("id", id);

        // Obtener el Uri con el parámetro "id" añadido
        uri = builder.build();
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // The notification stays visible while downloading and after it ends. The destination is
        // the app-specific Downloads folder, which is where openPdf, compartirPdf and
        // rutaDentroDeDescargas look.
        request.setTitle(nombreDocumento)
                .setDescription("Descargando")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, nombreDocumento);

        // Enqueueing returns at once; the id is kept so the completion broadcast can be matched.
        downloadID = downloadManager.enqueue(request);
    }


    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing, so such a broadcast is ignored unless
            // downloadID is also -1.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                verificarEstadoDescarga(downloadID);
            }
        }
    };

    private void verificarEstadoDescarga(long downloadId) {
        Utilidades utilidades = new Utilidades();
        // Mode 1 closes the dialog opened at tap time, whatever the outcome.
        utilidades.manejoDialogoProgreso(1, DocumentosAdminActivity.this, progressDialogInspeccion);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        // moveToFirst is false when the id is no longer known to the download manager, which leads
        // to the else branch.
        if (cursor != null && cursor.moveToFirst()) {
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            // Status and reason are read from the same row; the reason only matters for the failed
            // case.
            int status = cursor.getInt(statusIndex);
            int reason = cursor.getInt(reasonIndex);

            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    String razonFallo = obtenerRazonFallo(reason);
                    Toast.makeText(this, "Error en la descarga: " + razonFallo, Toast.LENGTH_LONG).show();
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
                case DownloadManager.STATUS_SUCCESSFUL:
                    // The success dialog passes the current file name, so Abrir and Compartir work
                    // on the file just downloaded.
                    dialogoGenerico("Descarga completa", "La inspección fue descargada", "Abrir", "Compartir", 2, nombreDocumento);
                    break;
                default:
                    Toast.makeText(this, "Estado desconocido", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(this, "No se pudo obtener el estado de la descarga", Toast.LENGTH_SHORT).show();
        }

        // The cursor is closed after both branches, including when it has no rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Turns a download manager failure reason into a user message. Any code not listed here, such
     * as a plain HTTP status code, falls through to "Error desconocido".
     */
    private String obtenerRazonFallo(int reason) {
        switch (reason) {
            case DownloadManager.ERROR_CANNOT_RESUME:
                return "No se puede reanudar la descarga";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                return "Dispositivo no encontrado";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                return "El archivo ya existe";
            case DownloadManager.ERROR_FILE_ERROR:
                return "Error en el archivo";
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                return "Error de red HTTP";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return "Espacio insuficiente";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                return "Demasiados redireccionamientos";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                return "Código HTTP no manejado";
            default:
                return "Error desconocido";
        }
    }
}
