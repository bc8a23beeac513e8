/*
 * Stores and lists expense-relation history records through HistRelacionGastosEntity. Every method
 * opens a handle with abrir(), builds the entity on it and runs a single entity call inside a
 * transaction. It marks the transaction successful, then in finally ends it and calls cerrar(), so
 * a failing write is rolled back and the exception reaches the caller. Creation never looks up an
 * existing record first: crearSoporteGastos always inserts, and updates come from two separate
 * edit methods that the caller picks between.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.AdminGastos.Objetos.HistoricoRelacionGastos;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.HistRelacionGastosEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoricoRelacionGastosBusiness extends ClassDateBase
{
	private SQLiteDatabase db;
	public HistoricoRelacionGastosBusiness(Context context)
	{
		super(context);
	}

	/**
	 * Inserts unconditionally. Calling it twice with the same record asks the entity for two
	 * inserts, and whether the second one fails or adds a duplicate depends on the table's
	 * constraints.
	 */
	public void crearSoporteGastos(HistoricoRelacionGastos oHistoricoRelacionGastos)  throws Exception
	{
		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			obj.crearHistRelacionGastos(oHistoricoRelacionGastos);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}
	}

	/**
	 * The Pk and Id edit variants differ only in which entity method they call. Each runs in its
	 * own transaction, so calling both for one record commits them separately, and the second can
	 * fail after the first has already been committed.
	 */
	public void editarHistRelacionGastosPk(HistoricoRelacionGastos oHistoricoRelacionGastos)  throws Exception
	{
		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			obj.editarHistRelacionGastosPk(oHistoricoRelacionGastos);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}
	}

	public void editarHistRelacionGastosId(HistoricoRelacionGastos oHistoricoRelacionGastos)  throws Exception
	{
		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			obj.editarHistRelacionGastosId(oHistoricoRelacionGastos);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}
	}

	/**
	 * Returns the rows selected by barrido. The initial empty list is replaced by the entity's
	 * result, and it is never handed back on failure because the exception is rethrown.
	 */
	public List<HistoricoRelacionGastos> listaHistoricoRelacionGastos(String barrido) throws Exception
	{
		List<HistoricoRelacionGastos> lista = new ArrayList<HistoricoRelacionGastos>();

		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			lista = obj.listaHistoricoRelacionGastos(barrido);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}

		return lista;
	}

	/**
	 * Applies an iEstadoSincronizacion filter in addition to barrido; both values go to the entity
	 * unchanged.
	 */
	public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosSincronizador(String barrido, int iEstadoSincronizacion) throws Exception
	{
		List<HistoricoRelacionGastos> lista = new ArrayList<HistoricoRelacionGastos>();

		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			lista = obj.listaHistoricoRelacionGastosSincronizador(barrido, iEstadoSincronizacion);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}

		return lista;
	}

	/**
	 * fecha is passed as a String, so its format must match whatever the entity compares it
	 * against.
	 */
	public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosFecha(String fecha, String barrido) throws Exception
	{
		List<HistoricoRelacionGastos> lista = new ArrayList<HistoricoRelacionGastos>();

		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			lista = obj.listaHistoricoRelacionGastosFecha(fecha, barrido);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}

		return lista;
	}

	/**
	 * There are two keyed lookups: this one takes a long idRelacionGastos, and
	 * listaHistoricoRelacionGastosPk takes an int. Both return lists rather than a single record,
	 * so callers must handle zero or several results.
	 */
	public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosId(long idRelacionGastos) throws Exception
	{
		List<HistoricoRelacionGastos> lista = new ArrayList<HistoricoRelacionGastos>();

		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			lista = obj.listaHistoricoRelacionGastosId(idRelacionGastos);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}
		return lista;
	}

	public List<HistoricoRelacionGastos> listaHistoricoRelacionGastosPk(int pkHistoricoGastos) throws Exception
	{
		List<HistoricoRelacionGastos> lista = new ArrayList<HistoricoRelacionGastos>();

		db = super.abrir();
		try
		{
			HistRelacionGastosEntity obj = new HistRelacionGastosEntity(db);
			db.beginTransaction();
			lista = obj.listaHistoricoRelacionGastosPk(pkHistoricoGastos);
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			db.endTransaction();
			super.cerrar();
		}

		return lista;
	}

}
