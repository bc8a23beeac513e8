/*
 * Saves and reads inspection history through HistoricoInspeccionEntity. Each call runs in its own
 * transaction, which is ended in finally and followed by cerrar(). The upsert and the direct edit
 * return, as a long, whatever the entity's edit or create call yields.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.HistoricoInspeccionEntity;

import java.util.List;

public class HistoricoInspeccionBusiness extends ClassDateBase
{

	private SQLiteDatabase db;

	public HistoricoInspeccionBusiness(Context context)
	{
		super(context);
	}

	public long crearActualizarHistoricoInspeccion(HistoricoInspeccionEmpresaBO pHistoricoInspeccion) throws Exception
	{
		db = super.abrir();

		long ret;
		List<HistoricoInspeccionEmpresaBO> lista;
		try
		{

			HistoricoInspeccionEntity obj = new HistoricoInspeccionEntity(db);
			db.beginTransaction();

			// A record counts as existing when a row matches both the plate and the inspection
			// date. One or more matches lead to editarHistoricoInspeccion, and zero matches lead
			// to crearFotoInspeccion.
			lista = obj.consultarHistoricoInspeccionXplacaXfecha(pHistoricoInspeccion.getPlaca(), pHistoricoInspeccion.getFechaInspeccion());
			if (lista.size() > 0)
			{
				ret = obj.editarHistoricoInspeccion(pHistoricoInspeccion);
			}
			else
			{
				ret = obj.crearFotoInspeccion(pHistoricoInspeccion);
			}
			db.setTransactionSuccessful();

		}
		catch (Exception ex)
		{
			// ret is assigned only inside try, so a value is returned only after one branch
			// completed and the transaction was marked successful.
			throw ex;
		}
		finally
		{
			// cierra la base de datos
			db.endTransaction();
			super.cerrar();
		}
		return ret;
	}

	public List<HistoricoInspeccionEmpresaBO> consultarHistoricoInspeccionXestado(int estado) throws Exception
	{
		List<HistoricoInspeccionEmpresaBO> oRegistros;
		db = super.abrir();

		try
		{
			HistoricoInspeccionEntity obj = new HistoricoInspeccionEntity(db);
			db.beginTransaction();
			oRegistros = obj.consultarHistoricoInspeccionXestado(estado);
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}

		return oRegistros;
	}

	/**
	 * Edits directly with no prior lookup and passes the entity's edit result back to the caller.
	 */
	public long actualizarHistoricoInspeccion(HistoricoInspeccionEmpresaBO pHistoricoInspeccion) throws Exception
	{
		db = super.abrir();

		long ret;
		try
		{

			HistoricoInspeccionEntity obj = new HistoricoInspeccionEntity(db);
			db.beginTransaction();

			ret = obj.editarHistoricoInspeccion(pHistoricoInspeccion);
			db.setTransactionSuccessful();

		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			// cierra la base de datos
			db.endTransaction();
			super.cerrar();
		}
		return ret;
	}

}
