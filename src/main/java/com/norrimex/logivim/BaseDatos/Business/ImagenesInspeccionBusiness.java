/*
 * Stores and reads inspection photo records through ImagenesInspeccionEntity. Each public call
 * opens the database from ClassDateBase, runs its entity work inside one transaction, and closes
 * the database in a finally block. The save path looks a photo up by its ruta and code pair, then
 * either edits the existing row or inserts a new one. Because the lookup and the write share one
 * transaction, they commit or roll back together.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrimex.logivim.AdminInspeccion.Objetos.FotosInspeccion;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.ImagenesInspeccionEntity;

import java.util.ArrayList;
import java.util.List;

public class ImagenesInspeccionBusiness extends ClassDateBase {

    /**
     * Handle from abrir(). It is reassigned at the start of every call and is used only until that
     * call's cerrar().
     */
    private SQLiteDatabase db;

    public ImagenesInspeccionBusiness(Context context) {
        super(context);
    }

    /**
     * metodo para validar que hacer con la imagen si crearla o editarla
     * @param inspeccion objeto de la imagen
     * @return siempre 0
     */
    public long crearActualizarImagenes(FotosInspeccion inspeccion) {
        long resultado = 0;
        this.db = super.abrir();
        try {
            ImagenesInspeccionEntity imagenesEntity = new ImagenesInspeccionEntity(this.db);
            this.db.beginTransaction();

            // Any match, even more than one, sends the photo to the edit branch. An empty list
            // means there is no row yet for this ruta and code.
            List<FotosInspeccion> datos = imagenesEntity.consultarFotoEspecifica(inspeccion.ruta,inspeccion.code);

            if (datos.size() > 0) {
                Log.e("RegistroFotooSuper","bdUpdate"+inspeccion.ruta + " Code: "+inspeccion.code);

                imagenesEntity.editarFotoInspeccion(inspeccion);
            } else {
                Log.e("RegistroFotooSuper","bdInsert"+inspeccion.ruta + " Code: "+inspeccion.code);
                imagenesEntity.crearImagenInspeccion(inspeccion);
            }

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        // resultado is never reassigned, so callers always get 0 whichever branch ran. Failures
        // surface as the rethrown exception, which propagates after finally has ended the
        // transaction and closed the database.
        return resultado;
    }

    /**
     * metodo para consultar las imagenes por code
     * @param code code de la categoria de la imagen
     * @return listado de imagenes
     */
    public List<FotosInspeccion> consultarImagenesCode(String code){
        this.db = super.abrir();
        List<FotosInspeccion> imagenes = new ArrayList<>();
        try {
            ImagenesInspeccionEntity imagenesEntity = new ImagenesInspeccionEntity(this.db);
            this.db.beginTransaction();
            imagenes = imagenesEntity.consultarFotoCode(code);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        return imagenes;
    }
}
