package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminInspeccion.Objetos.ItemInspeccion;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.ItemInspeccionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps inspection items keyed by id and company code, always one transaction per call.
 */
public class ItemInspeccionBusiness extends ClassDateBase {

    /**
     * Replaced on every call. The handle from one call must not be used after cerrar() in finally.
     */
    private SQLiteDatabase db;

    public ItemInspeccionBusiness(Context context) {
        super(context);
    }

    /**
     * meotodo para verificar si se crea un item de inspeccion o editarlo
     * @param inspeccio Item de inspeccion a guardar
     * @return siempre 0
     * @throws Exception
     */
    public long crearActualizarItem(ItemInspeccion inspeccio) throws Exception {
        long resultado = 0;
        this.db = super.abrir();
        try {
            ItemInspeccionEntity itemEntity = new ItemInspeccionEntity(this.db);
            this.db.beginTransaction();

            // An item is identified by both id and company code. The same id under another company
            // counts as a different item and is inserted.
            List<ItemInspeccion> datos = itemEntity.consultarItemEspecifico(inspeccio.id,inspeccio.codigoEmpresa);

            // Any match, even more than one, routes the item to an edit instead of an insert.
            if (datos.size() > 0) {
                itemEntity.editarItemInspeccion(inspeccio);
            } else {
                itemEntity.crearItemInspeccion(inspeccio);
            }

            // Marks the transaction to commit. Without this line endTransaction discards the
            // insert or edit.
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        // The result of the entity call is not kept, so 0 is always returned.
        return resultado;
    }

    /**
     * metodo para consultar un item por code y codigo de empresa
     * @param code code identificador
     * @param codigoEmpresa codigo de enmpresa
     * @return lisdado de inspecciones
     */
    public List<ItemInspeccion> consultarItemEspecifico(String code, String codigoEmpresa){
        this.db = super.abrir();
        List<ItemInspeccion> inpeccion = new ArrayList<>();
        try {
            // Replaced by the query result below. If the query throws, the exception is passed on
            // and this list is never returned.
            inpeccion = new ArrayList<>();
            ItemInspeccionEntity itemInpeccionEntity = new ItemInspeccionEntity(this.db);
            this.db.beginTransaction();
            inpeccion = itemInpeccionEntity.consultarItemEspecifico(code,codigoEmpresa);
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
     * metodo para consultar los items por categoria, concecutivo y codigo de empresa
     * @param categoria id de la categoria
     * @param codigoEmpresa codigo de la empresa
     * @param ordenCategoria numero concecutivo
     * @return listado de items
     */
    public List<ItemInspeccion> consultarItemCategorias(String categoria, String codigoEmpresa, String ordenCategoria){
        // Filters by category, company code and category order at once. All three strings go
        // straight to the entity.
        this.db = super.abrir();
        List<ItemInspeccion> inspeccioItems = new ArrayList<>();
        try {
            inspeccioItems = new ArrayList<>();
            ItemInspeccionEntity itemInspeccionEntity = new ItemInspeccionEntity(this.db);
            this.db.beginTransaction();
            inspeccioItems = itemInspeccionEntity.consultarItemCategoria(categoria,codigoEmpresa, ordenCategoria);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
        return inspeccioItems;
    }

    /**
     * Meotodo para cambiar el estado de un item de inspeccion
     * @param items objeto a editar
     * @param estado estado a aplicar
     */
    public void cambiarEstadoItemCategoria(ItemInspeccion items, String estado){
        // Changes the state of a single item to estado. Nothing is returned, so the caller cannot
        // tell how many rows changed.
        this.db = super.abrir();
        try {
            ItemInspeccionEntity itemInspeccionEntity = new ItemInspeccionEntity(this.db);
            this.db.beginTransaction();
            itemInspeccionEntity.editarEstadoItemInspeccion(items,estado);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
    }

    /**
     * metodo para reiniciar el estado de los items por categoria y codigo de empresa
     * @param categoria categoria a editar
     * @param codigoEmpresa codigo empresa
     * @param estadoEditar estado a editar
     */
    public void reinciarEstadoItemCategoria(String categoria, String codigoEmpresa, String estadoEditar){
        // Resets the state of every item in a category for one company, all within a single
        // transaction.
        this.db = super.abrir();
        try {
            ItemInspeccionEntity itemInspeccionEntity = new ItemInspeccionEntity(this.db);
            this.db.beginTransaction();
            // Updates many rows at once. Because they share one transaction, either all of them
            // change or, if an exception occurs, none do.
            itemInspeccionEntity.reinicarEstadoItemInspeccion(categoria,codigoEmpresa, estadoEditar);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            this.db.endTransaction();
            super.cerrar();
        }
    }
}
