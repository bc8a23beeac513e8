/*
 * Persists and queries macro execution history through HistoricoEjecucionEntity. Each call runs in
 * its own transaction, opened on a handle from abrir() and closed in finally with endTransaction
 * followed by cerrar(). The upsert chooses between edit and create by asking the entity whether
 * the given record already exists; the status update and the state queries delegate directly.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HistoricoEjecucionMacrosBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.HistoricoEjecucionEntity;

import java.util.List;

public class HistoricoEjecucionBusiness extends ClassDateBase
{
	private SQLiteDatabase db;
	public HistoricoEjecucionBusiness(Context context) 
	{ 
		super(context); 
	}
	
	/**
	 * The value returned is the local um, which is 0 on every path, after both the edit branch and
	 * the create branch.
	 */
	public long crearActualizarHistoricoEjecucion(HistoricoEjecucionMacrosBO pHistEjecucion) throws Exception
	{
		db = super.abrir();
		List<HistoricoEjecucionMacrosBO> oRegistros;
		long um = 0;
		try
		{
			HistoricoEjecucionEntity obj = new HistoricoEjecucionEntity(db);
			db.beginTransaction();

			oRegistros = obj.consultarHistoricoEjecucion(pHistEjecucion);
			// The existence check passes the whole BO to the entity, so the matching keys are
			// whichever ones the entity reads from it. On a match, the edit reuses the record's
			// own getFechaEnvio() as the send date.
			if (oRegistros.size() >0)
			{
				//Edito el historico de ejecución macros
				obj.editarHistoricoEjecucionMacros(pHistEjecucion, pHistEjecucion.getFechaEnvio());
			}
			else
			{
				//Creo el historico de ejecución
				obj.crearHistoricoEjecucion(pHistEjecucion);
			}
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

		return um;
	}
	
	/**
	 * Performs the same entity edit as the upsert's edit branch, but with a send date chosen by
	 * the caller instead of the one stored in the BO, and with no existence check.
	 */
	public void actualizarEstadoHistoricoEnvio(HistoricoEjecucionMacrosBO oHistoricoEjecucionMacros, long fechaEnvio) throws Exception
	{
		db = super.abrir();
		
		try 
		{
			HistoricoEjecucionEntity obj = new HistoricoEjecucionEntity(db);	 
			db.beginTransaction();
			obj.editarHistoricoEjecucionMacros(oHistoricoEjecucionMacros, fechaEnvio);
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
	 * Filters by both estado and idRemesa, whereas consultarHistoricoXestado below filters by
	 * estado alone.
	 */
	public List<HistoricoEjecucionMacrosBO> consultarHistoricoXestadoXremesa(int estado, long idRemesa) throws Exception
	{
		List<HistoricoEjecucionMacrosBO> oRegistros;
		db = super.abrir(); 
		try 
		{ 
			HistoricoEjecucionEntity obj = new HistoricoEjecucionEntity(db); 
			db.beginTransaction();
			oRegistros = obj.consultarHistoricoXestadoXremesa(estado, idRemesa);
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
	return oRegistros;
	}
	
	public List<HistoricoEjecucionMacrosBO> consultarHistoricoXestado(int estado) throws Exception
	{
		List<HistoricoEjecucionMacrosBO> oRegistros;
		db = super.abrir(); 
		
			try 
			{ 
				HistoricoEjecucionEntity obj = new HistoricoEjecucionEntity(db); 
				db.beginTransaction();
				oRegistros = obj.consultarHistoricoXestado(estado);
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
		 
		return oRegistros;
	}

}
