package com.norrimex.logivim.Utilidades;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoBO;
import com.norrimex.logivim.BaseDatos.BO.MantenimientoGestion;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.BO.VehiculoInspectionBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RemesaBusiness;
import com.norrimex.logivim.BaseDatos.Business.TrailerInspeccionBusiness;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utilidades {

    /**
     * Builds RemesaBO objects from a JSONArray and saves each one through RemesaBusiness before
     * adding it to the returned list. Every field is read with a strict getter, so a missing or
     * mistyped key throws. The outer catch then ends the whole loop. Items already saved stay
     * saved and are returned, and every later item is skipped.
     */
    static public List<RemesaBO> getRemesasBO(JSONArray JSONLista, Context ctx) {
        List<RemesaBO> lista = new ArrayList<RemesaBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long idweb = jsonObject.getLong(Constantes.REMESA_ID_WEB);
                long iddespacho = jsonObject.getLong(Constantes.REMESA_ID_DESPACHO);
                String numremesa = jsonObject.getString(Constantes.REMESA_NUMERO_REMESA);
                long codautorizacion = jsonObject.getLong(Constantes.REMESA_CODIGO_AUTORIZACION);
                long idempresa = jsonObject.getLong(Constantes.REMESA_ID_EMPRESA);
                int estado = jsonObject.getInt(Constantes.REMESA_ESTADO);
                double latcitacargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_CARGUE);
                double loncitacargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_CARGUE);
                String dircitacargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_CARGUE);
                long codmunicip_citacargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_CARGUE);
                // Appointment dates are stored in seconds; unparseable dates become 0
                String strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_CITA_CARGUE);
                // Stays 0 when the appointment date cannot be parsed, so one bad date does not
                // drop the whole remesa. The division turns milliseconds into seconds, for example
                // 1500000000123 ms becomes 1500000000.
                long fechacitacargue = 0;
                try {
                    Date date = getDateObjectFromDateTime(strFechaConHora);
                    fechacitacargue = date.getTime() / 1000;
                } catch (Exception e) {
                    fechacitacargue = 0;
                }
                // This key is a string literal, while obtenerRemesasAndroid reads the same field
                // through Constantes.REMESA_GEOCERCA_CARGUE. Both must still name the same JSON
                // field.
                String geocer_cargue = jsonObject.getString("idGeocercaCargue");
                double latcitadescargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_DESCARGUE);
                double loncitadescargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_DESCARGUE);
                String dircitadescargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_DESCARGUE);
                long codmunicip_citadescargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_DESCARGUE);
                strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_CITA_DESCARGUE);
                long fechacitadescargue = 0;
                try {
                    Date date = getDateObjectFromDateTime(strFechaConHora);
                    fechacitadescargue = date.getTime() / 1000;
                } catch (Exception e) {
                    fechacitadescargue = 0;
                }
                String geocer_descargue = jsonObject.getString("idGeocercaDescargue");
                long idusuariocreador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_CREADOR);
                long idusuariomodificador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_MODIFICADOR);
                // Unlike the appointment dates, creation and modification dates have no inner try.
                // A parse failure here reaches the outer catch and stops every remaining item.
                strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_CREACION);
                Date date = getDateObjectFromDateTime(strFechaConHora);
                // Kept in milliseconds with no division. The appointment dates above are stored in
                // seconds, so the two kinds of date in one RemesaBO use different units.
                long fechacreacion = date.getTime();
                strFechaConHora = jsonObject.getString(Constantes.REMESA_FECHA_MODIFICACION);
                date = getDateObjectFromDateTime(strFechaConHora);
                long fechamodificacion = date.getTime();
                RemesaBO remesa = new RemesaBO();
                // Id 0 is set before crearActualizarRemesaBO gets the object. The server identity
                // travels in idWeb.
                remesa.setId(0);
                remesa.setIdWeb(idweb);
                remesa.setIdDespacho(iddespacho);
                remesa.setNumeroRemesa(numremesa);
                remesa.setCodigoAutorizacion(codautorizacion);
                remesa.setIdEmpresa(idempresa);
                remesa.setEstado(estado);
                remesa.setLatitudCitaCargue(latcitacargue);
                remesa.setLongitudCitaCargue(loncitacargue);
                remesa.setDireccionCitaCargue(dircitacargue);
                remesa.setFechaCitaCargue(fechacitacargue);
                remesa.setIdGeocercaCargue(geocer_cargue);
                remesa.setCodMunicipioCargue(codmunicip_citacargue);
                remesa.setLatitudCitaDescargue(latcitadescargue);
                remesa.setLongitudCitaDescargue(loncitadescargue);
                remesa.setDireccionCitaDescargue(dircitadescargue);
                remesa.setFechaCitaDescargue(fechacitadescargue);
                remesa.setIdGeocercaDescargue(geocer_descargue);
                remesa.setCodMunicipioDescargue(codmunicip_citadescargue);
                remesa.setIdUsuarioCreador(idusuariocreador);
                remesa.setIdUsuarioModificador(idusuariomodificador);
                remesa.setFechaCreacion(fechacreacion);
                remesa.setFechaModificacion(fechamodificacion);
                //Crear Remesa
                RemesaBusiness remesabusiness = new RemesaBusiness(ctx);
                remesabusiness.crearActualizarRemesaBO(remesa);
                lista.add(remesa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Same mapping as getRemesasBO, but every date must already be a JSON number. They are copied
     * as-is, with no parsing and no unit change. A date sent as text makes getLong throw, which
     * ends the loop the same way as any other bad field.
     */
    static public List<RemesaBO> obtenerRemesasAndroid(JSONArray JSONLista, Context ctx) {
        List<RemesaBO> lista = new ArrayList<RemesaBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long idweb = jsonObject.getLong(Constantes.REMESA_ID_WEB);
                long iddespacho = jsonObject.getLong(Constantes.REMESA_ID_DESPACHO);
                String numremesa = jsonObject.getString(Constantes.REMESA_NUMERO_REMESA);
                long codautorizacion = jsonObject.getLong(Constantes.REMESA_CODIGO_AUTORIZACION);
                long idempresa = jsonObject.getLong(Constantes.REMESA_ID_EMPRESA);
                int estado = jsonObject.getInt(Constantes.REMESA_ESTADO);
                double latcitacargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_CARGUE);
                double loncitacargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_CARGUE);
                String dircitacargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_CARGUE);
                long codmunicip_citacargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_CARGUE);
                long fechacitacargue = jsonObject.getLong(Constantes.REMESA_FECHA_CITA_CARGUE);
                String geocer_cargue = jsonObject.getString(Constantes.REMESA_GEOCERCA_CARGUE);
                double latcitadescargue = jsonObject.getDouble(Constantes.REMESA_LATITUD_CITA_DESCARGUE);
                double loncitadescargue = jsonObject.getDouble(Constantes.REMESA_LONGITUD_CITA_DESCARGUE);
                String dircitadescargue = jsonObject.getString(Constantes.REMESA_DIRECCION_CITA_DESCARGUE);
                long codmunicip_citadescargue = jsonObject.getLong(Constantes.REMESA_CODIGO_MUNICIPIO_CITA_DESCARGUE);
                long fechacitadescargue = jsonObject.getLong(Constantes.REMESA_FECHA_CITA_DESCARGUE);
                String geocer_descargue = jsonObject.getString(Constantes.REMESA_GEOCERCA_DESCARGUE);
                long idusuariocreador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_CREADOR);
                long idusuariomodificador = jsonObject.getLong(Constantes.REMESA_ID_USUARIO_MODIFICADOR);
                long fechacreacion = jsonObject.getLong(Constantes.REMESA_FECHA_CREACION);
                long fechamodificacion = jsonObject.getLong(Constantes.REMESA_FECHA_MODIFICACION);
                RemesaBO remesa = new RemesaBO();
                remesa.setId(0);
                remesa.setIdWeb(idweb);
                remesa.setIdDespacho(iddespacho);
                remesa.setNumeroRemesa(numremesa);
                remesa.setCodigoAutorizacion(codautorizacion);
                remesa.setIdEmpresa(idempresa);
                remesa.setEstado(estado);
                remesa.setLatitudCitaCargue(latcitacargue);
                remesa.setLongitudCitaCargue(loncitacargue);
                remesa.setDireccionCitaCargue(dircitacargue);
                remesa.setFechaCitaCargue(fechacitacargue);
                remesa.setIdGeocercaCargue(geocer_cargue);
                remesa.setCodMunicipioCargue(codmunicip_citacargue);
                remesa.setLatitudCitaDescargue(latcitadescargue);
                remesa.setLongitudCitaDescargue(loncitadescargue);
                remesa.setDireccionCitaDescargue(dircitadescargue);
                remesa.setFechaCitaDescargue(fechacitadescargue);
                remesa.setIdGeocercaDescargue(geocer_descargue);
                remesa.setCodMunicipioDescargue(codmunicip_citadescargue);
                remesa.setIdUsuarioCreador(idusuariocreador);
                remesa.setIdUsuarioModificador(idusuariomodificador);
                remesa.setFechaCreacion(fechacreacion);
                remesa.setFechaModificacion(fechamodificacion);
                //Crear Remesa
                RemesaBusiness remesabusiness = new RemesaBusiness(ctx);
                remesabusiness.crearActualizarRemesaBO(remesa);
                lista.add(remesa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Only builds objects and never saves them. A bad element stops parsing, and the profiles read
     * before it are still returned.
     */
    static public List<PerfilesBO> obtenerTablaPerfiles(JSONArray JSONLista, Context ctx) {
        List<PerfilesBO> listaPerfiles = new ArrayList<PerfilesBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int tip_id = jsonObject.getInt(Constantes.PERFILES_ID);
                String tip_area = jsonObject.getString(Constantes.PERFILES_AREA);
                String tip_cargo = jsonObject.getString(Constantes.PERFILES_CARGO);
                PerfilesBO perfilesBO = new PerfilesBO(tip_id, tip_area, tip_cargo);
                listaPerfiles.add(perfilesBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaPerfiles;
    }

    /**
     * Parses maintenance records without saving them. The error handling is the same as above: the
     * first failing element ends the list.
     */
    static public List<MantenimientoBO> obtenerMantenimiento(JSONArray JSONLista, Context ctx) {
        List<MantenimientoBO> listaMantenimiento = new ArrayList<MantenimientoBO>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long man_id = jsonObject.getLong(Constantes.MANTENIMIENTO_ID);
                String man_placa = jsonObject.getString(Constantes.MANTENIMIENTO_PLACA);
                long man_idconductor = jsonObject.getLong(Constantes.MANTENIMIENTO_ID_CONDUCTOR);
                int man_idmacro = jsonObject.getInt(Constantes.MANTENIMIENTO_ID_MACRO);
                String man_desc = jsonObject.getString(Constantes.MANTENIMIENTO_DESCRIPCION);
                // Coordinates and distance are narrowed from double to float, which keeps about 7
                // significant digits. Near longitude -74 one float step is about 7.6e-6 degrees,
                // which is under a metre.
                float man_latreal = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LAT_VEH);
                float man_lonreal = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LON_VEH);
                float man_latcod = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LAT_COD);
                float man_loncod = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_LON_COD);
                String man_fechaeven = jsonObject.getString(Constantes.MANTENIMIENTO_FECHA_EVENTO);
                int man_estado = jsonObject.getInt(Constantes.MANTENIMIENTO_ESTADO);
                String man_nombres = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_NOMBRE_CONDUCTOR);
                String man_apellidos = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_APELLIDO_CONDUCTOR);
                String man_telefono = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_TELEFONO);
                float man_distancia = (float) jsonObject.getDouble(Constantes.MANTENIMIENTO_GESTION_DISTANCIA);
                String man_referencia = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_REFERENCIA_POS);
                String man_ciudad = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_CIUDAD);
                String man_desccodigo = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_DESC_CODIGO);
                String man_causacodigo = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_CAUSA_CODIGO);
                String man_efectocodigo = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_EFECTO_CODIGO);
                MantenimientoBO mantenimientoBO = new MantenimientoBO(man_id, man_placa, man_idconductor, man_idmacro, man_desc, man_latreal, man_lonreal, man_latcod, man_loncod,
                        man_fechaeven, man_estado, man_nombres, man_apellidos, man_telefono, man_distancia, man_referencia, man_ciudad,
                        man_desccodigo, man_causacodigo, man_efectocodigo);
                listaMantenimiento.add(mantenimientoBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaMantenimiento;
    }

    /**
     * Parses management entries for a maintenance record without saving them. A bad element
     * truncates the returned list at that point.
     */
    static public List<MantenimientoGestion> obtenerMantenimientoGestion(JSONArray JSONLista, Context ctx) {
        List<MantenimientoGestion> listaMantenimiento = new ArrayList<MantenimientoGestion>();
        try {
            int pos = JSONLista.length();
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                long man_id = jsonObject.getLong(Constantes.MANTENIMIENTO_GESTION_ID);
                long man_idmantenimiento = jsonObject.getLong(Constantes.MANTENIMIENTO_GESTION_ID_MANTENIMIENTO);
                long man_idinspector = jsonObject.getLong(Constantes.MANTENIMIENTO_GESTION_ID_INSPECTOR);
                String man_observacion = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_OBSERVACION);
                String man_fechaeven = jsonObject.getString(Constantes.MANTENIMIENTO_GESTION_FECHA_EVENTO);
                int man_estado = jsonObject.getInt(Constantes.MANTENIMIENTO_GESTION_ESTADO);
                MantenimientoGestion mantenimientoBO = new MantenimientoGestion(man_id, man_idmantenimiento, man_idinspector, man_observacion,
                        man_fechaeven, man_estado);
                listaMantenimiento.add(mantenimientoBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaMantenimiento;
    }

    /**
     * Obtener lista de items inspeccion desde json
     * @param JSONLista
     * @param ctx
     * @param TIPO
     */
    static public void obtenerListaInspeccionGeneral(JSONArray JSONLista, Context ctx, int TIPO) {
        try {
            int pos = JSONLista.length();
            // One business instance is shared by all items of this call.
            TrailerInspeccionBusiness businessInspeccion = new TrailerInspeccionBusiness(ctx);
            VehiculoInspectionBO vehiculoInspectionBO;
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int inp_vehiculoinspeccionid = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ID);
                int inp_vehiculoinspeccionvaloredit = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_VALOR_DETALLE);
                String inp_vehiculoinspeccionnombre = jsonObject.getString(Constantes.VEHICULO_INSPECCION_NOMBRE);
                int inp_vehiculoinspecciondefecto = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_DEFECTO);
                String inp_vehiculoinspeccionobservacion = jsonObject.getString(Constantes.VEHICULO_INSPECCION_OBSERVACIONES);
                int inp_vehiculoinspeccionestado = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ESTADO);
                vehiculoInspectionBO = new VehiculoInspectionBO(0, inp_vehiculoinspeccionid, inp_vehiculoinspeccionvaloredit, inp_vehiculoinspeccionnombre, inp_vehiculoinspecciondefecto, inp_vehiculoinspeccionobservacion, inp_vehiculoinspeccionestado, TIPO);
                businessInspeccion.crearActualizarVehiculoInspeccionGeneral(vehiculoInspectionBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored company inspection list with the server's. Items are always tagged with
     * tipo 2.
     */
    static public void obtenerListaInspeccionTrailerServidor(JSONArray JSONLista, Context ctx) {
        try {
            int pos = JSONLista.length();
            TrailerInspeccionBusiness businessInspeccion = new TrailerInspeccionBusiness(ctx);
            VehiculoInspectionBO vehiculoInspectionBO;
            // The table is cleared only when the response has items, so an empty array keeps the
            // existing list instead of wiping it.
            if (pos>0){
                // Clearing happens before any item is parsed. If an element fails partway, the
                // catch leaves the table holding only the items saved before the failure.
                businessInspeccion.truncateListaInspectionEmpresa();
            }
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int inp_vehiculoinspeccionid = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ID);
                int inp_vehiculoinspeccionvaloredit = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_VALOR_DETALLE);
                String inp_vehiculoinspeccionnombre = jsonObject.getString(Constantes.VEHICULO_INSPECCION_NOMBRE);
                // The defect flag is optional here, unlike in obtenerListaInspeccionGeneral. A
                // missing or non-integer value falls back to 1.
                int inp_vehiculoinspecciondefecto = 1;
                try {
                    inp_vehiculoinspecciondefecto = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_DEFECTO);
                }catch (Exception e){
                    inp_vehiculoinspecciondefecto = 1;
                }
                String inp_vehiculoinspeccionobservacion = jsonObject.getString(Constantes.VEHICULO_INSPECCION_OBSERVACIONES);
                int inp_vehiculoinspeccionestado = jsonObject.getInt(Constantes.VEHICULO_INSPECCION_ESTADO);
                vehiculoInspectionBO = new VehiculoInspectionBO(0, inp_vehiculoinspeccionid, inp_vehiculoinspeccionvaloredit, inp_vehiculoinspeccionnombre,
                        inp_vehiculoinspecciondefecto, inp_vehiculoinspeccionobservacion,
                        inp_vehiculoinspeccionestado, 2);
                // Saved with crearActualizarVehiculoInspeccion, not the General variant used
                // above.
                businessInspeccion.crearActualizarVehiculoInspeccion(vehiculoInspectionBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves macros one by one with a local id of 0 and the server id taken from MACRO_ID. A
     * failing element stops the loop, and earlier macros stay saved.
     */
    static public void obtenerTablaMacrosServidor(JSONArray JSONLista, Context ctx) {
        try {
            int pos = JSONLista.length();
            MacroBusiness businessMacro = new MacroBusiness(ctx);
            MacroBO macroBO;
            for (int i = 0; i < pos; i++) {
                JSONObject jsonObject = JSONLista.getJSONObject(i);
                int macro_serverid = jsonObject.getInt(Constantes.MACRO_ID);
                String macro_nombre = jsonObject.getString(Constantes.MACRO_NOMBRE);
                int macro_numero = jsonObject.getInt(Constantes.MACRO_NUMERO);
                int macro_estado = jsonObject.getInt(Constantes.MACRO_ESTADO);
                String macro_desc = jsonObject.getString(Constantes.MACRO_DESCRIPCION);
                String macro_icono = jsonObject.getString(Constantes.MACRO_ICONO);
                macroBO = new MacroBO(0, macro_serverid, macro_nombre, macro_numero, macro_estado, macro_desc, macro_icono);
                businessMacro.crearActualizarMacro(macroBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false until setRequestingLocationUpdates has stored a value.
     */
    static public boolean requestingLocationUpdates(Context ctx) {
        // The key spelling must match setRequestingLocationUpdates exactly. Changing it in only
        // one place makes the getter read the default.
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean("requesting_locaction_updates", false);
    }

    /**
     * apply() writes asynchronously, but a read in the same process right after it already sees
     * the new value.
     */
    static public void setRequestingLocationUpdates(Context ctx, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putBoolean("requesting_locaction_updates", status)
                .apply();
    }

    static public String getLocationText(Location location) {
        // A null location is rendered as a fixed placeholder instead of throwing.
        return location == null ? "Unknown location" : "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }
}
