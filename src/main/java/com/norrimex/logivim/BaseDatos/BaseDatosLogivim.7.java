package com.norrimex.logivim.BaseDatos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.norrimex.logivim.Utilidades.Constantes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseDatosLogivim extends SQLiteOpenHelper {
    private SQLiteDatabase dataBase;

    /* Metodo privado que suministra los nombres de las tablas de la base de datos */
    private ArrayList<String[]> obtenerNombresTablas(SQLiteDatabase db) {
        this.dataBase = db;
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        ArrayList<String[]> datosCursor = new ArrayList<>();
        // The first entry is the cursor's column-name header, so callers get "name" at index 0
        // before any table row.
        datosCursor.add(c.getColumnNames());
        c.moveToFirst();
        while (!c.isAfterLast()) {
            int numeroColumnas = c.getColumnCount();
            String[] fila = new String[numeroColumnas];
            for (int i = 0; i < numeroColumnas; i++) {
                fila[i] = c.getString(i);
            }
            datosCursor.add(fila);
            c.moveToNext();
        }
        return datosCursor;
    }

    /* Metodo privado que suministra las columnas y sus tipos de cada tabla */
    private HashMap<String, HashMap<String, String>> obtenerColumnasTablas(ArrayList<String[]> listaTablas, SQLiteDatabase db) {
        HashMap<String, HashMap<String, String>> columnasTabla = new HashMap<>();
        for (String[] tabla : listaTablas) {
            String nombreTabla = tabla[0];
            // Skips the header entry added by obtenerNombresTablas and the locale table that
            // Android keeps in every database.
            if (!nombreTabla.equals("name") && !nombreTabla.equals("android_metadata")) {
                HashMap<String, String> res = nuevoConsultarColumnas(nombreTabla, db);
                columnasTabla.put(nombreTabla, res);
            }
        }
        return columnasTabla;
    }

    /* Metodo que consulta el nombre y el tipo de cada columna de una tabla */
    private HashMap<String, String> nuevoConsultarColumnas(String nombreTabla, SQLiteDatabase db) {
        ArrayList<ArrayList<String>> datosCursor = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + nombreTabla + ")", null);
        HashMap<String, String> nombreTablaConsulta = new HashMap<>();
        if (c.moveToFirst()) {
            do {
                nombreTablaConsulta.put(c.getString(1), c.getString(2));
            } while (c.moveToNext());
        }
        return nombreTablaConsulta;
    }

    /* Metodo para realizar consulta a las tablas de la base de datos sin conocer el esquema */
    private HashMap<String, ArrayList<ArrayList<String>>> obtenerDatos(HashMap<String, HashMap<String, String>> columnasTablas, SQLiteDatabase db){
        HashMap<String, ArrayList<ArrayList<String>>> tablas = new HashMap<>();
        this.dataBase = db;
        String consulta;
        // Each table entry is removed from the map after it is read, so the caller's map is left
        // empty when this returns.
        Iterator<Map.Entry<String, HashMap<String, String>>> iteradorTablas = columnasTablas.entrySet().iterator();
        while (iteradorTablas.hasNext()) {
            ArrayList<String> nombreColumna = new ArrayList<>();
            ArrayList<String> nombreColType = new ArrayList<>();
            Map.Entry<String, HashMap<String, String>> tablaPair = iteradorTablas.next();
            String nombreTabla = tablaPair.getKey();
            HashMap<String, String> datosTabla = tablaPair.getValue();
            iteradorTablas.remove();
            Iterator<Map.Entry<String, String>> iteradorColumnas = datosTabla.entrySet().iterator();
            // Columns follow the HashMap's iteration order, and the same order fills
            // nombreColumna, nombreColType and the SELECT list, so index i matches in all three.
            consulta = "SELECT ";
            while (iteradorColumnas.hasNext()) {
                Map.Entry<String, String> columnaPair = iteradorColumnas.next();
                String nombreColumn = columnaPair.getKey();
                String tipoColum = columnaPair.getValue();
                nombreColumna.add(nombreColumn);
                nombreColType.add(tipoColum);
                consulta += nombreColumn;
                if (iteradorColumnas.hasNext()) consulta += ",";
            }
            consulta += " FROM " + nombreTabla + ";";
            Cursor c = this.dataBase.rawQuery(consulta, null);
            ArrayList<ArrayList<String>> datosTabla2 = new ArrayList<>();
            // Row 0 of each table's result holds the column names; data rows start at index 1.
            datosTabla2.add(nombreColumna);
            if (c.moveToFirst()) {
                do {
                    ArrayList<String> datoFila = new ArrayList<>();
                    for(int i = 0 ; i < nombreColumna.size() ; i++){
                        // Only the exact declared types INTEGER, TEXT and REAL are read; a column
                        // of any other type adds no value, so that row comes out shorter than the
                        // header.
                        if (nombreColType.get(i).equals("INTEGER")) {
                            // getInt turns NULL into 0, while string concatenation of a NULL from
                            // getString gives the text "null".
                            datoFila.add("" + c.getInt(i));
                        } else if (nombreColType.get(i).equals("TEXT")) {
                            datoFila.add("" + c.getString(i));
                        } else if (nombreColType.get(i).equals("REAL")) {
                            datoFila.add("" + c.getDouble(i));
                        }
                    }
                    datosTabla2.add(datoFila);
                }while (c.moveToNext());
            }
            tablas.put(nombreTabla,datosTabla2);
        }
        return tablas;
    }

    public static void exportarBaseDatos(Context mContext){
        File sd = Environment.getExternalStorageDirectory();
        File dataBase = Environment.getDataDirectory();
        // The copy is written to the media directory on external storage; sd and dst2 are built
        // but never used as the target.
        String path = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + "LogiVimDateBase.sqlite";
        File dst = new File(path);
        File src = new File(dataBase, "/data/com.norrimex.logivim/databases/LogiVimDateBase");
        File dst2 = new File(sd, "LogiVimDateBase.sqlite");

        try {
            FileChannel src2 = new FileInputStream(src).getChannel();
            FileChannel dst1 = new FileOutputStream(dst).getChannel();
            // Copies the whole file from byte 0 to src2.size(); if an IOException is thrown the
            // channels are not closed and the error is ignored.
            dst1.transferFrom(src2, 0, src2.size());
            src2.close();
            dst1.close();
        }catch (IOException ex){

        }
    }
}
