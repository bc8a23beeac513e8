/*
 * Each call formats one timestamped line, echoes the text to Logcat, then opens, writes and closes
 * the file on its own, keeping no state between calls.
 */
package com.norrimex.logivim.Utilidades;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitacora en archivo de texto del trabajo en segundo plano (consulta de cargas), para revisar en
 * el equipo lo que hizo el worker. Escribe en Documents/LogiVIM/LogWorker.txt; si no puede
 * escribir solo lo deja en Logcat, nunca falla hacia quien lo llama.
 */
public class LogArchivoTexto {

    private static final String TAG = "LogArchivoTexto";
    private static final String CARPETA = "LogiVIM";
    private static final String ARCHIVO_WORKER = "LogWorker.txt";
    // Al pasar este tamano el archivo empieza de nuevo
    private static final long TAMANO_MAXIMO = 1024 * 1024;

    /**
     * Agrega una linea con la fecha y hora actual y el texto dado.
     */
    public void EscribirArchivoWorker(String texto) {
        String linea = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                + " " + texto + "\n";
        Log.d(TAG, texto);
        try {
            File carpeta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), CARPETA);
            // If the folder is missing and cannot be created, the line is kept only in Logcat.
            if (!carpeta.exists() && !carpeta.mkdirs()) {
                return;
            }
            File archivo = new File(carpeta, ARCHIVO_WORKER);
            // length() is 0 for a missing file, so the first write creates it. At 1,048,576 bytes
            // or more the writer truncates instead of appending, and the file restarts with this
            // line.
            boolean agregar = archivo.length() < TAMANO_MAXIMO;
            FileWriter writer = new FileWriter(archivo, agregar);
            try {
                writer.write(linea);
            } finally {
                writer.close();
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "No se pudo escribir el log: " + e.getMessage());
        }
    }
}
