/*
 * Gives callers transactional access to container history rows through HistoricoContenedorEntity.
 * Each method opens a handle with abrir(), creates the entity on it and runs its query or write
 * between beginTransaction and setTransactionSuccessful. In finally it always ends the transaction
 * and calls cerrar(). Reads come in three consultarContenedor overloads keyed by (identifier,
 * event time, operator), by (remesa, event time) or by operator alone. Writes either upsert after
 * a lookup or edit directly.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HistoricoContenedorBO;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.HistoricoContenedorEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoricoContenedorBusiness extends ClassDateBase
{  
	private SQLiteDatabase db;
	public HistoricoContenedorBusiness(Context context) 
	{ 
		super(context); 
	}

	/** 1 crear, 2 editar */
	public int crearActualizarHistoricoContenedor(HistoricoContenedorBO contenedor_) throws Exception 
	{ 
		db = super.abrir(); 
		int ret=0;
		List<HistoricoContenedorBO> contenedor = null;
		
		try 
		{
			HistoricoContenedorEntity obj = new HistoricoContenedorEntity(db);	 
			db.beginTransaction();
			// The existence check uses the same three-key lookup as the first consultarContenedor
			// overload, so a record exists when identificacionContenedor, lFechaEvento and
			// idOperador all match. Example: a second call with the same three values edits and
			// returns 2.
			contenedor = obj.consultarConenedor(contenedor_.identificacionContenedor, contenedor_.lFechaEvento, contenedor_.idOperador);
			if(contenedor.size() > 0)
			{
				obj.editarHistoricoContenedor(contenedor_);
				ret = 2;
			}
			else
			{
				obj.crearHistoricoContenedor(contenedor_);
				ret = 1;
			}
 					
			db.setTransactionSuccessful();
		} 
		catch(Exception ex) 
		{ 
			// On this path ret is never returned; the rollback in finally undoes any partial write
			// before the caller sees the exception.
			throw ex; 
		} 
		finally 
		{  
			db.endTransaction();
			super.cerrar();
		} 
		return ret;
	} 
	
	public List<HistoricoContenedorBO> consultarContenedor(String placa, long fEvento, long idOperador) throws Exception 
	{ 
		db = super.abrir();

		List<HistoricoContenedorBO> oRegistros = new ArrayList<HistoricoContenedorBO>();
		try 
		{ 
			HistoricoContenedorEntity obj = new HistoricoContenedorEntity(db);
			db.beginTransaction(); 
			oRegistros = obj.consultarConenedor(placa, fEvento, idOperador); 			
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

	/**
	 * The overloads differ only by parameter types: (int, long) selects this one, three arguments
	 * select the first, and a single long selects the operator-only one.
	 */
	public List<HistoricoContenedorBO> consultarContenedor(int idRemesa, long fEvento) throws Exception
	{
		db = super.abrir();

		List<HistoricoContenedorBO> oRegistros = new ArrayList<HistoricoContenedorBO>();
		try
		{
			HistoricoContenedorEntity obj = new HistoricoContenedorEntity(db);
			db.beginTransaction();
			oRegistros = obj.consultarConenedor(idRemesa, fEvento);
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

		public List<HistoricoContenedorBO> consultarContenedor(long idOperador) throws Exception
		{
			db = super.abrir();

			List<HistoricoContenedorBO> oRegistros = new ArrayList<HistoricoContenedorBO>();
			try
			{
				HistoricoContenedorEntity obj = new HistoricoContenedorEntity(db);
				db.beginTransaction();
				oRegistros = obj.consultarConenedor(idOperador);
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
	
	/**
	 * Edits without checking first that the record exists, unlike
	 * crearActualizarHistoricoContenedor; what happens when no row matches is left to the entity's
	 * editarHistoricoContenedor.
	 */
	public void actualizarEstadoContenedor(HistoricoContenedorBO contenedor_) throws Exception 
	{ 
		db = super.abrir();
		try 
		{
			HistoricoContenedorEntity obj = new HistoricoContenedorEntity(db);	 
			db.beginTransaction();
			obj.editarHistoricoContenedor(contenedor_);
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
	
}
