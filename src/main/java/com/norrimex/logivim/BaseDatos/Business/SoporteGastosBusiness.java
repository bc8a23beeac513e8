package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.SoporteGastos;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.SoporteGastosEntity;

import java.util.List;

/**
 * Gestiona la logica y manejo de datos de SOportesGastos mediante el entity correspondiente
 */
public class SoporteGastosBusiness extends ClassDateBase {
    /**
     * Holds the handle opened by abrir() for the current call only; each public method reassigns
     * it, so one instance should not run two operations at once.
     */
    private SQLiteDatabase db;

    public SoporteGastosBusiness(Context pcontext) {
        super(pcontext);
    }

    /**
     * Metodo de creacion de un registro
     * @param soporteGastos
     * @throws Exception
     */
    public void crearSoporteGastos(final SoporteGastos soporteGastos) throws Exception {
        // The database is opened before the try, so if abrir() throws, the finally block never
        // runs endTransaction() or cerrar().
        db = super.abrir();
        try {

            // The entity is built on the same handle that owns the transaction, so its writes
            // commit or roll back together with it.
            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            soporteGastosEntity.crearSoporteGastos(soporteGastos);

            // Only reached when the entity call returned normally; without it, endTransaction()
            // rolls the insert back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is rethrown unchanged; the finally block still ends the transaction,
            // which rolls back because it was never marked successful.
            throw e;
        } finally {
            // endTransaction() must come before cerrar(), since the transaction belongs to the
            // open handle.
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Metodo de edicion de un registro por la clave primaria
     * @param soporteGastos
     * @throws Exception
     */
    public void editarSoporteGastosPk(final SoporteGastos soporteGastos) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // Updates by primary key; editarSoporteGastosId below goes through a different entity
            // method that works on the foreign key.
            soporteGastosEntity.editarSoporteGastosPk(soporteGastos);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Metodo de edicion de un registro por la clave foranea
     * @param soporteGastos
     * @throws Exception
     */
    public void editarSoporteGastosId(final SoporteGastos soporteGastos) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // Same open, transaction and close pattern as the primary-key edit, but delegating to
            // editarSoporteGastos.
            soporteGastosEntity.editarSoporteGastos(soporteGastos);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Edita la sincroniacion de un registro por la clave foranea
     * @param soporteGastosId
     * @param sincronizacion
     * @throws Exception
     */
    public void editarSoporteGastosSincronizacionId(final long soporteGastosId, final String sincronizacion) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // soporteGastosId is a long foreign key here, while the Pk variant below takes an int.
            soporteGastosEntity.editarSoporteGastosSincronizacionId(soporteGastosId, sincronizacion);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Edita la sincronizacion de un registro por la clave primaria del registro
     * @param pk
     * @param sincronizacion
     * @throws Exception
     */
    public void editarSoporteGastosSincronizacionPk(final int pk, final String sincronizacion) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // Only the synchronization value is written for the row with this primary key.
            soporteGastosEntity.editarSoporteGastosSincronizacionPk(pk, sincronizacion);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Obtiene el historico de becheruso por la tabla padre
     * @param id
     * @throws Exception
     */
    public List<SoporteGastos> soporteGastosIdHistorico(final long id) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            // Reads also run inside a transaction, so the query sees one consistent state before
            // the handle closes.
            db.beginTransaction();
            List<SoporteGastos> lista = soporteGastosEntity.soporteGastosIdHistorico(id);
            // Marked successful only after the list is built; a query failure skips this and the
            // read transaction is rolled back.
            db.setTransactionSuccessful();
            // The return value is computed before the finally block, so the list is handed back
            // after endTransaction() and cerrar() have run.
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Obtiene la ista de los becheruso de un conductor
     * @param conductor
     * @return
     * @throws Exception
     */
    public List<SoporteGastos> soporteGastosConductor(final String conductor) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // Whatever list the entity returns is passed through with no null or empty checks.
            List<SoporteGastos> lista = soporteGastosEntity.soporteGastosConductor(conductor);
            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Obtiene las lista de los becheruso segun el estado de sincronizacion y el conductor
     * @param conductor
     * @param sincronizacion
     * @return
     * @throws Exception
     */
    public List<SoporteGastos> soporteGastosConductorSincronizacion(final String conductor, final int sincronizacion) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // sincronizacion is an int here, while the edit methods above take it as a String.
            List<SoporteGastos> lista = soporteGastosEntity.soporteGastosConductorSincronizacion(conductor, sincronizacion);
            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Obtiene el objeto soporte gastos por la clave foranea del registro
     * @param id
     * @throws Exception
     */
    public List<SoporteGastos> soporteGastosId(final long id) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // Returns a list, not a single object, even though it is looked up by one key.
            List<SoporteGastos> lista = soporteGastosEntity.soporteGastosId(id);
            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * Obtiene una lista de becheruso por el id
     * @param pk
     * @return
     * @throws Exception
     */
    public List<SoporteGastos> soporteGastosPk(final int pk) throws Exception {
        db = super.abrir();
        try {

            final SoporteGastosEntity soporteGastosEntity = new SoporteGastosEntity(db);
            db.beginTransaction();
            // Same read pattern as the other queries; the pk is an int, matching
            // editarSoporteGastosSincronizacionPk.
            List<SoporteGastos> lista = soporteGastosEntity.soporteGastosPk(pk);
            db.setTransactionSuccessful();
            return lista;
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            super.cerrar();
        }
    }
}
