/*
 * Records and queries service-hour entries through HorasServicioEntity. Each entity call is
 * wrapped in a transaction on a handle from abrir(), and that transaction is ended in finally
 * before cerrar() runs. crearRegistroHoraServicio is the one method that combines two writes: it
 * first edits the conductor's active hours using the new entry's fechaInicio, then inserts the
 * entry, both in the same transaction. The other methods run a single query or edit, and
 * editarHorasActivas exposes the first of those two writes on its own.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.BO.HorasServicio;
import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.HorasServicioEntity;

import java.util.ArrayList;
import java.util.List;

public class HoraServicioBusiness extends ClassDateBase

{ 
	 	/**
	 	 * Handle for the current call; it is reassigned from abrir() at the start of every method.
	 	 */
	 	private SQLiteDatabase db;
	 	
		public HoraServicioBusiness(Context context) 
		{ 
			super(context); 
		}
		
		/**
		 * Because the edit and the insert share one transaction, an exception from
		 * crearHoraServicio also rolls back the editarHorasActivas change, so the table never
		 * keeps the edited active hours without the new entry. Returns 0 on success; failures
		 * throw.
		 */
		public int crearRegistroHoraServicio(HorasServicio oHoraServicio) throws Exception 
		{
			db = super.abrir();
			try 
			{
				HorasServicioEntity obj = new HorasServicioEntity(db);
				
				db.beginTransaction();
				//Edito el registro de la hora de servicios.
				obj.editarHorasActivas(oHoraServicio.fechaInicio, oHoraServicio.idConductor);
				//Creo el registro de hora servicio.
				obj.crearHoraServicio(oHoraServicio);
				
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
		 return (0); 
		}
		
		/**
		 * Passes all five filters through unchanged, leaving to the entity's query how conductor,
		 * plate, time range and estado are combined.
		 */
		public List<HorasServicio> consultarHoraServicio(long idConductor, String placa, long fechaInicio, long fechaFin, int estado) throws Exception 
		{
			List<HorasServicio> oLista = new ArrayList<HorasServicio>();
			db = super.abrir();

			try 
			{ 
				HorasServicioEntity obj = new HorasServicioEntity(db);
				db.beginTransaction();
				
				oLista = obj.consultarHoraServicio(idConductor, placa, fechaInicio, fechaFin, estado);  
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
			return oLista; 
		}
		
		/**
		 * Filters by fechaInicio alone and returns the entity's list.
		 */
		public List<HorasServicio> consultarHoraServicioDetencion(long fechaInicio) throws Exception
		{
			List<HorasServicio> oLista = new ArrayList<HorasServicio>();
			db = super.abrir();

			try
			{
				HorasServicioEntity obj = new HorasServicioEntity(db);
				db.beginTransaction();

				oLista = obj.consultarHoraServicioDetencion(fechaInicio);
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
			return oLista;
		}
	 	
		/**
		 * Takes the range as fechaInicio then fechaFin, followed by idConductor. This order
		 * differs from consultarHoraServicio, where idConductor comes first, and since all three
		 * are longs a swapped call still compiles.
		 */
		public List<HorasServicio> consultarAcumuladoHoraServicioActiva(long fechaInicio, long fechaFin, long idConductor) throws Exception
		{
			List<HorasServicio> oLista = new ArrayList<HorasServicio>();
			db = super.abrir();

			try
			{
				HorasServicioEntity obj = new HorasServicioEntity(db);
				db.beginTransaction();

				oLista = obj.consultarAcumuladoHoraServicioActiva(fechaInicio, fechaFin, idConductor);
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
			return oLista;
		}

		/**
		 * Returns the entity's list for idConductor as it is, without picking a single entry, so
		 * callers decide how to treat several results.
		 */
		public List<HorasServicio> consultarHoraServicioActiva(long idConductor) throws Exception
		{
			List<HorasServicio> oLista = new ArrayList<HorasServicio>();
			db = super.abrir();
			
			try 
			{ 
				HorasServicioEntity obj = new HorasServicioEntity(db);
				db.beginTransaction();
				
				oLista = obj.consultarHoraServicioActiva(idConductor);  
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
			
			return oLista;
		}
		
		/**
		 * A lookup by int id still returns a list, so callers take the element they need from it.
		 */
		public List<HorasServicio> consultarHoraServicioId(int id) throws Exception 
		{ 
			List<HorasServicio> oLista = new ArrayList<HorasServicio>();
			db = super.abrir();
			
			try 
			{ 
				HorasServicioEntity obj = new HorasServicioEntity(db);
				db.beginTransaction();
				
				oLista = obj.consultarHoraServicioId(id);  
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
			
			return oLista;
		}
		
		/**
		 * Returns 0 after a successful edit and does not report how many rows changed; a failure
		 * throws instead.
		 */
		public int editarHoraServicio(HorasServicio horaServicio) throws Exception 
		{
			db = super.abrir();
			try 
			{
				HorasServicioEntity obj = new HorasServicioEntity(db);
				
				db.beginTransaction(); 
				obj.editarHoraServicio(horaServicio);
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
			
			return 0;
		}
		
		/**
		 * Runs the same active-hours edit as the first step of crearRegistroHoraServicio, but in
		 * its own transaction with no insert afterwards. Returns 0 on success.
		 */
		public int editarHorasActivas(long fechaInicio, long idConductor) throws Exception 
		{
			db = super.abrir();
			try 
			{
				HorasServicioEntity obj = new HorasServicioEntity(db);
				
				db.beginTransaction(); 
				obj.editarHorasActivas(fechaInicio, idConductor);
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
			
			return 0;
		}

}
