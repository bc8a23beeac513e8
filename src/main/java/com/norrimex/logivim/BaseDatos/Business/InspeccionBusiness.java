package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.Inspeccion;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.InspeccionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps inspections by their code. Each method opens the database, runs one transaction and closes
 * it in finally.
 */
public class InspeccionBusiness extends ClassDateBase {

    /**
     * Reassigned on every call. Concurrent calls on one instance would share this field.
     */
    private SQLiteDatabase db;

    public InspeccionBusiness(Context context) {
        super(context);
    }

    /**
     * Metodo pare verificar que inspeccion se debe crear u editar
     * @param inspeccion inspeccion
     * @return siempre 0
     * @throws Exception
     */
    public long crearActualizarInspeccion(Inspeccion inspeccion) throws Exception {
        long resultado = 0;
        this.db = super.abrir();
        try {
            InspeccionEntity inspeccionEntity = new InspeccionEntity(this.db);
            this.db.beginTransaction();

            // The lookup by code decides whether to insert or update. Any non-empty result means
            // the inspection already exists and is edited in place.
            List<Inspeccion> datos = inspeccionEntity.consultarInspeccionEspecifico(inspeccion.code);

            if (datos.size() > 0) {
                inspeccionEntity.editarInspeccion(inspeccion);
            } else {
                inspeccionEntity.crearInspeccion(inspeccion);
            }

            // Commits the lookup and the insert or edit as one unit. If an exception skips this
            // line, endTransaction rolls back both.
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        // resultado is never assigned, so the return value is always 0 whatever the entity calls
        // did.
        return resultado;
    }

    /**
     * metodo para consultar una inspecccion por code
     * @param code code identificador
     * @return listado de inspecciones
     */
    public List<Inspeccion> consultarInspeccionEspecifica(String code) {
        this.db = super.abrir();
        List<Inspeccion> inpeccion = new ArrayList<>();
        try {
            // This second empty list is replaced by the query result on the next lines. The caller
            // gets whatever the entity returns.
            inpeccion = new ArrayList<>();
            InspeccionEntity inspeccionEntity = new InspeccionEntity(this.db);
            this.db.beginTransaction();
            inpeccion = inspeccionEntity.consultarInspeccionEspecifico(code);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        return inpeccion;
    }

    /**
     * Metodo para consultar una inspeccion por codigo de envio
     * @param codigoEnvio codigo de envio a buscar
     * @return listado de inspecciones
     */
    public List<Inspeccion> consultarInspeccionEnvio(String codigoEnvio) {
        // Looks up inspections by their shipment code rather than by their own code.
        this.db = super.abrir();
        List<Inspeccion> inspeccion = new ArrayList<>();
        try {
            inspeccion = new ArrayList<>();
            InspeccionEntity inspeccionEntity = new InspeccionEntity(this.db);
            this.db.beginTransaction();
            inspeccion = inspeccionEntity.consultarInspeccionEnvio(codigoEnvio);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        return inspeccion;
    }

    /**
     * metodo para relacionar la inspeccion con la orden de entrega por codigo
     * @param inspeccion objeto de inspeccion
     * @param codigoEnvio Ordrn de entrega a relacionar
     * @return siempre 0
     * @throws Exception
     */
    public long editarInspeccionEnvio(Inspeccion inspeccion, String codigoEnvio) throws Exception {
        long resultado = 0;
        this.db = super.abrir();
        try {
            InspeccionEntity inspeccionEntity = new InspeccionEntity(this.db);
            this.db.beginTransaction();

            // Links the inspection to the delivery order given by codigoEnvio. The whole change
            // happens inside the transaction opened just above.
            inspeccionEntity.editarInspeccionEnvio(inspeccion,codigoEnvio);

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            // Rethrown after finally has rolled back the transaction and closed the database.
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        // Always 0, because nothing assigns resultado.
        return resultado;
    }
}
