/*
 * Runs each geofence read, upsert or delete in its own SQLite transaction. Every public method
 * takes a handle from the inherited abrir(), builds a GeocercaEntity on it and runs one or two
 * entity calls. It marks the transaction successful, and in finally it ends the transaction and
 * calls cerrar(). Because endTransaction commits only when setTransactionSuccessful was reached,
 * an exception from the entity rolls back its changes before it propagates unchanged. No call
 * order between methods is required.
 */
package com.norrimex.logivim.BaseDatos.Business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrimex.logivim.BaseDatos.ClassDateBase;
import com.norrimex.logivim.BaseDatos.Entity.GeocercaEntity;
import com.norrimex.logivim.Cabina.Objetos.Geocerca;

import java.util.ArrayList;
import java.util.List;

public class GeocercaBusiness extends ClassDateBase

{ 
	 	/**
	 	 * Handle for the call in progress; every method reassigns it from abrir() before use, so
	 	 * nothing carries over between calls.
	 	 */
	 	private SQLiteDatabase db;
	 	
		public GeocercaBusiness(Context context) 
		{ 
			super(context); 
		}

		/**
		 * Upserts by the pair (id, idEmpresa), with the lookup and the write in one transaction so
		 * that a failure in either leaves the table unchanged. Example: if consultarGeocerca finds
		 * one or more rows for the pair, editarGeocerca runs; with zero rows, crearGeocerca
		 * inserts.
		 */
		public void crearActualizarGeocerca(Geocerca pGeocerca) 
		{ 
			db = super.abrir();
			List<Geocerca> oRegistros;
			
		try 
		{
			GeocercaEntity obj = new GeocercaEntity(db);	 
			db.beginTransaction();
			oRegistros = obj.consultarGeocerca(pGeocerca.id, pGeocerca.idEmpresa);
			
			if (oRegistros.size() >0)
				obj.editarGeocerca(pGeocerca);
			else
				obj.crearGeocerca(pGeocerca);
			
			db.setTransactionSuccessful();
		} 
		catch(Exception ex) 
		{ 
			// The finally block runs before the exception leaves the method, and it rolls back
			// because success was never marked.
			throw ex; 
		} 
		finally 
		{  
			db.endTransaction();
			super.cerrar();
		} 
	}
		
		/**
		 * Returns the first row that matches id and idEmpresa, or null when the lookup finds none;
		 * with several matches, all rows after the first are ignored.
		 */
		public Geocerca consultarGeocerca(String id,String idEmpresa) 
		{ 
			Geocerca oGeocerca = null;
			List<Geocerca> oLista = null;
			db = super.abrir();
			try 
			{
				GeocercaEntity obj = new GeocercaEntity(db);
				db.beginTransaction();
				oLista = obj.consultarGeocerca(id,idEmpresa); 
				
				if(oLista.size() > 0)	
					oGeocerca = oLista.get(0); 
				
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
		return oGeocerca; 
		}
		
		/**
		 * The list-returning methods below all follow this pattern; the empty ArrayList is
		 * replaced by the entity's result, and it is never returned on failure because the
		 * exception is rethrown.
		 */
		public List<Geocerca> consultarGeocercasTipo(String tipo,String idEmpresa) 
		{ 
			List<Geocerca> oLista = new ArrayList<Geocerca>(); 
			db = super.abrir(); 
			try 
			{ GeocercaEntity obj = new GeocercaEntity(db);
				db.beginTransaction();
				oLista = obj.consultarGeocercasTipo(tipo,idEmpresa);
				
				db.setTransactionSuccessful(); 
			} 
			catch(Exception ex) { throw ex; } 
			finally { db.endTransaction(); super.cerrar(); } 
				
			return oLista;
		}

		public List<Geocerca> consultarGeocercasEmpresa(String idEmpresa)
		{
			List<Geocerca> oLista = new ArrayList<Geocerca>();
			db = super.abrir();
			try
			{ GeocercaEntity obj = new GeocercaEntity(db);
				db.beginTransaction();
				oLista = obj.consultarGeocercasEmpresa(idEmpresa);

				db.setTransactionSuccessful();
			}
			catch(Exception ex) { throw ex; }
			finally { db.endTransaction(); super.cerrar(); }

			return oLista;
		}

		public List<Geocerca> consultarGeocercasCabinaEmpresa(String cabina)
		{
			List<Geocerca> oLista = new ArrayList<Geocerca>();
			db = super.abrir();
			try
			{ GeocercaEntity obj = new GeocercaEntity(db);
				db.beginTransaction();
				oLista = obj.consultarGeocercasCabinaEmpresa(cabina);

				db.setTransactionSuccessful();
			}
			catch(Exception ex) { throw ex; }
			finally { db.endTransaction(); super.cerrar(); }

			return oLista;
		}

		public List<Geocerca> consultarGeocercasTipoCabina(String tipo, String cabina)
		{
			List<Geocerca> oLista = new ArrayList<Geocerca>();
			db = super.abrir();
			try
			{ GeocercaEntity obj = new GeocercaEntity(db);
				db.beginTransaction();
				oLista = obj.consultarGeocercasTipoCabina(tipo,cabina);

				db.setTransactionSuccessful();
			}
			catch(Exception ex) { throw ex; }
			finally { db.endTransaction(); super.cerrar(); }

			return oLista;
		}
		
		 /**
		  * Each delete runs alone in its transaction, so if the entity throws, whatever it removed
		  * is restored.
		  */
		 public void borrarGeocercasTipo(String tipo, String idEmpresa) 
		 { 
			 db = super.abrir();
			 try 
			 { GeocercaEntity obj = new GeocercaEntity(db); 
				 db.beginTransaction(); 
				 obj.borrarGeocercasTipo(tipo, idEmpresa);
				 db.setTransactionSuccessful(); 
			 } 
			 catch(Exception ex) { throw ex; }
			 finally { db.endTransaction(); super.cerrar(); } 
		}

		public void borrarGeocercasCabina(String idCabina)
		{
			db = super.abrir();
			try
			{ GeocercaEntity obj = new GeocercaEntity(db);
				db.beginTransaction();
				obj.borrarGeocercasCabina(idCabina);
				db.setTransactionSuccessful();
			}
			catch(Exception ex) { throw ex; }
			finally { db.endTransaction(); super.cerrar(); }
		}

		/**
		 * Takes no filter and delegates straight to the entity's borrarGeocercas inside a
		 * transaction.
		 */
		public void borrarGeocercas() 
		{ 
			db = super.abrir();
			
			try 
			{
				GeocercaEntity obj = new GeocercaEntity(db);	 
			
				db.beginTransaction();
				obj.borrarGeocercas();
				db.setTransactionSuccessful();
			} 
			catch(Exception ex) { throw ex; } 
			finally { db.endTransaction(); super.cerrar(); } 
		}
		
}
