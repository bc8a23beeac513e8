/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, as a typed
 * key-value store for the app's session and configuration state. Nearly every accessor goes
 * through two private helpers: editar writes one String and commits it synchronously, and
 * consultar returns the stored String, or null when the key is absent. Scalar getters parse that
 * text and usually fall back to 0 or a fixed default, but the profile, inspection, driver,
 * dispatch, BLE device and QPV getters parse their numeric fields with no fallback. Those getters
 * therefore need their set or limpiar method to have run first. A handful of flags skip the
 * helpers and are stored as real booleans with putBoolean.
 */
package com.norrimex.logivim.Utilidades;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrimex.logivim.BaseDatos.BO.ComandoQPV;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.HistoricoInspeccionEmpresaBO;
import com.norrimex.logivim.BaseDatos.BO.PerfilesBO;
import com.norrimex.logivim.BaseDatos.BO.SyrusBLE;

/**
 *
 * Preferencias locales del app
 */
public class ClassSharedPreferences {
    /**
     * Kept from the constructor; every read and write goes through the preferences handle opened
     * from it, not through this reference.
     */
    private  Context context;
    /**
     * Package-private handle to the file named by NOMBRE_ARCHIVO. Android hands back the same
     * underlying preferences object for the same name within one process, so separate instances of
     * this class built from different Contexts read and write the same keys.
     */
    SharedPreferences sharedPreferences;
    /**
     * File name passed to getSharedPreferences. Changing this string makes the app open a
     * different, empty file, so every getter below would behave as if nothing had ever been saved.
     */
    public static final String NOMBRE_ARCHIVO = "SharedPreferencesLogivim";
    /**
     * The constants below are the literal key names on disk. Changing a constant's string value
     * orphans whatever was saved under the old name, and the matching getter then sees an absent
     * key and returns null, 0 or its fixed default.
     */
    public static final String URL_NORRIMEX_API_TERRESTRE = "URL_NORRIMEX_API_TERRESTRE";
    public static final String URL_NORRIMEX_RNDC = "URL_NORRIMEX_RNDC";
    public static final String URL_TERCEROS_LOGIVIM = "URL_TERCEROS_LOGIVIM";
    public static final String URL_CLIENTE = "URL_CLIENTE";
    public static final String CODIGO_CLIENTE = "CODIGO_CLIENTE";

    /**
     * Contact keys, read back as raw Strings with no default, so each getter returns null until
     * its setter has run.
     */
    public static final String CONTACTO_TELEFONO = "CONTACTO_TELEFONO";
    public static final String CONTACTO_TELEFONO_EMPRESA = "CONTACTO_TELEFONO_EMPRESA";
    public static final String CONTACTO_NOMBRE_EMPRESA = "CONTACTO_NOMBRE_EMPRESA";
    public static final String CONTACTO_NOMBRE = "CONTACTO_NOMBRE";
    public static final String ID_DISPOSITIVO_ANDROID = "ID_DISPOSITIVO_ANDROID";
    public static final String PROCESO_PRINCIPAL = "PROCESO_PRINCIPAL";
    public static final String BAND_TERCERO_LOGIVIM = "BAND_TERCERO_LOGIVIM";
    public static final String BANDERA_TIPO_LOGIN = "BANDERA_TIPO_LOGIN";
    public static final String CANTIDAD_DOCUMENTOS = "CANTIDAD_DOCUMENTOS";
    public static final String CONTEO_DOCUMENTOS = "CONTEO_DOCUMENTOS";
    /**
     * DESPACHO_ACTUAL, MANIFIESTO_ACTUAL and CIRCULO_ACTUAL have their own String accessors, but
     * limpiarDespachoBO also resets them to "0" together with the dispatch object's keys.
     */
    public static final String DESPACHO_ACTUAL = "DESPACHO_ACTUAL";
    public static final String DESPACHO_ACTUAL_OFFLINE = "DESPACHO_ACTUAL_OFFLINE";
    public static final String MANIFIESTO_ACTUAL = "MANIFIESTO_ACTUAL";
    public static final String CIRCULO_ACTUAL = "CIRCULO_ACTUAL";
    public static final String MACRO_ACTUAL = "MACRO_ACTUAL";
    /**
     * ORDEN_MACRO_ACTUAL and ORDEN_MACRO are separate keys: the first is kept as free text through
     * setOrdenMacroActual, the second as an int through setOrdenMacro. Writing one never changes
     * the other.
     */
    public static final String ORDEN_MACRO_ACTUAL = "ORDEN_MACRO_ACTUAL";
    public static final String MACRO_SIGUIENTE = "MACRO_SIGUIENTE";
    public static final String ID_REMESA_SELECCIONADA = "ID_REMESA_SELECCIONADA";
    public static final String PLACA_INSPECCION = "PLACA_INSPECCION";
    public static final String TRAILER_INSPECCION = "TRAILER_INSPECCION";
    public static final String FECHA_FOTO_INSPECCION  = "FECHA_FOTO_INSPECCION";
    public static final String PLACAFOTO_INSPECCION  = "PLACAFOTO_INSPECCION";
    public static final String ESTADO_ACTUAL_ENTREGA = "ESTADO_ACTUAL_ENTREGA";
    public static final String ESTADO_ACTUAL_HORA_MANEJO = "ESTADO_ACTUAL_HORA_MANEJO";
    public static final String TOTAL_HORA_MANEJO = "TOTAL_HORA_MANEJO";
    public static final String LATITUD_LOCALIZACION = "LATITUD_LOCALIZACION";
    public static final String LONGITUD_LOCALIZACION = "LONGITUD_LOCALIZACION";
    public static final String MACRO_ASIGNADO = "MACRO_ASIGNADO";
    public static final String MACRO_PREINSPECCION = "MACRO_PREINSPECCION";
    public static final String MACRO_LIBRE = "MACRO_LIBRE";
    public static final String SERVICIO_NOTIFICACION_TITULO = "SERVICIO_NOTIFICACION_TITULO";
    public static final String SERVICIO_NOTIFICACION_TEXTO = "SERVICIO_NOTIFICACION_TEXTO";
    public static final String SERVICIO_ESTADO_GPS = "SERVICIO_ESTADO_GPS";
    public static final String VERSION_APP = "VERSION_APP";
    public static final String SERVICIO_NOTIFICACION_TITULO_GPS_ACTIVO = "SERVICIO_NOTIFICACION_TITULO_GPS_ACTIVO";
    public static final String SERVICIO_NOTIFICACION_TEXTO_GPS_ACTIVO = "SERVICIO_NOTIFICACION_TEXTO_GPS_ACTIVO";
    public static final String SERVICIO_NOTIFICACION_TITULO_GPS_INACTIVO = "SERVICIO_NOTIFICACION_TITULO_GPS_INACTIVO";
    public static final String SERVICIO_NOTIFICACION_TEXTO_GPS_INACTIVO = "SERVICIO_NOTIFICACION_TEXTO_GPS_INACTIVO";
    public static final String REMOTE_PERIODO_SERVICIO = "REMOTE_PERIODO_SERVICIO";
    public static final String SERVICIO_ULTIMO_ENVIO = "SERVICIO_ULTIMO_ENVIO";
    public static final String AUTENTIFICACION_SYRUS = "AUTENTIFICACION_SYRUS";
    public static final String INTENTOS_AUTENTIFICACION_SYRUS = "INTENTOS_AUTENTIFICACION_SYRUS";
    public static final String BANDERA_DESPACHO_CANCELADA = "BANDERA_DESPACHO_CANCELADA";
    /**
     * The stored key name here is "addressBle", not the constant's name, so the file on disk has
     * no entry spelled like the constant. The three BANDERA_*_BLE keys that follow also use
     * camelCase names and hold booleans rather than Strings.
     */
    public static final String ADDREES_BLE = "addressBle";
    public static final String BANDERA_INSTALACION_BLE = "bandInstalacionBle";
    public static final String BANDERA_CONEXION_BLE = "bandConexionBle";
    public static final String BANDERA_CLIC_BLE = "bandClicBle";
    public static final String SONIDO_CARGAS = "SONIDO_CARGAS";
    public static final String ID_TRAMA_API = "ID_TRAMA_API";
    public static final String TIPO_INSPECCION = "TIPO_INSPECCION";
    public static final String NUMERO_PARADAS = "NUMERO_PARADAS";
    public static final String ORDEN_MACRO = "ORDEN_MACRO";
    public static final String TIPO_SYRUS = "TIPO_SYRUS";
    public static final String IMEI_SYRUS = "IMEI_SYRUS";
    public static final String MAC_BLE_SYRUS = "MAC_BLE_SYRUS";
    /**
     * Holds a free-text connection state written by setEstadoConexionBle. It is independent of
     * BANDERA_CONEXION_BLE, which is a boolean flag with its own subir and bajar methods.
     */
    public static final String ESTADO_CONEXION_BLE = "ESTADO_CONEXION_BLE";
    public static final String VELOCIDAD_FIREBASE = "VELOCIDAD_FIREBASE";
    public static final String VELOCIDAD_ACTUAL = "VELOCIDAD_ACTUAL";
    public static final String VERSION_APP_FIREBASE = "VERSION_APP_FIREBASE";
    public static final String BAND_EXCESO_VELOCIDAD = "BAND_EXCESO_VELOCIDAD";
    public static final String PLACA_SYRUS = "PLACA_SYRUS";
    public static final String ESTADO_CONSULTA_VEHICULO = "ESTADO_CONSULTA_VEHICULO";
    public static final String BAND_CONSULTA_VEHICULO = "BAND_CONSULTA_VEHICULO";
    public static final String CONTADOR_CONSULTA_VEHICULO = "CONTADOR_CONSULTA_VEHICULO";
    public static final String ESTADO_CONSULTA_COMUNICACION = "ESTADO_CONSULTA_COMUNICACION";
    public static final String ESTADO_CONSULTA_PERIFERICO = "ESTADO_CONSULTA_PERIFERICO";
    public static final String BAND_CONSULTA_COMUNICACION = "BAND_CONSULTA_COMUNICACION";
    public static final String BAND_CONSULTA_PERFIFERICO = "BAND_CONSULTA_PERFIFERICO";
    public static final String PERIODO_CONSULTA_CARGAS_COLTANQUES = "PERIODO_CONSULTA_CARGAS_COLTANQUES";
    public static final String FECHA_CONSULTA_CARGAS_COLTANQUES = "FECHA_CONSULTA_CARGAS_COLTANQUES";
    public static final String BAND_NUEVAS_CARGAS_COLTANQUES = "BAND_NUEVAS_CARGAS_COLTANQUES";
    public static final String FECHA_ULTIMA_MACRO_ENVIADA = "FECHA_ULTIMA_MACRO_ENVIADA";
    public static final String BAND_CONDUCTOR_ACTIVO = "BAND_CONDUCTOR_ACTIVO";
    public static final String PERIODO_CONDUCTOR_ACTIVO = "PERIODO_CONDUCTOR_ACTIVO";
    public static final String URL_RUTA_CALIFICACION = "URL_RUTA_CALIFICACION";
    public static final String URL_WEB_SERVICE_LOGIVIM = "URL_WEB_SERVICE_LOGIVIM";
    public static final String URL_WEB_SERVICE_COLTANQUES = "URL_WEB_SERVICE_COLTANQUES";
    public static final String BAND_DESPACHO_TERCERO_COLTANQUES = "BAND_DESPACHO_TERCERO_COLTANQUES";
    public static final String CODIGO_CIUDAD_CARGAS_COLTANQUES = "CODIGO_CIUDAD_CARGAS_COLTANQUES";
    public static final String BAND_INSTRUCCION_CONTENDORES = "BAND_INSTRUCCION_CONTENDORES";
    public static final String RUTA_RECONOCIMIENTO_GUIA = "RUTA_RECONOCIMIENTO_GUIA";
    public static final String BAND_MANIFIESTO_GPS_ANDROID = "BAND_MANIFIESTO_GPS_ANDROID";
    public static final String BAND_GPS_ANDROID = "BAND_GPS_ANDROID";
    public static final String PERIODO_GPS_ANDROID = "PERIODO_GPS_ANDROID";
    public static final String ULTIMO_ENVIO_GPS_ANDROID = "ULTIMO_ENVIO_GPS_ANDROID";
    public static final String ULTIMA_DETENCION = "ULTIMA_DETENCION";
    public static final String ULTIMO_MOVIMIENTO = "ULTIMO_MOVIMIENTO";
    public static final String ID_JORNADA_HS = "ID_JORNADA_HS";
    public static final String FECHA_ULTIMA_POST = "FECHA_ULTIMA_POST";
    public static final String BAND_BLOQUEO_CONSULTA_CARGAS = "BAND_BLOQUEO_CONSULTA_CARGAS";
    public static final String ESTADO_HORAS_SERVICIO = "ESTADO_HORAS_SERVICIO";
    public static final String BAND_ALERTA_DESCANSO = "BAND_ALERTA_DESCANSO";
    public static final String BAND_ALERTA_EN_MOVIMIENTO = "BAND_ALERTA_EN_MOVIMIENTO";
    public static final String ID_MACRO_FOTOGRAFICA = "ID_MACRO_FOTOGRAFICA";
    public static final String BAND_MACRO_FOTOGRAFICA_OBLIGATORIA = "BAND_MACRO_FOTOGRAFICA_OBLIGATORIA";
    public static final String FECHA_INSPECCION_VEHICULO = "FECHA_INSPECCION_VEHICULO";
    public static final String ID_REMESA_CALIFICACION = "ID_REMESA_CALIFICACION";
    public static final String BAND_AYUDA_CALIFICACION = "BAND_AYUDA_CALIFICACION";
    public static final String ESTADO_PERMISO_LOCALIZACION = "ESTADO_PERMISO_LOCALIZACION";
    public static final String ASIGNACION_JSON = "ASIGNACION_JSON";
    public static final String RELACION_MACRO_JSON = "RELACION_MACRO_JSON";
    public static final String ENTREGA_JSON = "ENTREGA_JSON";
    public static final String LISTA_ASIGNACIONES_JSON = "LISTA_ASIGNACIONES_JSON";
    public static final String ORDEN_ENTREGA = "ORDEN_ENTREGA";
    public static final String ADMINISTRADOR_ERRORES_JSON = "ADMINISTRADOR_ERRORES_JSON";
    /**
     * A whole driver serialised as one String. It is stored apart from the per-field CONDUCTOR_*
     * keys, so setConductorActual and setJsonConductor do not update each other.
     */
    public static final String JSON_CONDUCTOR = "JSON_CONDUCTOR";
    public static final String BAND_ULTIMA_MILLA = "BAND_ULTIMA_MILLA";
    public static final String TIPO_OPERACION_VIM = "TIPO_OPERACION_VIM";
    public static final String BAND_INICIO_AUTOMATICO = "BAND_INICIO_AUTOMATICO";
    public static final String ADMINISTRADOR_FOTOS_JSON = "ADMINISTRADOR_FOTOS_JSON";
    public static final String BAND_MACRO_MULTIFUNCIONAL = "BAND_MACRO_MULTIFUNCIONAL";
    public static final String ID_MACRO_MULTIFUNCIONAL = "ID_MACRO_MULTIFUNCIONAL";
    public static final String TITULO_MACRO_MULTIFUNCIONAL = "TITULO_MACRO_MULTIFUNCIONAL";
    public static final String ID_ITEM_INSPECCION = "ID_ITEM_INSPECCION";
    public static final String ID_CATEGORIA_INSPECCION = "ID_CATEGORIA_INSPECCION";
    public static final String ULTIMA_EJECUCION_WORKER = "ULTIMA_EJECUCION_WORKER";
    public static final String ID_GASTO_PROCESO = "ID_GASTO_PROCESO";
    public static final String ID_SOPORTE_GASTO_PROCESO = "ID_SOPORTE_GASTO_PROCESO";
    public static final String TITULO_DIALOGO_ERROR = "TITULO_DIALOGO_ERROR";
    public static final String MENSAJE_DIALOGO_ERROR = "MENSAJE_DIALOGO_ERROR";
    public static final String BAND_REPORTE_DESBLOQUEO = "BAND_REPORTE_DESBLOQUEO";
    public static final String FECHA_ENVIO_SALI_CARGAR = "FECHA_ENVIO_SALI_CARGAR";
    public static final String ID_CONCEPTO_GASTO = "ID_CONCEPTO_GASTO";
    public static final String ID_TERCERO_GASTO = "ID_TERCERO_GASTO";
    public static final String ID_MACRO_ADICIONAL_RETOMAR_VIAJE = "ID_MACRO_ADICIONAL_RETOMAR_VIAJE";
    public static final String BAND_AVISO_DESCARGUE = "BAND_AVISO_DESCARGUE";
    public static final String LATITUD_AVISO_DESCARGUE = "LATITUD_AVISO_DESCARGUE";
    public static final String LONGITUD_AVISO_DESCARGUE = "LONGITUD_AVISO_DESCARGUE";
    public static final String PATH_FOTO_CONDUCTOR = "PATH_FOTO_CONDUCTOR";
    public static final String NIVEL_RIESGO_CONDUCTOR = "NIVEL_RIESGO_CONDUCTOR";
    public static final String CONDICION_PAGO = "CONDICION_PAGO";
    /**
     * Whole dispatch and shipment objects kept as single Strings. They live beside the per-field
     * DESPACHO_* keys, and neither copy is refreshed when the other is written.
     */
    public static final String STRING_OBJECT_DESPACHO = "STRING_OBJECT_DESPACHO";
    public static final String STRING_OBJECT_REMESA = "STRING_OBJECT_REMESA";
    public static final String TELEFONO_NIVEL_RIESGO = "TELEFONO_NIVEL_RIESGO";
    public static final String CODE_INSPECCION = "CODE_INSPECCION";
    public static final String CODE_INSPECCION_WORKER = "CODE_INSPECCION_WORKER";
    public static final String BAND_SINCRONIZADOR_VIM = "BAND_SINCRONIZADOR_VIM";
    public static final String TIPO_INSPECCION_ADMIN = "TIPO_INSPECCION_ADMIN";
    public static final String PERFIL_INSPECCION_ADMIN = "PERFIL_INSPECCION_ADMIN";
    public static final String BAND_DESCARGUE_LOGIVIM = "BAND_DESCARGUE_LOGIVIM";
    public static final String BAND_CABINA_ACTIVA = "BAND_CABINA_ACTIVA";
    public static final String BAND_ACCION_CABINA_ACTIVA = "BAND_ACCION_CABINA_ACTIVA";
    public static final String ID_TICKET_SELECCIONADO = "ID_TICKET_SELECCIONADO";
    public static final String BAND_RASTREO_VIAJE = "BAND_RASTREO_VIAJE";
    public static final String BAND_CONFIGURACION_RASTREO = "BAND_CONFIGURACION_RASTREO";
    public static final String BAND_ENVIO_RASTREO = "BAND_ENVIO_RASTREO";
    public static final String BAND_ENVIO_RASTREO_LOGIVIM = "BAND_ENVIO_RASTREO_LOGIVIM";
    public static final String PRECISION_BASE_RASTREO = "PRECISION_BASE_RASTREO";
    public static final String MENSAJE_CONTROL_RASTREO = "MENSAJE_CONTROL_RASTREO";
    public static final String BAND_CONTROL_ENVIO_RASTREO = "BAND_CONTROL_ENVIO_RASTREO";
    public static final String MENSAJE_ACTIVACION_CONTROL_RASTREO = "MENSAJE_ACTIVACION_CONTROL_RASTREO";
    public static final String MENSAJE_DESACTIVACION_CONTROL_RASTREO = "MENSAJE_DESACTIVACION_CONTROL_RASTREO";
    public static final String TIEMPO_ESPERA_SALIDA_GEOCERCA = "TIEMPO_ESPERA_SALIDA_GEOCERCA";
    public static final String BAND_ESTADO_INGRESO_CABINA = "BAND_ESTADO_INGRESO_CABINA";
    public static final String FECHA_SALIDA_GEOCERCA = "FECHA_SALIDA_GEOCERCA";
    public static final String FECHA_INGRESO_GEOCERCA = "FECHA_INGRESO_GEOCERCA";
    public static final String LIMITE_ACELERACION_BRUSCA = "LIMITE_ACELERACION_BRUSCA";
    public static final String VALOR_ACELERACION = "VALOR_ACELERACION";
    public static final String FECHA_EVENTO_POSICION = "FECHA_EVENTO_POSICION";
    public static final String JSON_INFORMACION_VIAJE = "JSON_INFORMACION_VIAJE";
    public static final String CODE_EJECUCION_SUPERVISOR = "CODE_EJECUCION_SUPERVISOR";
    public static final String LAT_CONDUCTOR_TICKET = "LAT_CONDUCTOR_TICKET";
    public static final String LON_CONDUCTOR_TICKET = "LON_CONDUCTOR_TICKET";
    public static final String LAT_VH_TICKET = "LAT_VH_TICKET";
    public static final String LON_VH_TICKET = "LON_VH_TICKET";
    public static final String ID_RUTA_CONTROL_RUTAS = "ID_RUTA_CONTROL_RUTAS";
    public static final String MANIFIESTO_RUTA_CONTROL_RUTAS = "MANIFIESTO_RUTA_CONTROL_RUTAS";
    public static final String PLACA_RUTA_CONTROL_RUTAS = "PLACA_RUTA_CONTROL_RUTAS";
    public static final String IDEMPRESA_RUTA_CONTROL_RUTAS = "IDEMPRESA_RUTA_CONTROL_RUTAS";
    public static final String NOMBRE_BLOQUE_CALIFICACION = "NOMBRE_BLOQUE_CALIFICACION";
    public static final String MES_CALIFICACION_LOGI = "MES_CALIFICACION_LOGI";
    public static final String ANIO_CALIFICACION_LOGI = "ANIO_CALIFICACION_LOGI";
    /**
     * BANDERA_ASIGNACION_TICKET and BANDERA_LISTA_ADMIN are written with putBoolean, so they must
     * only be read through their is... methods and never through consultar.
     */
    public static final String BANDERA_ASIGNACION_TICKET = "BANDERA_ASIGNACION_TICKET";
    public static final String ESTADO_ADMIN_TICKETS = "ESTADO_ADMIN_TICKETS";
    public static final String CATEG_ADMIN_TICKETS = "CATEG_ADMIN_TICKETS";
    public static final String ASIGNADO_ADMIN_TICKETS = "ASIGNADO_ADMIN_TICKETS";
    public static final String BANDERA_LISTA_ADMIN = "BANDERA_LISTA_ADMIN";


    // Constructor sharedPreferences
    public ClassSharedPreferences(Context context) {
        // Stored for reference only; the constructor's real work is opening the file on the next
        // step.
        this.context = context;
        // MODE_PRIVATE limits the file to this app. Opening the file is cheap after the first call
        // because the platform caches the loaded map for each name.
        sharedPreferences = context.getSharedPreferences(NOMBRE_ARCHIVO,  Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file, including the profile, inspection, driver, dispatch, BLE and
     * QPV groups. Afterwards each object getter fails to parse until its set or limpiar method
     * runs again. Unlike editar this uses apply: the in-memory map is emptied at once and the disk
     * write happens in the background.
     */
    public void borrar(){
        sharedPreferences.edit().clear().apply();
    }

    // Funciones Genericas
    private void editar(String datos, String nombre) {
        // Argument order is value first, key second, and every caller follows it. Swapping the two
        // would still compile because both are Strings, but it would save the key name under a key
        // made of the value.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // On Android, putString with a null value removes the key. A setter given null therefore
        // leaves the key absent, and consultar then returns null rather than an empty string.
        editor.putString(nombre, datos);
        // commit writes to disk before returning. The multi-field setters call editar once per
        // field, so they make one synchronous write per field; setConductorActual, for example,
        // makes 23 writes.
        editor.commit();
    }

    private String consultar(String nombre) {
        // Starting from null lets callers tell "never stored" apart from "stored as empty";
        // several public getters replace this null with "" or with a fixed text.
        String datos = null;
        // Because the key has already been checked, the "" default given to getString is never
        // returned; a key saved as "" comes back as "". Calling this on one of the boolean flag
        // keys would throw ClassCastException, since getString does not convert types.
        if(sharedPreferences.contains(nombre)) {
            datos = sharedPreferences.getString(nombre, "");
        }
        return datos;
    }

    /**
     * Saves the base URL read back by the getter below, which returns null until this has been
     * called at least once.
     */
    public void setUrlApiTerrestre(String urlNorrimexApiTerrestre){
        editar(urlNorrimexApiTerrestre, URL_NORRIMEX_API_TERRESTRE);
    }
    public String getUrlNorrimexApiTerrestre(){
        return consultar(URL_NORRIMEX_API_TERRESTRE);
    }

    /**
     * Same pattern as the URL above: raw String in, raw String or null out, with no format checks.
     */
    public void setUrlNorrimexRndc(String UrlNorrimexRndc){
        editar(UrlNorrimexRndc, URL_NORRIMEX_RNDC);
    }
    public String getUrlNorrimexRndc(){
        return consultar(URL_NORRIMEX_RNDC);
    }
    /**
     * Client URL with no fallback value; callers receive null if it was never configured.
     */
    public void setUrlCliente(String urlCliente){
        editar(urlCliente, URL_CLIENTE);
    }
    public String getUrlCliente(){
        return consultar(URL_CLIENTE);
    }

    /**
     * Pairs with getCodigoCliente, which hides the absent case behind an empty string.
     */
    public void setCodigoCliente(String codigoCliente){
        editar(codigoCliente, CODIGO_CLIENTE);
    }
    /**
     * Unlike the URL getters, this returns "" when the key is missing, so callers can use the
     * result without a null check. An explicitly stored "" and a missing key look the same from
     * outside.
     */
    public String getCodigoCliente(){
        String valor = consultar(CODIGO_CLIENTE);
        return (valor ==null)? "": valor;

    }
    public void setPlacaInspeccion(String placa){
        editar(placa, PLACA_INSPECCION);
    }
    /**
     * Falls back to "" like getCodigoCliente. Example: before setPlacaInspeccion runs, this
     * returns "", and after setPlacaInspeccion("ABC123") it returns "ABC123".
     */
    public String getPlacaInspeccion(){
        String valor = consultar(PLACA_INSPECCION);
        return (valor ==null)? "": valor;

    }

    public void setTrailerInspeccion(String trailer){
        editar(trailer, TRAILER_INSPECCION);
    }
    /**
     * Same "" fallback as the plate getter above, so an inspection with no trailer reads as an
     * empty string rather than null.
     */
    public String getTrailerInspeccion(){
        String valor = consultar(TRAILER_INSPECCION);
        return (valor ==null)? "": valor;

    }
    public void setUrlTercerosLogivim(String urlTercerosLogivim){
        editar(urlTercerosLogivim, URL_TERCEROS_LOGIVIM);
    }
    /**
     * Returns null when absent, unlike the client-code getter, so callers must handle null here.
     */
    public String getUrlTercerosLogivim(){
        return consultar(URL_TERCEROS_LOGIVIM);
    }
    /**
     * The four contact setters store text exactly as given, and their getters return it unchanged
     * or null, with no phone-number normalisation.
     */
    public void setContactoTelefono(String telefono){
        editar(telefono, CONTACTO_TELEFONO);
    }
    public String getContactoTelefono(){
        return consultar(CONTACTO_TELEFONO);
    }
    public void setContactoTelefonoEmpresa(String telefonoEmpresa){
        editar(telefonoEmpresa, CONTACTO_TELEFONO_EMPRESA);
    }
    public String getContactoTelefonoEmpresa(){
        return consultar(CONTACTO_TELEFONO_EMPRESA);
    }
    public void setContactoNombreEmpresa(String nombreEmpresa){
        editar(nombreEmpresa, CONTACTO_NOMBRE_EMPRESA);
    }
    public String getContactoNombreEmpresa(){
        return consultar(CONTACTO_NOMBRE_EMPRESA);
    }
    public void setContactoNombre(String contactoNombre){
        editar(contactoNombre, CONTACTO_NOMBRE);
    }
    public String getContactoNombre(){
        return consultar(CONTACTO_NOMBRE);
    }
    public void setIdDispositivoAndroid(String idDispositivoAndroid){
        editar(idDispositivoAndroid, ID_DISPOSITIVO_ANDROID);
    }
    /**
     * Device identifier as the caller supplied it. It is separate from CONDUCTOR_ID_DISPOSITIVO,
     * which setConductorActual writes as part of the driver record.
     */
    public String getIdDispositivoAndroid(){
        return consultar(ID_DISPOSITIVO_ANDROID);
    }
    public void setProcesoPrincipal(String procesoPrincipal){
        editar(procesoPrincipal, PROCESO_PRINCIPAL);
    }
    public String getProcesoPrincipal(){
        return consultar(PROCESO_PRINCIPAL);
    }
    /**
     * This flag is kept as text, not a number or boolean, so whatever comparison callers make
     * against it must use the same string form the setter was given.
     */
    public void setBandTerceroLogivim(String bandTerceroLogivim){
        editar(bandTerceroLogivim, BAND_TERCERO_LOGIVIM);
    }
    public String getBandTerceroLogivim(){
        return consultar(BAND_TERCERO_LOGIVIM);
    }
    /**
     * Login-type flag stored as text; nothing here parses it, so "1" and "01" are different values
     * to any caller that compares strings.
     */
    public void setBanderaTipoLogin(String  banderaTipoLogin){
        editar( banderaTipoLogin, BANDERA_TIPO_LOGIN);
    }
    public String getBanderaTipoLogin(){
        return consultar(BANDERA_TIPO_LOGIN);
    }
    /**
     * Document quantity kept as a String; callers that need arithmetic must parse it themselves
     * and handle null when it was never set.
     */
    public void setCantidadDocumentos(String  cantidadDocuemntos){
        editar( cantidadDocuemntos, CANTIDAD_DOCUMENTOS);
    }
    public String getCantidadDocumentos(){
        return consultar(CANTIDAD_DOCUMENTOS);
    }
    public void setConteoDocumentos(String conteoDocumentos){
        editar( conteoDocumentos, CONTEO_DOCUMENTOS);
    }
    public String getConteoDocumentos(){
        return consultar(CONTEO_DOCUMENTOS);
    }
    /**
     * After limpiarDespachoBO this reads as "0" rather than null, because that method writes "0"
     * here along with the dispatch object's keys.
     */
    public void setDespachoActual(String despachoActual){
        editar( despachoActual, DESPACHO_ACTUAL);
    }
    public String getDespachoActual(){
        return consultar(DESPACHO_ACTUAL);
    }
    /**
     * Offline copy kept under its own key; limpiarDespachoBO does not reset it, so it outlives a
     * dispatch clear.
     */
    public void setDespachoActualOffline(String despachoActualOffline){
        editar( despachoActualOffline, DESPACHO_ACTUAL_OFFLINE);
    }
    public String getDespachoActualOffline(){
        return consultar(DESPACHO_ACTUAL_OFFLINE);
    }
    /**
     * Reset to "0" by limpiarDespachoBO but not written by setDespachoBO, so it only changes when
     * this setter or the clear runs.
     */
    public void setManifiestoActual(String manifiestoActual){
        editar( manifiestoActual, MANIFIESTO_ACTUAL);
    }
    public String getManifiestoActual(){
        return consultar(MANIFIESTO_ACTUAL);
    }
    public void setCirculoActual(String circuloActual){
        editar( circuloActual, CIRCULO_ACTUAL);
    }
    public String getCirculoActual(){
        return consultar(CIRCULO_ACTUAL);
    }
    public void setMacroActual(String macroActual){
        editar( macroActual, MACRO_ACTUAL);
    }
    public String getMacroActual(){
        return consultar(MACRO_ACTUAL);
    }
    /**
     * The setter and getOrdenActual share the ORDEN_MACRO_ACTUAL key even though their names
     * differ. Do not confuse this pair with setOrdenMacro and getOrdenMacro, which use the
     * int-valued ORDEN_MACRO key.
     */
    public void setOrdenMacroActual(String ordenMacroActual){
        editar( ordenMacroActual, ORDEN_MACRO_ACTUAL);
    }
    public String getOrdenActual(){
        return consultar(ORDEN_MACRO_ACTUAL);
    }
    public void setMacroSiguiente(String macroSiguiente){
        editar( macroSiguiente, MACRO_SIGUIENTE);
    }
    public String getMacroSiguiente(){

        return consultar(MACRO_SIGUIENTE);
    }
    /**
     * Selected shipment id kept as text, returned as null until chosen.
     */
    public void setIdRemesaSeleccionada(String idRemesa){
        editar(idRemesa, ID_REMESA_SELECCIONADA);
    }
    public String getIdRemesaSeleccionada(){
        return consultar(ID_REMESA_SELECCIONADA);
    }
    /**
     * The long is written in decimal, e.g. 42 becomes "42".
     */
    public void setIdMacroAdicionalRetomarViaje(long id){
        editar(Long.toString(id), ID_MACRO_ADICIONAL_RETOMAR_VIAJE);
    }
    /**
     * Read back as an int, so ids outside the int range fail to parse and, like a missing key,
     * come back as 0. Example: a stored "42" returns 42, while a stored "3000000000" returns 0.
     */
    public int getIdMacroAdicionalRetomarViaje(){
        try {
            return Integer.parseInt(consultar(ID_MACRO_ADICIONAL_RETOMAR_VIAJE));
        } catch (Exception e) {
            return 0;
        }
    }

    //Perfil de Usuario

    public static String PERFIL_ID = "id_Perfil";
    /**
     * Profile keys use camelCase stored names ending in _Perfil, not the constant names.
     */
    public static String PERFIL_AREA = "area_Perfil";
    public static String PERFIL_CARGO = "cargo_Perfil";
    /**
     * Writing "0" instead of removing the keys keeps getPerfilesBO parsable. After this call it
     * returns a profile with id 0 and with area and cargo both equal to the text "0".
     */
    public void limpiarPerfilActual(){
        editar("0", PERFIL_ID);
        editar("0", PERFIL_AREA);
        editar("0", PERFIL_CARGO);
    }

    /**
     * The id goes through Integer.toString so getPerfilesBO can parse it back. A null area or
     * cargo removes that key, and getPerfilesBO then passes null for that field.
     */
    public void setPerfilActual(PerfilesBO perfilesBO){
        editar( Integer.toString(perfilesBO.getId()), PERFIL_ID);
        editar( perfilesBO.getArea(), PERFIL_AREA);
        editar( perfilesBO.getCargo(), PERFIL_CARGO);
    }
    /**
     * Integer.parseInt(null) throws NumberFormatException, so this fails if PERFIL_ID was never
     * written or was removed by borrar. setPerfilActual or limpiarPerfilActual must have run
     * first. Area and cargo are passed through unparsed.
     */
    public PerfilesBO getPerfilesBO(){
        PerfilesBO perfilesBO = new PerfilesBO(
                Integer.parseInt ( consultar(PERFIL_ID)),
                consultar(PERFIL_AREA),
                consultar(PERFIL_CARGO)
        );
        return  perfilesBO;
    }



    /**
     * Photo-inspection date kept as the caller's text; its format is not checked here.
     */
    public void setFechaFotoInspeccion(String fechaInspeccion){
        editar(fechaInspeccion, FECHA_FOTO_INSPECCION);
    }
    public String getFechaFotoInspeccion(){
        return consultar(FECHA_FOTO_INSPECCION);
    }
    /**
     * Plate tied to the photo inspection. It is a different key from PLACA_INSPECCION, whose
     * getter falls back to "" while this one returns null.
     */
    public void setPlacaFotoInspeccion(String placaFotoInspeccion){
        editar(placaFotoInspeccion, PLACAFOTO_INSPECCION);
    }
    public String getPlacaFotoInspeccion(){
        return consultar(PLACAFOTO_INSPECCION);
    }


    //Preferencias de Inspeccion en Empresa
    public static String INSPECCION_EMPRESA_ID = "InspEmp_id";
    /**
     * The in-company inspection keys share the InspEmp_ prefix in their stored names, so they
     * cannot collide with the upper-case keys above.
     */
    public static String INSPECCION_EMPRESA_ID_WEB = "InspEmp_idWeb";
    public static String INSPECCION_EMPRESA_ID_INSPECTOR = "InspEmp_idInspector";
    public static String INSPECCION_EMPRESA_TIPO_INSPECCION = "InspEmp_tipoInspeccion";
    public static String INSPECCION_EMPRESA_TIPO_CARGA = "InspEmp_tipoCarga";
    public static String INSPECCION_EMPRESA_PLACA = "InspEmp_placa";
    public static String INSPECCION_EMPRESA_COD_AUTORIZACION = "InspEmp_codigoAutorizacionManifieto";
    public static String INSPECCION_EMPRESA_DEFECTO = "InspEmp_defecto";
    public static String INSPECCION_EMPRESA_DETALLE_DEFECTO = "InspEmp_detalleDefecto";
    public static String INSPECCION_EMPRESA_OBS_DEFECTO = "InspEmp_observDefecto";
    public static String INSPECCION_EMPRESA_LATITUD = "InspEmp_latitud";
    public static String INSPECCION_EMPRESA_LONGITUD = "InspEmp_longitud";
    public static String INSPECCION_EMPRESA_FECHA_INSP = "InspEmp_fechaInspeccion";
    public static String INSPECCION_EMPRESA_ALCOHOL = "InspEmp_alcoholimetria";
    public static String INSPECCION_EMPRESA_OBS_ALCOHOL = "InspEmp_obsAlcoholimetria";
    public static String INSPECCION_EMPRESA_VELOCIDAD = "InspEmp_radarVelocidad";
    public static String INSPECCION_EMPRESA_OBS_VELOCIDAD = "InspEmp_obsRadarVelocidad";
    public static String INSPECCION_EMPRESA_SENSIBILIZACION = "InspEmp_sensibilizacion";
    public static String INSPECCION_EMPRESA_OBS_SENSIBILIZACION = "InspEmp_obsSensibilizacion";
    public static String INSPECCION_EMPRESA_ENVIO = "InspEmp_envio";

    //Preferencias de las preguntas de la inspeccion
    public static String T_HISTORICO_INSPECCION_COMP_RUTA = "T_HISTORICO_INSPECCION_COMP_RUTA";
    /**
     * Question answers are stored as int text; most questions have a matching OBS_ key that holds
     * free-text observations.
     */
    public static String T_HISTORICO_INSPECCION_CONDUCTOR = "T_HISTORICO_INSPECCION_CONDUCTOR";
    public static String T_HISTORICO_INSPECCION_COMP_VIAL = "T_HISTORICO_INSPECCION_COMP_VIAL";
    public static String T_HISTORICO_INSPECCION_REVISION_CABINA = "T_HISTORICO_INSPECCION_REVISION_CABINA";
    public static String T_HISTORICO_INSPECCION_OBS_REV_CABINA = "T_HISTORICO_INSPECCION_OBS_REV_CABINA";
    public static String T_HISTORICO_INSPECCION_ORDEN_ASEO = "T_HISTORICO_INSPECCION_ORDEN_ASEO";
    public static String T_HISTORICO_INSPECCION_OBS_ORDEN = "T_HISTORICO_INSPECCION_OBS_ORDEN";
    public static String T_HISTORICO_INSPECCION_FUMAR = "T_HISTORICO_INSPECCION_FUMAR";
    public static String T_HISTORICO_INSPECCION_OBS_FUMAR = "T_HISTORICO_INSPECCION_OBS_FUMAR";
    public static String T_HISTORICO_INSPECCION_ACOMPANANTE = "T_HISTORICO_INSPECCION_ACOMPANANTE";
    public static String T_HISTORICO_INSPECCION_OBS_ACOMP = "T_HISTORICO_INSPECCION_OBS_ACOMP";
    public static String T_HISTORICO_INSPECCION_DROGAS = "T_HISTORICO_INSPECCION_DROGAS";
    public static String T_HISTORICO_INSPECCION_OBS_DROGAS = "T_HISTORICO_INSPECCION_OBS_DROGAS";
    public static String T_HISTORICO_INSPECCION_ASC_DESCENSO = "T_HISTORICO_INSPECCION_ASC_DESCENSO";
    public static String T_HISTORICO_INSPECCION_OBS_ASC_DESC = "T_HISTORICO_INSPECCION_OBS_ASC_DESC";
    public static String T_HISTORICO_INSPECCION_CELULAR = "T_HISTORICO_INSPECCION_CELULAR";
    public static String T_HISTORICO_INSPECCION_OBS_CELULAR = "T_HISTORICO_INSPECCION_OBS_CELULAR";
    public static String T_HISTORICO_INSPECCION_CINTURON = "T_HISTORICO_INSPECCION_CINTURON";
    public static String T_HISTORICO_INSPECCION_OBS_CINTURON = "T_HISTORICO_INSPECCION_OBS_CINTURON";
    public static String T_HISTORICO_INSPECCION_OTROS = "T_HISTORICO_INSPECCION_OTROS";

    /**
     * Writes "0" to 40 keys, 20 for the inspection header and 20 for the questions, each with its
     * own commit. Afterwards getInspeccionEmpresa returns integer and long fields of 0,
     * coordinates of 0.0, and the text "0" in every observation and in the plate.
     */
    public void limpiarInspeccionEmpresa(){
        // Header fields first; the order of clears does not matter here, since each key is
        // independent, but it mirrors the setter for readability.
        editar("0", INSPECCION_EMPRESA_ID);
        editar("0", INSPECCION_EMPRESA_ID_WEB);
        editar("0", INSPECCION_EMPRESA_ID_INSPECTOR);
        editar("0", INSPECCION_EMPRESA_TIPO_INSPECCION);
        editar("0", INSPECCION_EMPRESA_TIPO_CARGA);
        editar("0", INSPECCION_EMPRESA_PLACA);
        editar("0", INSPECCION_EMPRESA_COD_AUTORIZACION);
        editar("0", INSPECCION_EMPRESA_DEFECTO);
        editar("0", INSPECCION_EMPRESA_DETALLE_DEFECTO);
        editar("0", INSPECCION_EMPRESA_OBS_DEFECTO);
        editar("0", INSPECCION_EMPRESA_LATITUD);
        editar("0", INSPECCION_EMPRESA_LONGITUD);
        editar("0", INSPECCION_EMPRESA_FECHA_INSP);
        editar("0", INSPECCION_EMPRESA_ALCOHOL);
        editar("0", INSPECCION_EMPRESA_OBS_ALCOHOL);
        editar("0", INSPECCION_EMPRESA_VELOCIDAD);
        editar("0", INSPECCION_EMPRESA_OBS_VELOCIDAD);
        editar("0", INSPECCION_EMPRESA_SENSIBILIZACION);
        editar("0", INSPECCION_EMPRESA_OBS_SENSIBILIZACION);
        editar("0", INSPECCION_EMPRESA_ENVIO);
        //Parte Preguntas
        editar("0", T_HISTORICO_INSPECCION_COMP_RUTA);
        editar("0", T_HISTORICO_INSPECCION_CONDUCTOR);
        editar("0", T_HISTORICO_INSPECCION_COMP_VIAL);
        editar("0", T_HISTORICO_INSPECCION_REVISION_CABINA);
        editar("0", T_HISTORICO_INSPECCION_OBS_REV_CABINA);
        editar("0", T_HISTORICO_INSPECCION_ORDEN_ASEO);
        editar("0", T_HISTORICO_INSPECCION_OBS_ORDEN);
        editar("0", T_HISTORICO_INSPECCION_FUMAR);
        editar("0", T_HISTORICO_INSPECCION_OBS_FUMAR);
        editar("0", T_HISTORICO_INSPECCION_ACOMPANANTE);
        editar("0", T_HISTORICO_INSPECCION_OBS_ACOMP);
        editar("0", T_HISTORICO_INSPECCION_DROGAS);
        editar("0", T_HISTORICO_INSPECCION_OBS_DROGAS);
        editar("0", T_HISTORICO_INSPECCION_ASC_DESCENSO);
        editar("0", T_HISTORICO_INSPECCION_OBS_ASC_DESC);
        editar("0", T_HISTORICO_INSPECCION_CELULAR);
        editar("0", T_HISTORICO_INSPECCION_OBS_CELULAR);
        editar("0", T_HISTORICO_INSPECCION_CINTURON);
        editar("0", T_HISTORICO_INSPECCION_OBS_CINTURON);
        editar("0", T_HISTORICO_INSPECCION_OTROS);
    }

    /**
     * Writes every field that getInspeccionEmpresa reads. Numbers become decimal text, e.g. a
     * latitude of 4.6 is stored as "4.6" through Double.toString. A null text field removes its
     * key instead of storing an empty value.
     */
    public void setInspeccionEmpreas(HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO ) {
        editar(Integer.toString(historicoInspeccionEmpresaBO.getId()), INSPECCION_EMPRESA_ID);
        editar(Long.toString(historicoInspeccionEmpresaBO.getIdWeb()), INSPECCION_EMPRESA_ID_WEB);
        editar(Long.toString(historicoInspeccionEmpresaBO.getIdInspector()), INSPECCION_EMPRESA_ID_INSPECTOR);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getTipoInspeccion()), INSPECCION_EMPRESA_TIPO_INSPECCION);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getTipoCarga()), INSPECCION_EMPRESA_TIPO_CARGA);
        editar(historicoInspeccionEmpresaBO.getPlaca(), INSPECCION_EMPRESA_PLACA);
        editar(Long.toString(historicoInspeccionEmpresaBO.getCodigoAutorizacionManifieto()), INSPECCION_EMPRESA_COD_AUTORIZACION);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getDefecto()), INSPECCION_EMPRESA_DEFECTO);
        editar(Long.toString(historicoInspeccionEmpresaBO.getDetalleDefecto()), INSPECCION_EMPRESA_DETALLE_DEFECTO);
        editar(historicoInspeccionEmpresaBO.getObservacionesDefecto(), INSPECCION_EMPRESA_OBS_DEFECTO);
        // Coordinates go through Double.toString and come back through Double.parseDouble, so the
        // value round-trips exactly.
        editar(Double.toString(historicoInspeccionEmpresaBO.getLatitud()), INSPECCION_EMPRESA_LATITUD);
        editar(Double.toString(historicoInspeccionEmpresaBO.getLongitud()),INSPECCION_EMPRESA_LONGITUD );
        editar(historicoInspeccionEmpresaBO.getFechaInspeccion(), INSPECCION_EMPRESA_FECHA_INSP);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getAlcoholimetria()), INSPECCION_EMPRESA_ALCOHOL);
        editar(historicoInspeccionEmpresaBO.getObsAlcoholimetria() , INSPECCION_EMPRESA_OBS_ALCOHOL);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getRadarVelocidad()), INSPECCION_EMPRESA_VELOCIDAD);
        editar(historicoInspeccionEmpresaBO.getObsRadarVelocidad(), INSPECCION_EMPRESA_OBS_VELOCIDAD);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getSensibilizacion()), INSPECCION_EMPRESA_SENSIBILIZACION);
        editar(historicoInspeccionEmpresaBO.getObsSensibilizacion(), INSPECCION_EMPRESA_OBS_SENSIBILIZACION);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getEnvio()), INSPECCION_EMPRESA_ENVIO);
        //Parte Preguntas;
        editar(Integer.toString(historicoInspeccionEmpresaBO.getComportamientoRuta()), T_HISTORICO_INSPECCION_COMP_RUTA);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getConductor()),T_HISTORICO_INSPECCION_CONDUCTOR );
        editar(Integer.toString(historicoInspeccionEmpresaBO.getComportamientoVial()), T_HISTORICO_INSPECCION_COMP_VIAL);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getRevisionCabina()),T_HISTORICO_INSPECCION_REVISION_CABINA );
        editar(historicoInspeccionEmpresaBO.getObsRevisionCabina(), T_HISTORICO_INSPECCION_OBS_REV_CABINA);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getOrdenAseo()), T_HISTORICO_INSPECCION_ORDEN_ASEO);
        editar(historicoInspeccionEmpresaBO.getObsOrdenAseo(), T_HISTORICO_INSPECCION_OBS_ORDEN);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getFumar()), T_HISTORICO_INSPECCION_FUMAR);
        editar(historicoInspeccionEmpresaBO.getObsFumar(), T_HISTORICO_INSPECCION_OBS_FUMAR);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getAcompanante()), T_HISTORICO_INSPECCION_ACOMPANANTE);
        editar(historicoInspeccionEmpresaBO.getObsAcompanante(), T_HISTORICO_INSPECCION_OBS_ACOMP);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getDrogas()), T_HISTORICO_INSPECCION_DROGAS);
        editar(historicoInspeccionEmpresaBO.getObsDrogas(), T_HISTORICO_INSPECCION_OBS_DROGAS);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getAscensoDescenso()), T_HISTORICO_INSPECCION_ASC_DESCENSO);
        editar(historicoInspeccionEmpresaBO.getObsAscensoDescenso(),T_HISTORICO_INSPECCION_OBS_ASC_DESC );
        editar(Integer.toString(historicoInspeccionEmpresaBO.getCelular()), T_HISTORICO_INSPECCION_CELULAR);
        editar(historicoInspeccionEmpresaBO.getObsCelular(), T_HISTORICO_INSPECCION_OBS_CELULAR);
        editar(Integer.toString(historicoInspeccionEmpresaBO.getCinturon()), T_HISTORICO_INSPECCION_CINTURON);
        editar(historicoInspeccionEmpresaBO.getObsCinturon(), T_HISTORICO_INSPECCION_OBS_CINTURON);
        // OTROS is passed through as a raw String; a null here removes the key, and the getter
        // then hands null to the constructor.
        editar(historicoInspeccionEmpresaBO.getOtros(),T_HISTORICO_INSPECCION_OTROS );
    }

    /**
     * Every numeric field is parsed with no fallback. One missing or non-numeric key throws
     * NumberFormatException, and a missing latitude or longitude throws NullPointerException from
     * Double.parseDouble, so no record is returned.
     */
    public HistoricoInspeccionEmpresaBO getInspeccionEmpresa(){
        // Arguments are positional, and many neighbouring parameters share a type. Swapping two
        // int arguments would still compile and would silently put answers in the wrong fields, so
        // this order must match the constructor's exactly.
        HistoricoInspeccionEmpresaBO historicoInspeccionEmpresaBO = new HistoricoInspeccionEmpresaBO(
                Integer.parseInt(consultar(INSPECCION_EMPRESA_ID)),
                Long.parseLong(consultar(INSPECCION_EMPRESA_ID_WEB)),
                Long.parseLong(consultar(INSPECCION_EMPRESA_ID_INSPECTOR)),
                Integer.parseInt(consultar(INSPECCION_EMPRESA_TIPO_INSPECCION)),
                Integer.parseInt(consultar(INSPECCION_EMPRESA_TIPO_CARGA)),
                consultar(INSPECCION_EMPRESA_PLACA),
                Long.parseLong ( consultar(INSPECCION_EMPRESA_COD_AUTORIZACION)),
                Integer.parseInt(consultar(INSPECCION_EMPRESA_DEFECTO)),
                Integer.parseInt( consultar(INSPECCION_EMPRESA_DETALLE_DEFECTO)),
                consultar(INSPECCION_EMPRESA_OBS_DEFECTO),
                Double.parseDouble(consultar(INSPECCION_EMPRESA_LATITUD)),
                Double.parseDouble(consultar(INSPECCION_EMPRESA_LONGITUD)),
                consultar(INSPECCION_EMPRESA_FECHA_INSP),
                Integer.parseInt(consultar(INSPECCION_EMPRESA_ALCOHOL)),
                consultar(INSPECCION_EMPRESA_OBS_ALCOHOL),
                Integer.parseInt(consultar(INSPECCION_EMPRESA_VELOCIDAD)),
                consultar(INSPECCION_EMPRESA_OBS_VELOCIDAD),
                Integer.parseInt(consultar(INSPECCION_EMPRESA_SENSIBILIZACION)),
                consultar(INSPECCION_EMPRESA_OBS_SENSIBILIZACION),
                Integer.parseInt(consultar(INSPECCION_EMPRESA_ENVIO)),
                //Parte de Preguntas
                Integer.parseInt(consultar(T_HISTORICO_INSPECCION_COMP_RUTA)),
                Integer.parseInt(consultar(T_HISTORICO_INSPECCION_CONDUCTOR)),
                Integer.parseInt(consultar(T_HISTORICO_INSPECCION_COMP_VIAL)),
                Integer.parseInt(consultar(T_HISTORICO_INSPECCION_REVISION_CABINA)),
                consultar(T_HISTORICO_INSPECCION_OBS_REV_CABINA),
                Integer.parseInt(consultar(T_HISTORICO_INSPECCION_ORDEN_ASEO)),
                consultar(T_HISTORICO_INSPECCION_OBS_ORDEN),
                Integer.parseInt( consultar(T_HISTORICO_INSPECCION_FUMAR)),
                consultar(T_HISTORICO_INSPECCION_OBS_FUMAR),
                Integer.parseInt ( consultar(T_HISTORICO_INSPECCION_ACOMPANANTE)),
                consultar(T_HISTORICO_INSPECCION_OBS_ACOMP),
                Integer.parseInt(consultar(T_HISTORICO_INSPECCION_DROGAS)),
                consultar(T_HISTORICO_INSPECCION_OBS_DROGAS),
                Integer.parseInt ( consultar(T_HISTORICO_INSPECCION_ASC_DESCENSO)),
                consultar(T_HISTORICO_INSPECCION_OBS_ASC_DESC),
                Integer.parseInt(consultar(T_HISTORICO_INSPECCION_CELULAR)),
                consultar(T_HISTORICO_INSPECCION_OBS_CELULAR),
                Integer.parseInt( consultar(T_HISTORICO_INSPECCION_CINTURON)),
                consultar(T_HISTORICO_INSPECCION_OBS_CINTURON),
                consultar(T_HISTORICO_INSPECCION_OTROS)
        );
        // A new object is built on every call; changes made to it are not saved until it is passed
        // back to setInspeccionEmpreas.
        return  historicoInspeccionEmpresaBO;
    }


    //Preferencias de conductor actual
    public static String CONDUCTOR_ID = "id_C";
    /**
     * Driver keys end in _C. CONDUCTOR_ID holds getId and CONDUCTOR_ID_BASE_DATOS holds
     * getIdBaseDatos, as setConductorActual shows.
     */
    public static String CONDUCTOR_ID_BASE_DATOS = "idBaseDatos_C";
    public static String CONDUCTOR_NOMBRE = "nombre_C";
    public static String CONDUCTOR_APELLIDO = "apellido_C";
    public static String CONDUCTOR_CEDULA = "cedula_C";
    public static String CONDUCTOR_TIPO_DOC = "tipoDocumento_C";
    public static String CONDUCTOR_CODIGO_CONDUCTOR = "codigoConductor_C";
    public static String CONDUCTOR_CODIGO_INGRESO = "codigoIngreso_C";
    public static String CONDUCTOR_PASSWORD = "password_C";
    public static String CONDUCTOR_TOKEN = "tokenNotificacion_C";
    public static String CONDUCTOR_VEHICULO_ASIGNADO = "placaVehiculoAsignado_C";
    public static String CONDUCTOR_ESTADO_CIRCULO_SERVICIO = "estadoCirculoServicio_C";
    public static String CONDUCTOR_FOTO = "foto_C";
    public static String CONDUCTOR_ID_DOCUMENTO_ADICIONALES =  "idDocumentosAdicionales_C";
    public static String CONDUCTOR_EMPRESA = "idEmpresa_C";
    public static String CONDUCTOR_ESTADO = "estado_C";
    public static String CONDUCTOR_TELEFONO = "telefono_C";
    public static String CONDUCTOR_CORREO = "correo_C";
    public static String CONDUCTOR_ID_DISPOSITIVO = "idDispositivoAndroid_C";
    public static String CONDUCTOR_BAND_LOGIN = "bandLoginAndroid_C";
    public static String CONDUCTOR_ID_DESPACHO_ACTUAL = "bandDespachoActual_C";
    public static String CONDUCTOR_PLACA_TRAILER = "placaTrailer_C";
    public static String CONDUCTOR_ID_SYRUS = "idSyrus_C";

    /**
     * Writes "0" to all 23 driver keys. Afterwards getConductor returns a driver with id 0,
     * idBaseDatos 0, and text fields such as nombre and correo equal to "0" rather than empty. A
     * cleared driver can therefore be recognised by its zero ids rather than by null.
     */
    public void limpiarConductorActual(){
        editar("0", CONDUCTOR_ID);
        editar("0", CONDUCTOR_ID_BASE_DATOS);
        editar("0", CONDUCTOR_NOMBRE);
        editar("0", CONDUCTOR_APELLIDO);
        editar("0", CONDUCTOR_CEDULA);
        editar("0", CONDUCTOR_TIPO_DOC);
        editar("0", CONDUCTOR_CODIGO_CONDUCTOR);
        editar("0", CONDUCTOR_CODIGO_INGRESO);
        editar("0", CONDUCTOR_PASSWORD);
        editar("0", CONDUCTOR_TOKEN);
        editar("0", CONDUCTOR_VEHICULO_ASIGNADO);
        editar("0", CONDUCTOR_ESTADO_CIRCULO_SERVICIO);
        editar("0", CONDUCTOR_FOTO);
        editar("0", CONDUCTOR_ID_DOCUMENTO_ADICIONALES);
        editar("0", CONDUCTOR_EMPRESA);
        editar("0", CONDUCTOR_ESTADO);
        editar("0", CONDUCTOR_TELEFONO);
        editar("0", CONDUCTOR_CORREO);
        editar("0", CONDUCTOR_ID_DISPOSITIVO);
        editar("0", CONDUCTOR_BAND_LOGIN);
        editar("0", CONDUCTOR_ID_DESPACHO_ACTUAL);
        editar("0", CONDUCTOR_PLACA_TRAILER);
        editar("0", CONDUCTOR_ID_SYRUS);
    }

    /**
     * One commit per field, 23 writes in all. A null String field, such as a missing photo,
     * removes its key, and getConductor then passes null for that position.
     */
    public void setConductorActual(ConductorBO conductorBO){
        editar( Integer.toString(conductorBO.getId()), CONDUCTOR_ID);
        editar( Long.toString(conductorBO.getIdBaseDatos()), CONDUCTOR_ID_BASE_DATOS);
        editar( conductorBO.getNombre(), CONDUCTOR_NOMBRE);
        editar( conductorBO.getApellido(),CONDUCTOR_APELLIDO);
        editar( conductorBO.getCedula(), CONDUCTOR_CEDULA);
        editar( Integer.toString(conductorBO.getTipoDocumento()), CONDUCTOR_TIPO_DOC);
        editar( conductorBO.getCodigoConductor(), CONDUCTOR_CODIGO_CONDUCTOR);
        editar( conductorBO.getCodigoIngreso(), CONDUCTOR_CODIGO_INGRESO);
        editar( conductorBO.getPassword(), CONDUCTOR_PASSWORD);
        editar( conductorBO.getTokenNotificacion(), CONDUCTOR_TOKEN);
        editar( conductorBO.getPlacaVehiculoAsignado(), CONDUCTOR_VEHICULO_ASIGNADO);
        editar( Integer.toString(conductorBO.getEstadoCirculoServicio()), CONDUCTOR_ESTADO_CIRCULO_SERVICIO);
        editar( conductorBO.getFoto(), CONDUCTOR_FOTO);
        editar( Long.toString ( conductorBO.getIdDocumentosAdicionales()), CONDUCTOR_ID_DOCUMENTO_ADICIONALES);
        editar( Integer.toString(conductorBO.getIdEmpresa()), CONDUCTOR_EMPRESA);
        editar( Integer.toString(conductorBO.getEstado()), CONDUCTOR_ESTADO);
        editar( conductorBO.getTelefono(), CONDUCTOR_TELEFONO);
        editar(conductorBO.getCorreo(), CONDUCTOR_CORREO);
        editar(conductorBO.getIdDispositivoAndroid(), CONDUCTOR_ID_DISPOSITIVO);
        editar(Integer.toString(conductorBO.getBandLoginAndroid()), CONDUCTOR_BAND_LOGIN);
        editar(Long.toString(conductorBO.getIdDespachoActual()), CONDUCTOR_ID_DESPACHO_ACTUAL);
        editar(conductorBO.getPlacaTrailer() , CONDUCTOR_PLACA_TRAILER);
        // The vehicle-device id is an int written with Integer.toString and parsed back with
        // Integer.parseInt.
        editar(Integer.toString(conductorBO.getIdVehiculoSyrus()) , CONDUCTOR_ID_SYRUS);
    }
    /**
     * Parses ten numeric keys with no fallback, so it throws NumberFormatException unless
     * setConductorActual or limpiarConductorActual has run. The other 13 arguments are raw Strings
     * and may be null. Each call builds a fresh ConductorBO, and the argument order must match its
     * constructor.
     */
    public ConductorBO getConductor(){
        ConductorBO conductorBO = new ConductorBO(
                Integer.parseInt(consultar(CONDUCTOR_ID)),
                Long.parseLong(consultar(CONDUCTOR_ID_BASE_DATOS)),
                consultar(CONDUCTOR_NOMBRE),
                consultar(CONDUCTOR_APELLIDO),
                consultar(CONDUCTOR_CEDULA),
                Integer.parseInt(consultar(CONDUCTOR_TIPO_DOC)),
                consultar(CONDUCTOR_CODIGO_CONDUCTOR),
                consultar(CONDUCTOR_CODIGO_INGRESO),
                consultar(CONDUCTOR_PASSWORD),
                consultar(CONDUCTOR_TOKEN),
                consultar(CONDUCTOR_VEHICULO_ASIGNADO),
                Integer.parseInt(consultar(CONDUCTOR_ESTADO_CIRCULO_SERVICIO)),
                consultar(CONDUCTOR_FOTO),
                Long.parseLong ( consultar(CONDUCTOR_ID_DOCUMENTO_ADICIONALES)),
                Integer.parseInt(consultar(CONDUCTOR_EMPRESA)),
                Integer.parseInt(consultar(CONDUCTOR_ESTADO)),
                consultar(CONDUCTOR_TELEFONO),
                consultar( CONDUCTOR_CORREO),
                consultar(CONDUCTOR_ID_DISPOSITIVO),
                Integer.parseInt( consultar(CONDUCTOR_BAND_LOGIN)),
                Long.parseLong( consultar(CONDUCTOR_ID_DESPACHO_ACTUAL)),
                consultar(CONDUCTOR_PLACA_TRAILER),
                Integer.parseInt (consultar(CONDUCTOR_ID_SYRUS))
        );
        // Returned object is a snapshot; edits to it are not persisted unless it is passed to
        // setConductorActual.
        return conductorBO;
    }


    //Preferencias de Despacho Actual
    static public String DESPACHO_ID_BD = "id_BD_D";
    static public String DESPACHO_ID = "id_D";
    static public String DESPACHO_ID_CONDUCTOR = "idConductor_D";
    static public String DESPACHO_PLACA = "placa_D";
    static public String DESPACHO_MANIFIESTO = "manifiesto_D";
    static public String DESPACHO_ID_CIRCULO_SERVICIO = "idCirculoServicio_D";
    static public String DESPACHO_ID_RUTA = "idRuta_D";
    static public String DESPACHO_ID_DETALLE_RUTA = "idDetalleRuta_D";
    static public String DESPACHO_ESTADO_ACTUAL = "estadoActual_D";
    static public String DESPACHO_IMAGEN_MANIFIESTA = "imagenManifiesto_D";
    static public String DESPACHO_IMAGEN_FIN_VIAJE = "imagenFinViaje_D";
    static public String DESPACHO_ID_CALIFICACION = "idCalificacion_D";
    static public String DESPACHO_ESTADO  = "estado_D";
    static public String DESPACHO_FECHA_ASIGNACION = "fechaAsignacion_D";
    static public String DESPACHO_ID_EMPRESA = "idEmpresa_D";
    static public String DESPACHO_CODIGO_AUTORIZACION = "codigoAutorizacion_D";
    static public String DESPACHO_BAND_ENVIO_RNDC = "bandEnvioRndc_D";
    static public String DESPACHO_FECHA_EXPEDICION = "fechaExpedicion_D";

    /**
     * Resets 21 keys: the three stand-alone DESPACHO_ACTUAL, MANIFIESTO_ACTUAL and CIRCULO_ACTUAL
     * entries and the 18 dispatch fields. After it, getDespachoActual returns "0" and
     * getDespachoBO returns zeros and "0" texts.
     */
    public void limpiarDespachoBO(){
        editar("0", DESPACHO_ACTUAL);
        editar("0", MANIFIESTO_ACTUAL);
        editar("0", CIRCULO_ACTUAL);
        editar("0", DESPACHO_ID_BD);
        editar("0", DESPACHO_ID);
        editar("0", DESPACHO_ID_CONDUCTOR);
        editar("0", DESPACHO_PLACA);
        editar("0", DESPACHO_MANIFIESTO);
        editar("0", DESPACHO_ID_CIRCULO_SERVICIO);
        editar("0", DESPACHO_ID_RUTA);
        editar("0", DESPACHO_ID_DETALLE_RUTA);
        editar("0", DESPACHO_ESTADO_ACTUAL);
        editar("0", DESPACHO_IMAGEN_MANIFIESTA);
        editar("0", DESPACHO_IMAGEN_FIN_VIAJE);
        editar("0", DESPACHO_ID_CALIFICACION);
        editar("0", DESPACHO_ESTADO);
        editar("0", DESPACHO_FECHA_ASIGNACION);
        editar("0", DESPACHO_ID_EMPRESA);
        editar("0", DESPACHO_CODIGO_AUTORIZACION);
        editar("0", DESPACHO_BAND_ENVIO_RNDC);
        editar("0", DESPACHO_FECHA_EXPEDICION);
    }



    /**
     * Writes only the 18 per-field keys. It leaves DESPACHO_ACTUAL, MANIFIESTO_ACTUAL and
     * CIRCULO_ACTUAL alone, so those keep whatever their own setters last stored even though
     * limpiarDespachoBO clears them along with this group.
     */
    public void setDespachoBO( DespachoBO despachoBO){
        // The int getId goes to DESPACHO_ID_BD and the long getIdWeb to DESPACHO_ID; getDespachoBO
        // reads them back in that same pairing.
        editar( Integer.toString(despachoBO.getId()), DESPACHO_ID_BD);
        editar( Long.toString(despachoBO.getIdWeb()), DESPACHO_ID);
        editar( Long.toString(despachoBO.getIdConductor()), DESPACHO_ID_CONDUCTOR);
        editar( despachoBO.getPlaca(), DESPACHO_PLACA);
        editar( despachoBO.getManifiesto(), DESPACHO_MANIFIESTO);
        editar( Integer.toString(despachoBO.getIdCirculoServicio()), DESPACHO_ID_CIRCULO_SERVICIO);
        editar(  Long.toString(despachoBO.getIdRuta()), DESPACHO_ID_RUTA);
        editar(  Long.toString(despachoBO.getIdDetalleRuta()), DESPACHO_ID_DETALLE_RUTA);
        editar( Integer.toString(despachoBO.getEstadoActual()) , DESPACHO_ESTADO_ACTUAL);
        editar(despachoBO.getImagenManifiesto() , DESPACHO_IMAGEN_MANIFIESTA);
        editar(despachoBO.getImagenFinViaje(), DESPACHO_IMAGEN_FIN_VIAJE);
        editar( Long.toString(despachoBO.getIdCalificacion()) , DESPACHO_ID_CALIFICACION);
        editar( Integer.toString(despachoBO.getEstado()), DESPACHO_ESTADO);
        editar(despachoBO.getFechaAsignacion() , DESPACHO_FECHA_ASIGNACION);
        editar(  Long.toString( despachoBO.getIdEmpresa()) , DESPACHO_ID_EMPRESA);
        editar(  Long.toString( despachoBO.getCodigoAutorizacion()) , DESPACHO_CODIGO_AUTORIZACION);
        editar( Integer.toString( despachoBO.getBandEnvioRndc()) , DESPACHO_BAND_ENVIO_RNDC);
        // Stored as long text and read back with Long.parseLong, so the full long range
        // round-trips.
        editar( Long.toString(despachoBO.getFechaExpedicion()), DESPACHO_FECHA_EXPEDICION);
    }



    /**
     * Parses 13 numeric keys with no fallback, so it throws NumberFormatException unless the
     * dispatch was stored or cleared first. Arguments must follow the DespachoBO constructor's
     * positional order, which the inline notes track.
     */
    public DespachoBO getDespachoBO(){
        DespachoBO despachoBO = new DespachoBO(
                Integer.parseInt( consultar(DESPACHO_ID_BD)),//id (nº interno)
                Long.parseLong( consultar( DESPACHO_ID ) ), //idWeb
                Long.parseLong( consultar(DESPACHO_ID_CONDUCTOR)),//idConductor Web
                consultar(DESPACHO_PLACA),//placa
                consultar(DESPACHO_MANIFIESTO),//manifiesto
                Integer.parseInt(consultar (DESPACHO_ID_CIRCULO_SERVICIO)) ,//idCirculoServicio Web
                Long.parseLong( consultar(DESPACHO_ID_RUTA)), //idRuta
                Long.parseLong( consultar(DESPACHO_ID_DETALLE_RUTA)), //idDetalleRuta
                Integer.parseInt(consultar(DESPACHO_ESTADO_ACTUAL)),  //estadoActual
                consultar( DESPACHO_IMAGEN_MANIFIESTA), //imagenManifiesto
                consultar(DESPACHO_IMAGEN_FIN_VIAJE), //imagenFinViaje
                Long.parseLong (consultar(DESPACHO_ID_CALIFICACION)), //idCalificacionWeb
                Integer.parseInt(consultar(DESPACHO_ESTADO)), //estado
                consultar( DESPACHO_FECHA_ASIGNACION), //fechaAsignacion
                Long.parseLong( consultar(DESPACHO_ID_EMPRESA))  , //idEmpresa
                Long.parseLong( consultar(DESPACHO_CODIGO_AUTORIZACION))  , //codigoAutorizacion
                Integer.parseInt(consultar(DESPACHO_BAND_ENVIO_RNDC))  , //bandEnvioRndc
                Long.parseLong( consultar(DESPACHO_FECHA_EXPEDICION)) //fechaExpedicion
        );
        // Each call builds a new DespachoBO; changes to it only persist through setDespachoBO.
        return despachoBO;
    }


    // Preferencias de Syrus BLE
    static public String SYRUS_BLE_NOMBRE = "SYRUS_BLE_NOMBRE";
    /**
     * BLE device-record keys. They are separate from ADDREES_BLE and MAC_BLE_SYRUS, which have
     * their own setters, so updating one address does not update the others.
     */
    static public String SYRUS_BLE_DIRECCION = "SYRUS_BLE_DIRECCION";
    static public String SYRUS_BLE_SELECCION = "SYRUS_BLE_SELECCION";

    /**
     * Afterwards getSyrusBLE returns a device named "0" at address "0" with selection 0.
     */
    public void limpiarSyrusBLE(){
        editar("0", SYRUS_BLE_NOMBRE);
        editar("0", SYRUS_BLE_DIRECCION);
        editar("0", SYRUS_BLE_SELECCION);
    }
    /**
     * Name and address are stored as given, and a null removes the key. The selection is an int
     * converted with Integer.toString.
     */
    public void setSyrusBLE(SyrusBLE syrusBLE){
        editar(syrusBLE.getNombre(), SYRUS_BLE_NOMBRE);
        editar(syrusBLE.getDireccion() , SYRUS_BLE_DIRECCION);
        editar(Integer.toString(syrusBLE.getSeleccion()), SYRUS_BLE_SELECCION);
    }

    /**
     * Only the selection is parsed, so this throws NumberFormatException only when
     * SYRUS_BLE_SELECCION is absent or non-numeric; name and address may come back null.
     */
    public SyrusBLE getSyrusBLE(){
        SyrusBLE syrusBLE = new SyrusBLE(
                consultar(SYRUS_BLE_NOMBRE),
                consultar(SYRUS_BLE_DIRECCION),
                Integer.parseInt(consultar(SYRUS_BLE_SELECCION))
        );
        return syrusBLE;
    }

    // Preferencias comando QPV
    static public String QPV_TIEMPO_DIA = "QPV_TIEMPO_DIA";
    /**
     * QPV keys: latitude and longitude hold number text, and the other five hold raw Strings.
     */
    static public String QPV_TIEMPO_LATITUD = "QPV_TIEMPO_LATITUD";
    static public String QPV_TIEMPO_LONGITUD = "QPV_TIEMPO_LONGITUD";
    static public String QPV_TIEMPO_VELOCIDAD = "QPV_TIEMPO_VELOCIDAD";
    static public String QPV_TIEMPO_HEADING = "QPV_TIEMPO_HEADING";
    static public String QPV_TIEMPO_FIX_MODE = "QPV_TIEMPO_FIX_MODE";
    static public String QPV_TIEMPO_AGE_DATA = "QPV_TIEMPO_AGE_DATA";

    /**
     * Writes "0" to all seven keys. getComandoQPV then returns 0.0 for both coordinates and the
     * text "0" for the five String fields.
     */
    public void limpiarComandoQPV(){

        editar("0",QPV_TIEMPO_DIA);
        editar("0",QPV_TIEMPO_LATITUD);
        editar("0",QPV_TIEMPO_LONGITUD);
        editar("0",QPV_TIEMPO_VELOCIDAD);
        editar("0",QPV_TIEMPO_HEADING);
        editar("0",QPV_TIEMPO_FIX_MODE);
        editar("0",QPV_TIEMPO_AGE_DATA);
    }

    /**
     * Only latitude and longitude are numbers converted through Double.toString. Speed, heading,
     * fix mode and age data already arrive as Strings and are stored unchanged.
     */
    public void setComandoQPV(ComandoQPV comandoQPV){
        editar( comandoQPV.getTiempoDia() , QPV_TIEMPO_DIA);
        editar( Double.toString(comandoQPV.getLatitud())  , QPV_TIEMPO_LATITUD);
        editar( Double.toString(comandoQPV.getLongitud()), QPV_TIEMPO_LONGITUD);
        editar( comandoQPV.getVelocidad(), QPV_TIEMPO_VELOCIDAD);
        editar( comandoQPV.getHeading(), QPV_TIEMPO_HEADING);
        editar( comandoQPV.getFixMode(), QPV_TIEMPO_FIX_MODE);
        editar(comandoQPV.getAgeData(), QPV_TIEMPO_AGE_DATA);
    }

    /**
     * Parses only the two coordinates. Before any set or clear, Double.parseDouble(null) throws
     * NullPointerException rather than NumberFormatException. The five other fields come back as
     * stored, or null.
     */
    public ComandoQPV getComandoQPV(){
        ComandoQPV comandoQPV = new ComandoQPV(
                consultar(QPV_TIEMPO_DIA),
                Double.parseDouble( consultar( QPV_TIEMPO_LATITUD)),
                Double.parseDouble( consultar(QPV_TIEMPO_LONGITUD)),
                consultar(QPV_TIEMPO_VELOCIDAD),
                consultar(QPV_TIEMPO_HEADING),
                consultar(QPV_TIEMPO_FIX_MODE),
                consultar(QPV_TIEMPO_AGE_DATA));
        return comandoQPV;
    }

    /**
     * The macro strings below are raw text with no defaults; each getter returns null until its
     * setter has run.
     */
    public void setMacroAsignado(String macroAsignado){
        editar( macroAsignado, MACRO_ASIGNADO);
    }
    public String getMacroAsignado(){

        return consultar(MACRO_ASIGNADO);
    }
    public void setMacroPreinspeccion(String macroPreinspeccion){
        editar( macroPreinspeccion, MACRO_PREINSPECCION);
    }
    public String getMacroPreinspeccion(){

        return consultar(MACRO_PREINSPECCION);
    }

    public void setMacroLibre(String macroLibre){
        editar( macroLibre, MACRO_LIBRE);
    }
    public String getMacroLibre(){

        return consultar(MACRO_LIBRE);
    }

    /**
     * Coordinates are kept as text exactly as given, with no parsing. A value like "4,6" with a
     * comma is stored as-is, and only fails later if a caller parses it.
     */
    public void setLatitudLocalizacion(String latitud){

        editar( latitud, LATITUD_LOCALIZACION);
    }

    /**
     * Returns null when no location was saved; callers that parse it must handle that case
     * themselves.
     */
    public String getLatitudLocalizacion(){
        return consultar(LATITUD_LOCALIZACION);
    }

    public void setLongitudLocalizacion(String longitud){
        editar( longitud, LONGITUD_LOCALIZACION);
    }
    public String getLongitudLocalizacion(){

        return consultar(LONGITUD_LOCALIZACION);
    }

    /**
     * Notification title and text as caller-provided Strings; the GPS-specific variants further
     * down use separate keys and do not fall back to these.
     */
    public void setServicioNotificacionTitulo(String titulo){
        editar( titulo, SERVICIO_NOTIFICACION_TITULO);
    }
    public String getServicioNotificacionTitulo(){

        return consultar(SERVICIO_NOTIFICACION_TITULO);
    }
    public void setServicioNotificacionTexto(String texto){
        editar( texto, SERVICIO_NOTIFICACION_TEXTO);
    }
    public String getServicioNotificacionTexto(){

        return consultar(SERVICIO_NOTIFICACION_TEXTO);
    }
    /**
     * GPS state as text; separate from BAND_GPS_ANDROID, which is stored as an int through
     * setBandGpsAndroid.
     */
    public void setServicioEstadoGps(String estado){
        editar( estado, SERVICIO_ESTADO_GPS);
    }
    public String getServicioEstadoGps(){

        return consultar(SERVICIO_ESTADO_GPS);
    }

    /**
     * Two version strings live under different keys; nothing here compares them, that is left to
     * callers.
     */
    public void setVersionApp(String versionApp){
        editar( versionApp, VERSION_APP);
    }
    public String getVersionApp(){

        return consultar(VERSION_APP);
    }

    public void setVersionAppFirebase(String versionAppFirebase){
        editar( versionAppFirebase, VERSION_APP_FIREBASE);
    }
    public String getVersionAppFirebase(){

        return consultar(VERSION_APP_FIREBASE);
    }

    /**
     * Double.toString writes the speed as text, e.g. 80 becomes "80.0".
     */
    public void setVelocidadFirebase(double velocidad){
        editar( Double.toString(velocidad), VELOCIDAD_FIREBASE);
    }
    /**
     * Catches every exception: a missing key makes Double.parseDouble(null) throw
     * NullPointerException, and unparsable text throws NumberFormatException. Both cases return
     * 0.0, which cannot be told apart from a real stored 0.
     */
    public double getVelocidadFirebase(){
        try {
            return Double.parseDouble( consultar(VELOCIDAD_FIREBASE) );
        }catch (Exception e){
            return 0.0;
        }
    }

    /**
     * Same text encoding as the speed above; e.g. 62.5 is stored as "62.5".
     */
    public void setVelocidadActual(double velocidad){
        editar( Double.toString(velocidad), VELOCIDAD_ACTUAL);
    }
    /**
     * Returns 0.0 when nothing was stored, the same as for a vehicle at rest, so absence and zero
     * speed look alike.
     */
    public double getVelocidadActual(){
        try {
            return Double.parseDouble( consultar(VELOCIDAD_ACTUAL) );
        }catch (Exception e){
            return 0.0;
        }
    }

    /**
     * Speed-excess flag stored as int text; e.g. 1 is written as "1".
     */
    public void setBandExcesoVelocidad(int band){
        editar( Integer.toString(band), BAND_EXCESO_VELOCIDAD);
    }
    /**
     * Missing or non-numeric values return 0, so an unset flag reads as lowered.
     */
    public int getBandExcesoVelocidad(){
        try {
            return Integer.parseInt( consultar(BAND_EXCESO_VELOCIDAD) );
        }catch (Exception e){
            return 0;
        }
    }




    //Notificaciones del servicio segun el estado del GPS
    public void setServicioNotificacionTextoGpsActivo(String texto){
        editar( texto, SERVICIO_NOTIFICACION_TEXTO_GPS_ACTIVO);
    }
    public String getServicioNotificacionTextoGpsActivo(){

        return consultar(SERVICIO_NOTIFICACION_TEXTO_GPS_ACTIVO);
    }

    public void setServicioNotificacionTextoGpsInactivo(String texto){
        editar( texto, SERVICIO_NOTIFICACION_TEXTO_GPS_INACTIVO);
    }
    public String getServicioNotificacionTextoGpsInactivo(){

        return consultar(SERVICIO_NOTIFICACION_TEXTO_GPS_INACTIVO);
    }

    public void setServicioNotificacionTituloGpsActivo(String texto){
        editar( texto, SERVICIO_NOTIFICACION_TITULO_GPS_ACTIVO);
    }
    public String getServicioNotificacionTituloGpsActivo(){

        return consultar(SERVICIO_NOTIFICACION_TITULO_GPS_ACTIVO);
    }

    public void setServicioNotificacionTituloGpsInactivo(String texto){
        editar( texto, SERVICIO_NOTIFICACION_TITULO_GPS_INACTIVO);
    }
    public String getServicioNotificacionTituloGpsInactivo(){

        return consultar(SERVICIO_NOTIFICACION_TITULO_GPS_INACTIVO);
    }

    /**
     * Period kept as the caller's String with no parsing here, so a non-numeric value only causes
     * trouble where a caller converts it.
     */
    public void setRemotePeriodoServicio( String segundos ){
        editar( segundos, REMOTE_PERIODO_SERVICIO);
    }
    public String getRemotePeriodoServicio(){

        return consultar(REMOTE_PERIODO_SERVICIO);
    }

    /**
     * Last-send time kept as free text; the many long-valued timestamp keys further down use
     * Long.parseLong, but this one does not.
     */
    public void setServicioUltimoEnvio( String tiempo ){
        editar( tiempo, SERVICIO_ULTIMO_ENVIO);
    }
    public String getServicioUltimoEnvio(){

        return consultar(SERVICIO_ULTIMO_ENVIO);
    }

    /**
     * Authentication state stored as raw text with a null result when never set.
     */
    public void setAutentificacionSyrus( String autentificacion ){
        editar( autentificacion, AUTENTIFICACION_SYRUS);
    }
    public String getAutentificacionSyrus(){

        return consultar(AUTENTIFICACION_SYRUS);
    }

    /**
     * Despite the parameter name, this is a raw String; no date or count parsing takes place here.
     */
    public void setIntentosAutentificacionSyrus( String datetime ){
        editar( datetime, INTENTOS_AUTENTIFICACION_SYRUS);
    }
    public String getIntentosAutentificacionSyrus(){

        return consultar(INTENTOS_AUTENTIFICACION_SYRUS);
    }

    /**
     * Cancellation flag kept as text, not as an int or boolean, so comparisons must use the exact
     * string that was stored.
     */
    public void setBanderaDespachoCancelada( String cancelada ){
        editar( cancelada, BANDERA_DESPACHO_CANCELADA);
    }
    public String getBanderaDespachoCancelada(){

        return consultar(BANDERA_DESPACHO_CANCELADA);
    }

    //Modulo de Instalacion del dispositivo BLE

    public void subirBanderaInstalacionBle(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_INSTALACION_BLE, true);
        editor.commit();
    }
    /**
     * Stores false explicitly rather than removing the key; either way isBanderaInstalacionBle
     * returns false.
     */
    public void bajarBanderaInstalacionBle(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_INSTALACION_BLE, false);
        editor.commit();
    }
    /**
     * Returns false both when the flag was lowered and when it was never set. Although the return
     * type is the boxed Boolean, this never returns null.
     */
    public Boolean isBanderaInstalacionBle(){
        if(sharedPreferences.contains(BANDERA_INSTALACION_BLE)) {
            return sharedPreferences.getBoolean(BANDERA_INSTALACION_BLE, false);
        }
        return false;
    }
    /**
     * The address goes under the key "addressBle" through editar, independently of the boolean
     * flags around it.
     */
    public void setAddressBle(String bleAddress){
        editar( bleAddress, ADDREES_BLE);
    }
    public String getAddressBle(){
        return consultar(ADDREES_BLE);
    }

    //Modulo de conexion del dispositivo BLE
    public void subirBanderaConexionBle(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_CONEXION_BLE, true);
        editor.commit();
    }
    public void bajarBanderaConexionBle(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_CONEXION_BLE, false);
        editor.commit();
    }
    /**
     * Like the installation check, an absent key and a lowered flag both read as false.
     */
    public Boolean isBanderaConexionBle(){
        if(sharedPreferences.contains(BANDERA_CONEXION_BLE)) {
            return sharedPreferences.getBoolean(BANDERA_CONEXION_BLE, false);
        }
        return false;
    }

    //Modulo de configuracion del dispositivo BLE
    public void subirBanderaClicConfiguradoBle(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_CLIC_BLE, true);
        editor.commit();
    }
    public void bajarBanderaClicConfiguradoBle(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_CLIC_BLE, false);
        editor.commit();
    }
    /**
     * Returns false until subirBanderaClicConfiguradoBle has run at least once.
     */
    public Boolean isBanderaClicConfiguradoBle(){
        if(sharedPreferences.contains(BANDERA_CLIC_BLE)) {
            return sharedPreferences.getBoolean(BANDERA_CLIC_BLE, false);
        }
        return false;
    }

    /**
     * Sound setting as text; the getter returns null when none was chosen.
     */
    public void setSonidoCargas(String sonido){
        editar( sonido, SONIDO_CARGAS);
    }
    public String getSonidoCargas(){

        return consultar(SONIDO_CARGAS);
    }

    /**
     * Concatenating with "" writes the decimal text, e.g. 1234567890123 becomes "1234567890123".
     * getIdTramaApi reads it back with Long.parseLong, so the full long range round-trips.
     */
    public void setIdTramaApi(long idExpedido){
        editar("" + idExpedido, ID_TRAMA_API);
    }
    /**
     * A missing key returns 0, so 0 doubles as "no id yet".
     */
    public long getIdTramaApi(){
        try {
            return Long.parseLong(consultar(ID_TRAMA_API));
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Inspection type as int text. Unrelated to INSPECCION_EMPRESA_TIPO_INSPECCION, which belongs
     * to the inspection record group.
     */
    public void setTipoInspeccion(int TipoInspeccion){
        editar("" + TipoInspeccion, TIPO_INSPECCION);
    }
    public int  getTipoInspeccion() {
        try {
            return Integer.parseInt(consultar(TIPO_INSPECCION));
        }catch (Exception e){
            return 0;
        }

    }

    /**
     * Stop count stored as int text; e.g. 5 becomes "5".
     */
    public void setNumeroParadas(int nuemroParadas){
        editar("" + nuemroParadas, NUMERO_PARADAS);
    }
    /**
     * Returns 0 when unset, which callers cannot tell apart from a route with zero stops.
     */
    public int  getNumeroParadas() {
        try {
            return Integer.parseInt(consultar(NUMERO_PARADAS));
        }catch (Exception e){
            return 0;
        }

    }


    //Orden Macro actual
    public void setOrdenMacro(int ordenMacro){
        editar(""+ordenMacro,ORDEN_MACRO);

    }
    /**
     * Missing or unparsable order returns 0.
     */
    public int getOrdenMacro(){
        try {
            return Integer.parseInt(consultar(ORDEN_MACRO));
        }catch (Exception e){
            return 0;
        }
    }

    //Dato del syrus
    public void setTipoSyrus(int tipoSyrus){
        editar(""+tipoSyrus,TIPO_SYRUS);
    }
    public int getTipoSyrus(){
        try {
            return Integer.parseInt(consultar(TIPO_SYRUS));
        }catch (Exception e){
            return 0;
        }
    }
    /**
     * IMEI kept as a String, so leading zeros survive, which an int or long encoding would drop.
     */
    public void setImeiSyrus(String imeiSyrus){
        editar(imeiSyrus,IMEI_SYRUS);
    }
    public String getImeiSyrus(){
        return consultar(IMEI_SYRUS);
    }

    /**
     * MAC address text, separate from ADDREES_BLE and SYRUS_BLE_DIRECCION.
     */
    public void setMacBleSyrus(String macBleSyrus){
        editar(macBleSyrus,MAC_BLE_SYRUS);
    }
    public String getMacBleSyrus(){
        return consultar(MAC_BLE_SYRUS);
    }


    //Estado de la conexion ble
    public void setEstadoConexionBle(String estado){
        editar(estado,ESTADO_CONEXION_BLE);
    }
    public String getEstadoConexionBle(){
        return consultar(ESTADO_CONEXION_BLE);
    }

    //Matriculo del vehiculo del conductor
    public void setPlacaSyrus(String placaSyrus){
        editar(placaSyrus,PLACA_SYRUS);
    }
    public String getPlacaSyrus(){
        return consultar(PLACA_SYRUS);
    }

    //ESTADO DE CONSULTA VEHICULO
    public void setEstadoConsultaVehiculo(int estadoConsultaVehiculo){
        editar(""+estadoConsultaVehiculo,ESTADO_CONSULTA_VEHICULO);
    }
    public int getEstadoConsultaVehiculo(){
        try {
            return Integer.parseInt(consultar(ESTADO_CONSULTA_VEHICULO));
        }catch (Exception e){
            return 0;
        }
    }
    //BANDERA CONSULTA VEHICULO
    public void setBandConsultaVehiculo(int bandera ){
        editar(""+bandera,BAND_CONSULTA_VEHICULO);
    }
    public int getBandConsultaVehiculo(){
        try {
            return Integer.parseInt(consultar(BAND_CONSULTA_VEHICULO));
        }catch (Exception e){
            return 0;
        }
    }

    //CONTADOR DE CONSULTAS DE VEHICULO
    public void setContadorConsultaVehiculo(int contador){
        // Counter stored as text. Incrementing means reading with the getter, adding one, then
        // writing back; the two calls are not atomic.
        editar(""+contador,CONTADOR_CONSULTA_VEHICULO);
    }
    /**
     * An unset counter reads as 0, so the first increment stores "1".
     */
    public int getContadorConsultaVehiculo(){
        try {
            return Integer.parseInt(consultar(CONTADOR_CONSULTA_VEHICULO));
        }catch (Exception e){
            return 0;
        }
    }

    //Estado de la consulta de comunicacion
    public void setEstadoConsultaComunicacion(int estadoConsultaComunicacion ){
        editar(""+estadoConsultaComunicacion,ESTADO_CONSULTA_COMUNICACION);
    }
    public int  getEstadoConsultaComunicacion(){
        try {
            return Integer.parseInt(consultar(ESTADO_CONSULTA_COMUNICACION));
        }catch (Exception e){
            return 0;
        }
    }

    //Estado de la consulta de periferico
    public void setEstadoConsultaPeriferico(int estadoConsultaPeriferico ){
        editar(""+estadoConsultaPeriferico,ESTADO_CONSULTA_PERIFERICO);
    }
    public int  getEstadoConsultaPeriferico(){
        try {
            return Integer.parseInt(consultar(ESTADO_CONSULTA_PERIFERICO));
        }catch (Exception e){
            return 0;
        }
    }


    //BANDERA CONSULTA COMUNICACION
    public void setBandConsultaComunicacion(int bandera ){
        editar(""+bandera,BAND_CONSULTA_COMUNICACION);
    }
    public int getBandConsultaComunicacion(){
        try {
            return Integer.parseInt(consultar(BAND_CONSULTA_COMUNICACION));
        }catch (Exception e){
            return 0;
        }
    }


    //BANDERA CONSULTA Perfiferico
    public void setBandConsultaPeriferico(int bandera ){
        editar(""+bandera,BAND_CONSULTA_PERFIFERICO);
    }
    public int getBandConsultaPeriferico(){
        try {
            return Integer.parseInt(consultar(BAND_CONSULTA_PERFIFERICO));
        }catch (Exception e){
            return 0;
        }
    }


    //PERIODO CONSULTA DE CARGAS
    public void setPeriodoConsultaCargas(int periodo){
        editar(""+periodo,PERIODO_CONSULTA_CARGAS_COLTANQUES);
    }
    public int getPeriodoConsultaCargas(){
        try {
            return Integer.parseInt(consultar(PERIODO_CONSULTA_CARGAS_COLTANQUES));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA ULTIMA CONSULTA DE CARGAS
    public void setFechaConsultaCargas(long fecha){
        editar(""+fecha,FECHA_CONSULTA_CARGAS_COLTANQUES);
    }
    public long getFechaConsultaCargas(){
        try {
            return Long.parseLong(consultar(FECHA_CONSULTA_CARGAS_COLTANQUES));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA NUEVAS CARGAS COLTANQUES
    public void setBandNuevasCargasColtanques(int band){
        editar(""+band,BAND_NUEVAS_CARGAS_COLTANQUES);
    }
    public int getBandNuevasCargasColtanques(){
        try {
            return Integer.parseInt(consultar(BAND_NUEVAS_CARGAS_COLTANQUES));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA ULTIMA MACRO ENVIADA
    public void setFechaUltimaMacroEnviada(long fecha){
        editar(""+fecha,FECHA_ULTIMA_MACRO_ENVIADA);
    }
    public long getFechaUltimaMacroEnviada(){
        try {
            return Long.parseLong(consultar(FECHA_ULTIMA_MACRO_ENVIADA));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA CONDUCTOR ACTIVO
    public void setBandConductorActivo(int bandera){
        editar(""+bandera,BAND_CONDUCTOR_ACTIVO);
    }
    public int getBandConductorActivo() {
        try {
            return Integer.parseInt(consultar(BAND_CONDUCTOR_ACTIVO));
        } catch (Exception e) {
            return 0;
        }
    }

    //PERIODO CONDUCTOR ACIVO
    public void setPeriodoConductorActivo(int minutos){
        editar(""+minutos,PERIODO_CONDUCTOR_ACTIVO);
    }
    public int getPeriodoConductorActivo() {
        try {
            return Integer.parseInt(consultar(PERIODO_CONDUCTOR_ACTIVO));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Despite the method name, this writes the URL_RUTA_CALIFICACION key; the getter returns null
     * until set.
     */
    public void setRutaCalificacion(String rutaCalificacion){
        editar(rutaCalificacion,URL_RUTA_CALIFICACION);
    }
    public String getRutaCalificacion(){
        return consultar(URL_RUTA_CALIFICACION);
    }

    /**
     * Web service URLs kept as raw text, each under its own key, with null returned when not
     * configured.
     */
    public void setUrlWebServiceLogiVIM(String url){
        editar(url,URL_WEB_SERVICE_LOGIVIM);
    }
    public String getUrlWebServiceLogiVIM(){
        return consultar(URL_WEB_SERVICE_LOGIVIM);
    }

    public void setUrlWebServiceColtanques(String url){
        editar(url,URL_WEB_SERVICE_COLTANQUES);
    }
    public String getUrlWebServiceColtanques(){
        return consultar(URL_WEB_SERVICE_COLTANQUES);
    }

    //BANDERA DESPACHO DE TERCERO COLTANQUES
    public void setBandDespachoTerceroColtanques(int band){
        editar(""+band,BAND_DESPACHO_TERCERO_COLTANQUES);
    }
    public int getBandDespachoTerceroColtanques() {
        try {
            return Integer.parseInt(consultar(BAND_DESPACHO_TERCERO_COLTANQUES));
        } catch (Exception e) {
            return 0;
        }
    }

    //CODIGO CIUDAD DE CARGAS DE COLTANQUES

    public void setCodigoCiudadCargasColtanques(long codigo){
        editar(""+codigo,CODIGO_CIUDAD_CARGAS_COLTANQUES);
    }
    public long getCodigoCiudadCargasColtanques() {
        try {
            return Long.parseLong(consultar(CODIGO_CIUDAD_CARGAS_COLTANQUES));
        } catch (Exception e) {
            return 0;
        }
    }

    //BANDERA INSTRUCCION CONTENEDORES
    public void setBandInstruccionContendores(int band){
        editar(""+band,BAND_INSTRUCCION_CONTENDORES);
    }
    public int getBandInstruccionContendores() {
        try {
            return Integer.parseInt(consultar(BAND_INSTRUCCION_CONTENDORES));
        } catch (Exception e) {
            return 0;
        }
    }

    //RUTA RECONOCIMIENTO DE GUIA
    public void setRutaReconocimientoGuia(String url){
        editar(url,RUTA_RECONOCIMIENTO_GUIA);
    }
    public String getReconocimientoGuia(){
        return consultar(RUTA_RECONOCIMIENTO_GUIA);
    }
    //BANDERA ENVIO DE GPS ANDROID DE MANIFIESTO
    public void setBandManifiestoGpsAndroid(int band){
        editar(""+band,BAND_MANIFIESTO_GPS_ANDROID);
    }
    public int getBandManifiestoGpsAndroid() {
        try {
            return Integer.parseInt(consultar(BAND_MANIFIESTO_GPS_ANDROID));
        } catch (Exception e) {
            return 0;
        }
    }

    //BANDERA EN GPS DEL ANDORID
    public void setBandGpsAndroid(int band){
        editar(""+band,BAND_GPS_ANDROID);
    }
    public int getBandGpsAndroid() {
        try {
            return Integer.parseInt(consultar(BAND_GPS_ANDROID));
        } catch (Exception e) {
            return 0;
        }
    }


    //PERIODO DE TIEMPO PARA ENVIAR GPS DE MANIFIESTO
    public void setPeriodoGpsAndroid(int periodo){
        editar(""+periodo,PERIODO_GPS_ANDROID);
    }
    public int getPeriodoGpsAndroid(){
        try {
            return Integer.parseInt(consultar(PERIODO_GPS_ANDROID));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA ULTIMO ENVIO DE GPS DE MANIFESTO ANDROID
    public void setUltimoEnvioGpsAndroid(long ultimoEnvio){
        editar(""+ultimoEnvio,ULTIMO_ENVIO_GPS_ANDROID);
    }
    public long getUltimoEnvioGpsAndroid(){
        try {
            return Long.parseLong(consultar(ULTIMO_ENVIO_GPS_ANDROID));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA DE ULTIMA DETENCION ANDROID
    public void setUltimaDetencion(long ultimaDetencion){
        editar(""+ultimaDetencion,ULTIMA_DETENCION);
    }
    public long getUltimaDetencion(){
        try {
            return Long.parseLong(consultar(ULTIMA_DETENCION));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA DE ULTIMO MOVIMIENTO ANDROID
    public void setUltimoMovimiento(long ultimoMovimiento){
        editar(""+ultimoMovimiento,ULTIMO_MOVIMIENTO);
    }
    public long getUltimoMovimiento(){
        try {
            return Long.parseLong(consultar(ULTIMO_MOVIMIENTO));
        }catch (Exception e){
            return 0;
        }
    }

    //ID DE LA JORNADA Y HORAS DE SERVICIO ACTUAL
    public void setIdJornadaHs(long idJornada){
        editar(""+idJornada,ID_JORNADA_HS);
    }
    public long getIdJornadaHs(){
        try {
            return Long.parseLong(consultar(ID_JORNADA_HS));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA DE ULTIMA POSTULACION DE CARGAS
    public void setFechaUltimaPostulacion(long fecha){
        editar(""+fecha,FECHA_ULTIMA_POST);
    }
    public long getFechaUltimaPostulacion(){
        try {
            return Long.parseLong(consultar(FECHA_ULTIMA_POST));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA BLOQUEO CONSULTA CARGAS
    public void setBandBloqueoConsultaCargas(int bandera){
        editar(""+bandera,BAND_BLOQUEO_CONSULTA_CARGAS);
    }
    public int getBandBloqueoConsultaCargas(){
        try {
            return Integer.parseInt(consultar(BAND_BLOQUEO_CONSULTA_CARGAS));
        }catch (Exception e){
            return 0;
        }
    }

    //ESTADO DE LAS HORAS DE SERVICIO PARA PARA EL CONDUCTOR
    public void setEstadoHorasServicio(int estado){
        editar(""+estado,ESTADO_HORAS_SERVICIO);
    }
    public int getEstadoHorasServicio(){
        try {
            return Integer.parseInt(consultar(ESTADO_HORAS_SERVICIO));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA ALERTA DESCASO
    public void setBandAlertaDescanso(int bandera){
        editar(""+bandera,BAND_ALERTA_DESCANSO);
    }
    public int getBandAlertaDescaso(){
        try {
            return Integer.parseInt(consultar(BAND_ALERTA_DESCANSO));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA EN MOVIMIENTO
    public void setBandAlertaEnMovimiento(int bandera){
        editar(""+bandera,BAND_ALERTA_EN_MOVIMIENTO);
    }
    public int getBandAlertaEnMovimiento(){
        try {
            return Integer.parseInt(consultar(BAND_ALERTA_EN_MOVIMIENTO));
        }catch (Exception e){
            return 0;
        }
    }

    //ESTADO ACTUAL DE HORAS DE MANEJO
    public void setEstadoActualHoraManejo(String sEstadoAtual){
        editar(sEstadoAtual,ESTADO_ACTUAL_HORA_MANEJO);
    }
    public String getEstadoActualHoraManejo(){
        return consultar(ESTADO_ACTUAL_HORA_MANEJO);
    }

    //TOTAL DE HORAS DE MANEJO
    public void setTotalHoraManejo(String sTotal){
        editar(sTotal,TOTAL_HORA_MANEJO);
    }
    public String getTotalHoraManejo(){
        return consultar(TOTAL_HORA_MANEJO);
    }

    //ID DE LA MACRO FOTOGRAFICA SELECCIONADA
    public void setIdMacroFotografica(int macroFotografica){
        editar(""+macroFotografica,ID_MACRO_FOTOGRAFICA);
    }
    public int getIdMacroFotografica(){
        try{
            return Integer.parseInt(consultar(ID_MACRO_FOTOGRAFICA));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA MACRO FOTOGRAFICA OBLIGATORIA
    public void setBandMacroFotograficaObligatoria(int bandera){
        editar(""+bandera,BAND_MACRO_FOTOGRAFICA_OBLIGATORIA);
    }
    public int getBandMacroFotografiaObligatoria(){
        try{
            return Integer.parseInt(consultar(BAND_MACRO_FOTOGRAFICA_OBLIGATORIA));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA DE INSPECCION DEL VEHICULO
    public void setFechaInspeccionVehiculo(long fecha){
        editar(""+fecha,FECHA_INSPECCION_VEHICULO);
    }
    public long getFechaInspeccionVehiculo(){
        try {
            return Long.parseLong(consultar(FECHA_INSPECCION_VEHICULO));
        }catch (Exception e){
            return 0;
        }
    }

    //ID DE LA REMESA PARA CALIFICAR
    public void setIdRemesaCalificacion(long idRemesa){
        editar(""+idRemesa,ID_REMESA_CALIFICACION);
    }
    public long getIdRemesaCalificacion(){
        try {
            return Long.parseLong(consultar(ID_REMESA_CALIFICACION));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA DE AYUDA EN SECCION CALIFICACION
    public void setBandAyudaCalificacion(long status){
        editar(""+status,BAND_AYUDA_CALIFICACION);
    }
    public int getBandAyudaCalificacion(){
        try {
            return Integer.parseInt(consultar(BAND_AYUDA_CALIFICACION));
        }catch (Exception e){
            return 0;
        }
    }


    //ESTADO DEL PERMISO DE LOCALIZACION
    public void setEstadoPermisoLocalizacion(int permiso){
        editar(""+permiso,ESTADO_PERMISO_LOCALIZACION);
    }
    public int getEstadoPermisoLocalizion(){
        try {
            return Integer.parseInt(consultar(ESTADO_PERMISO_LOCALIZACION));
        }catch (Exception e){
            return 0;
        }
    }


    //JSON DE ASIGNACION
    public void setAsignacionJson(String json){
        editar(json,ASIGNACION_JSON);
    }
    public String getAsignacionJson(){
        return consultar(ASIGNACION_JSON);
    }

    //JSON DE ENTREGA
    public void setEntregaJson(String json){
        editar(json,ENTREGA_JSON);
    }
    public String getEntregaJson(){
        return consultar(ENTREGA_JSON);
    }

    //JSON DE RELACION DE MACRO
    public void setRelacionMacroJson(String json){
        editar(json,RELACION_MACRO_JSON);
    }
    public String getRelacionMacroJson(){
        return consultar(RELACION_MACRO_JSON);
    }

    //ORDEN DE ENTREGA
    public void setOrdenEntrega(int orden){
        editar(""+orden,ORDEN_ENTREGA);
    }
    public int getOrdenEntrega(){
        try {
            return Integer.parseInt(consultar(ORDEN_ENTREGA));
        }catch (Exception e){
            return 0;
        }
    }

    //LISTA DE ASIGNACIONES
    public void setListaAsignacionesJson(String array){
        editar(array,LISTA_ASIGNACIONES_JSON);
    }
    public String getListaAsignacionesJson(){
        return consultar(LISTA_ASIGNACIONES_JSON);
    }

    //Administrador de Errores JSON
    public void setAdministradorErroresJson(String administradorErroresJson){
        editar(administradorErroresJson, ADMINISTRADOR_ERRORES_JSON);
    }

    public String getAdministradorErroresJson(){
        return consultar(ADMINISTRADOR_ERRORES_JSON);
    }

    //JSON del conductor
    public void setJsonConductor(String jsonConductor){
        editar(jsonConductor, JSON_CONDUCTOR);
    }

    public String getJsonConductor(){
        return consultar(JSON_CONDUCTOR);
    }

    //BANDERA DE ULTIMA MILLA
    public void setBandUltimaMilla(int bandUltimaMilla){
        editar("" + bandUltimaMilla, BAND_ULTIMA_MILLA) ;
    }

    public int getUltimaMilla(){
        try{
            return  Integer.parseInt(consultar(BAND_ULTIMA_MILLA)) ;
        }catch (Exception e){
            return 0;
        }
    }

    //TIPO DE OPERACION VIM
    public void setTipoOperacionVim(int tipoOperacionVim){
        editar("" + tipoOperacionVim, TIPO_OPERACION_VIM) ;
    }

    public int getTipoOperacionVim(){
        try{
            return  Integer.parseInt(consultar(TIPO_OPERACION_VIM)) ;
        }catch (Exception e){
            return 0;
        }
    }

    //ESTADO ACTUAL ENTREGA
    public void setEstadoActualEntrega(int estadoActualEntrega){
        editar("" + estadoActualEntrega, ESTADO_ACTUAL_ENTREGA) ;
    }

    public int getEstadoActualEntrega(){
        try{
            return  Integer.parseInt(consultar(ESTADO_ACTUAL_ENTREGA)) ;
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA INICIO AUTOMATICO
    public void setBandInicioAutomatico(int bandInicioAutomatico){
        editar("" + bandInicioAutomatico, BAND_INICIO_AUTOMATICO) ;
    }

    public int getBandInicioAutomatico(){
        try{
            return  Integer.parseInt(consultar(BAND_INICIO_AUTOMATICO)) ;
        }catch (Exception e){
            return 0;
        }
    }

    //Administrador de Fotos JSON
    public void setAdministradorFotosJson(String administradorFotosJson){
        editar(administradorFotosJson, ADMINISTRADOR_FOTOS_JSON);
    }

    public String getAdministradorFotosJson(){
        return consultar(ADMINISTRADOR_FOTOS_JSON);
    }

    //BANDERA MACRO MULTIFUNCIONAL
    public void setBandcMacroMultifuncional(int bandMacroMultifuncional){
        editar("" + bandMacroMultifuncional, BAND_MACRO_MULTIFUNCIONAL) ;
    }

    public int getBandMAcroMultifuncional(){
        try{
            return  Integer.parseInt(consultar(BAND_MACRO_MULTIFUNCIONAL)) ;
        }catch (Exception e){
            return 0;
        }
    }

    //ID MACRO MULTIFUNCIONAL
    public void setIdMacroMultifuncional(int idMacroMultifuncional){
        editar("" + idMacroMultifuncional, ID_MACRO_MULTIFUNCIONAL) ;
    }

    public int getIdMacroMultifuncional(){
        try{
            return  Integer.parseInt(consultar(ID_MACRO_MULTIFUNCIONAL)) ;
        }catch (Exception e){
            return 0;
        }
    }

    //TITULO MACRO MULTIFUNCIONAL
    public void setTituloMacroMultifuncional(String tituloMacroMultifuncional){
        editar( tituloMacroMultifuncional, TITULO_MACRO_MULTIFUNCIONAL) ;
    }

    public String getTituloMacroMultifuncional(){
        return consultar(TITULO_MACRO_MULTIFUNCIONAL) ;
    }

    //ULTIMA EJECUCION DEL WORKER
    public void setUltimaEjecucionWorker(long mlsEjecucion){
        editar("" + mlsEjecucion, ULTIMA_EJECUCION_WORKER) ;
    }

    public long getUltimaEjecucionWorker(){
        try{
            return  Long.parseLong(consultar(ULTIMA_EJECUCION_WORKER)) ;
        }catch (Exception e){
            return 0;
        }
    }

    //ID GASTO PROCESO
    public void setIdGastoProceso(int idGastoProceso){
        editar("" + idGastoProceso, ID_GASTO_PROCESO) ;
    }
    public int getIdGastoProceso(){
        try {
            return Integer.parseInt(consultar(ID_GASTO_PROCESO));
        }catch (Exception e){
            return 0;
        }
    }

    //ID SOPORTE GASTO PROCESO
    public void setIdSoporteGastoProceso(int idSoporteGastoProceso){
        editar("" + idSoporteGastoProceso, ID_SOPORTE_GASTO_PROCESO) ;
    }
    public int getIdSoporteGastoProceso(){
        try {
            return Integer.parseInt(consultar(ID_SOPORTE_GASTO_PROCESO));
        }catch (Exception e){
            return 0;
        }
    }

    //TITULO DIALOGO ERROR
    public void setTituloDialogoError(String tituloDialogoError){
        editar( tituloDialogoError, TITULO_DIALOGO_ERROR) ;
    }

    public String getTituloDialogoError(){
        String res = consultar(TITULO_DIALOGO_ERROR);
        return (res==null)? "Error" : res;
    }

    //MENSAJE DIALODO ERROR
    public void setMensajeDialogoError(String mensajeDialogoError){
        editar( mensajeDialogoError, MENSAJE_DIALOGO_ERROR) ;
    }

    /**
     * When no message was saved, the getter falls back to a fixed Spanish "please try again" text.
     * A stored "" is still returned as "".
     */
    public String getMensajeDialogoError(){
        String res = consultar(MENSAJE_DIALOGO_ERROR);
        return (res==null)? "¡Lo sentimos! por favor intentelo nuevamente" : res;
    }

    //BANDERA REPORTE DE DESBLOQUEO PARA EL CONDUCTOR
    public void setBandReporteDesbloqueo(int bandReporteDesbloqueo){
        editar("" + bandReporteDesbloqueo, BAND_REPORTE_DESBLOQUEO) ;
    }
    public int getBandReporteDesbloqueo(){
        try {
            return Integer.parseInt(consultar(BAND_REPORTE_DESBLOQUEO));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA DE ENVIO DE SALI CARGAR
    public void setFechaEnvioSaliCargar(long fecha){
        editar( "" + fecha, FECHA_ENVIO_SALI_CARGAR) ;
    }
    public long getFechaEnvioSaliCargar(){
        try {
            return Long.parseLong(consultar(FECHA_ENVIO_SALI_CARGAR));
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Expense concept and third-party ids are long text, so values beyond the int range
     * round-trip.
     */
    public void setIdConceptoGasto(long idConceptoGasto){
        editar( "" + idConceptoGasto, ID_CONCEPTO_GASTO) ;
    }
    public long getIdConceptoGasto(){
        try {
            return Long.parseLong(consultar(ID_CONCEPTO_GASTO));
        }catch (Exception e){
            return 0;
        }
    }
    public void setIdTerceroGasto(long idTerceroGasto){
        editar( "" + idTerceroGasto, ID_TERCERO_GASTO) ;
    }
    public long getIdTerceroGasto(){
        try {
            return Long.parseLong(consultar(ID_TERCERO_GASTO));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA DE AVISO DE DESCARGUE
    public void setBandAvisoDescargue(int bandAvisoDescargue){
        editar("" + bandAvisoDescargue, BAND_AVISO_DESCARGUE) ;
    }
    public int getBandAvisoDescague(){
        try {
            return Integer.parseInt(consultar(BAND_AVISO_DESCARGUE));
        }catch (Exception e){
            return 0;
        }
    }

    //LATITUD DEL AVISO DE DESCARGUE
    public void setLatitudAvisoDescargue(String latitudAvisoDescargue){
        editar(latitudAvisoDescargue, LATITUD_AVISO_DESCARGUE) ;
    }
    public String getLatitudAvisoDescargue(){
        return consultar(LATITUD_AVISO_DESCARGUE);
    }

    //LONGITUD DEL AVISO DE DESCARGUE
    public void setLongitudAvisoDescargue(String longitudAvisoDescargue){
        editar(longitudAvisoDescargue, LONGITUD_AVISO_DESCARGUE) ;
    }
    public String getLongitudAvisoDescargue(){
        return consultar(LONGITUD_AVISO_DESCARGUE);
    }

    //PATH DE LA FOTO DEL CONDUCTOR
    public void setPathFotoConductor(String pathFotoConductor){
        editar(pathFotoConductor, PATH_FOTO_CONDUCTOR) ;
    }
    public String getPathFotoConductor(){
        return consultar(PATH_FOTO_CONDUCTOR);
    }

    //NIVEL DE RIESGO DEL CONDUCTOR
    public void setNivelRiesgoConductor(int nivelRiesgoConductor){
        editar(""+nivelRiesgoConductor, NIVEL_RIESGO_CONDUCTOR) ;
    }
    public int getNivelRiesgoConductor(){
        try {
            return Integer.parseInt(consultar(NIVEL_RIESGO_CONDUCTOR));
        }catch (Exception e){
            return 0;
        }
    }

    //CONDICION DE PAGO
    public void setCondicionPago(String condicionPago){
        editar(condicionPago, CONDICION_PAGO) ;
    }
    public String getCondicionPago(){
        String res = consultar(CONDICION_PAGO);
        return (res==null)? "" : res;
    }

    //STRING DEL OBJECT DESPACHO
    public void setStringObjectDespacho(String strObjectDespacho){
        editar(strObjectDespacho, STRING_OBJECT_DESPACHO) ;
    }
    public String getStringObjectDespacho(){
        String res = consultar(STRING_OBJECT_DESPACHO);
        return (res==null)? "" : res;
    }

    //STRING DEL OBJECT REMESA
    public void setStringObjectRemesa(String strObjectRemesa){
        editar(strObjectRemesa, STRING_OBJECT_REMESA) ;
    }
    public String getStringObjectRemesa(){
        String res = consultar(STRING_OBJECT_REMESA);
        return (res==null)? "" : res;
    }

    //TELEFONO CONTACTO DE RIESGO DE CONDUCTOR
    public void setTelefonoNivelRiesgo(String telefonoNivelRiesgo){
        editar(telefonoNivelRiesgo, TELEFONO_NIVEL_RIESGO) ;
    }
    public String getTelefonoNivelRiesgo(){
        return consultar(TELEFONO_NIVEL_RIESGO);
    }

    //CODE de la inspeccion
    public void setCodeInspeccion(String codeInspeccion){
        editar(codeInspeccion, CODE_INSPECCION) ;
    }

    public String getCodeInspeccion(){
        String res = consultar(CODE_INSPECCION);
        return (res==null)? "" : res;
    }

    public void setCodeInspeccionWorker(String codeInspeccionWorker){
        editar(codeInspeccionWorker, CODE_INSPECCION_WORKER) ;
    }

    public String getCodeInspeccionWorker(){
        String res = consultar(CODE_INSPECCION_WORKER);
        return (res==null)? "" : res;
    }

    //BANDERA SINCRONIZADAOR DE VIM
    public void setBandSincronizadorVim(int bandSincronizadorVim){
        editar(String.valueOf(bandSincronizadorVim), BAND_SINCRONIZADOR_VIM) ;
    }
    public int getBandSincronizadorVim(){
        try {
            return Integer.parseInt(consultar(BAND_SINCRONIZADOR_VIM));
        }catch (Exception e){
            return 0;
        }
    }

    //TIPO DE INSPECCION DE ADMINISTRADOR
    public void setTipoInspeccionAdmin(int tipoInspeccionAdmin){
        editar(String.valueOf(tipoInspeccionAdmin), TIPO_INSPECCION_ADMIN) ;
    }
    public int getTipoInspeccionAdmin(){
        try {
            return Integer.parseInt(consultar(TIPO_INSPECCION_ADMIN));
        }catch (Exception e){
            return 0;
        }
    }


    //PERFIL INSPECCION DE ADMIN
    public void setPerfilInspeccionAdmin(int perfilInspeccionAdmin){
        editar(String.valueOf(perfilInspeccionAdmin), PERFIL_INSPECCION_ADMIN) ;
    }
    public int getPerfilInspeccionAdmin(){
        try {
            return Integer.parseInt(consultar(PERFIL_INSPECCION_ADMIN));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA DESCARGUE LOGIVIM
    public void setBandDescargueLogivim(int bandDescargueLogivim){
        editar(String.valueOf(bandDescargueLogivim), BAND_DESCARGUE_LOGIVIM) ;
    }
    public int getBandDescargueLogivim(){
        try {
            return Integer.parseInt(consultar(BAND_DESCARGUE_LOGIVIM));
        }catch (Exception e){
            return 0;
        }
    }

    //ITEM DE INSPECCION
    public void setIdItemInspeccion(String idItemInspeccion){
        editar(idItemInspeccion, ID_ITEM_INSPECCION) ;
    }
    public String getIdItemInspeccion(){
        return consultar(ID_ITEM_INSPECCION);
    }

    //CATEGORIA DE INSPECCION
    public void setIdCategoriaInspeccion(String idCategoriaInspeccion){
        editar(idCategoriaInspeccion, ID_CATEGORIA_INSPECCION) ;
    }
    public String getIdCategoriaInspeccion(){
        return consultar(ID_CATEGORIA_INSPECCION);
    }

    //BANDERA DE LA CABINA ACTIVA
    public void setBandCabinaActiva(int bandera){
        editar("" + bandera, BAND_CABINA_ACTIVA) ;
    }
    public int getBandCabinaActiva(){
        try {
            return Integer.parseInt(consultar(BAND_CABINA_ACTIVA));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA DE ACCION DE CABINA ACTIVA
    public void setBandAccionCabinaActiva(int bandera){
        editar("" + bandera, BAND_ACCION_CABINA_ACTIVA) ;
    }
    public int getBandAccionCabinaActiva(){
        try {
            return Integer.parseInt(consultar(BAND_ACCION_CABINA_ACTIVA));
        }catch (Exception e){
            return 0;
        }
    }
    //ID DEL TICKET SELECCIONADO
    public void setIdTicketSeleccionado(String idTicketSeleccionado){
        editar(idTicketSeleccionado, ID_TICKET_SELECCIONADO) ;
    }
    public String getIdTicketSeleccionado(){
        String res = consultar(ID_TICKET_SELECCIONADO);
        return (res==null)? "" : res;
    }

    //BANDERA DE RASTREO POR VIAJE
    public void setBandRastreoViaje(int bandera){
        editar("" + bandera, BAND_RASTREO_VIAJE) ;
    }
    public int getBandRastreoViaje(){
        try {
            return Integer.parseInt(consultar(BAND_RASTREO_VIAJE));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA DE CONFIGURACION DE RASTREO
    public void setBandConfiguracionRastreo(int bandera){
        editar("" + bandera, BAND_CONFIGURACION_RASTREO) ;
    }
    public int getBandConfiguracionRastreo(){
        try {
            return Integer.parseInt(consultar(BAND_CONFIGURACION_RASTREO));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA DE ENVIO DE RASTREO
    public void setBandEnvioRastreo(int bandera){
        editar("" + bandera, BAND_ENVIO_RASTREO) ;
    }
    public int getBandEnvioRastreo(){
        try {
            return Integer.parseInt(consultar(BAND_ENVIO_RASTREO));
        }catch (Exception e){
            return 0;
        }
    }

    //BANDERA DE ENVIO DE RASTREO LOGIVIM
    public void setBandEnvioRastreoLogivim(int bandera){
        editar("" + bandera, BAND_ENVIO_RASTREO_LOGIVIM) ;
    }
    public int getBandEnvioRastreoLogivim(){
        try {
            return Integer.parseInt(consultar(BAND_ENVIO_RASTREO_LOGIVIM));
        }catch (Exception e){
            return 0;
        }
    }

    //PRECISION DE LA BASE PARA RASTREO
    public void setPrecisionBaseRastreo(double precision){
        editar("" + precision, PRECISION_BASE_RASTREO) ;
    }
    /**
     * Returns 0 when unset; the catch also covers the NullPointerException that Double.parseDouble
     * throws on a missing key.
     */
    public double getPrecisionBaseRastreo(){
        try {
            return Double.parseDouble(consultar(PRECISION_BASE_RASTREO));
        }catch (Exception e){
            return 0;
        }
    }

    //MENSAJE CONTROL RASTREO
    public void setMensajeControlRastreo(String mensajeControlRastreo){
        editar(mensajeControlRastreo, MENSAJE_CONTROL_RASTREO) ;
    }
    public String getMensajeControlRastreo(){
        String res = consultar(MENSAJE_CONTROL_RASTREO);
        return (res==null)? "" : res;
    }

    //BANDERA CONTROL ENVIO RASTREO
    public void setBandControlEnvioRastreo(int bandera){
        editar("" + bandera, BAND_CONTROL_ENVIO_RASTREO) ;
    }
    public int getBandControlEnvioRastreo(){
        try {
            return Integer.parseInt(consultar(BAND_CONTROL_ENVIO_RASTREO));
        }catch (Exception e){
            return 0;
        }
    }

    //MENSAJE ACTIVACION CONTROL RASTREO
    public void setMensajeActivacionControlRastreo(String mensajeActivacionControlRastreo){
        editar(mensajeActivacionControlRastreo, MENSAJE_ACTIVACION_CONTROL_RASTREO) ;
    }
    public String getMensajeActivacionControlRastreo(){
        String res = consultar(MENSAJE_ACTIVACION_CONTROL_RASTREO);
        return (res==null)? "" : res;
    }

    //MENSAJE DESACTIVACION CONTROL RASTREO
    public void setMensajeDesactivacionControlRastreo(String mensajeDesactivacionControlRastreo){
        editar(mensajeDesactivacionControlRastreo, MENSAJE_DESACTIVACION_CONTROL_RASTREO) ;
    }
    public String getMensajeDesactivacionControlRastreo(){
        String res = consultar(MENSAJE_DESACTIVACION_CONTROL_RASTREO);
        return (res==null)? "" : res;
    }

    //TIEMPO DE ESPERA SALIDA DE GEOCERCA
    public void setTiempoEsperaSalidaGeocerca(int tiempoEspera){
        editar("" + tiempoEspera, TIEMPO_ESPERA_SALIDA_GEOCERCA) ;
    }
    public int getTiempoEsperaSalidaGeocerca(){
        try {
            return Integer.parseInt(consultar(TIEMPO_ESPERA_SALIDA_GEOCERCA));
        }catch (Exception e){
            return 0;
        }
    }

    //Bandera de ESTADO DE INGRESO A LA CABINA
    public void setBandEstadoIngresoCabina(int bandera){
        editar("" + bandera, BAND_ESTADO_INGRESO_CABINA) ;
    }
    public int getBandEstadoIngresoCabina(){
        try {
            return Integer.parseInt(consultar(BAND_ESTADO_INGRESO_CABINA));
        }catch (Exception e){
            return 0;
        }
    }

    //Fecha de SALIDA DE GEOCERCA
    public void setFechaSalidaGeocerca(long fecha){
        editar("" + fecha, FECHA_SALIDA_GEOCERCA) ;
    }
    public long getFechaSalidaGeocerca(){
        try {
            return Long.parseLong(consultar(FECHA_SALIDA_GEOCERCA));
        }catch (Exception e){
            return 0;
        }
    }

    //Fecha de INGRESO DE GEOCERCA
    public void setFechaIngresoGeocerca(long fecha){
        editar("" + fecha, FECHA_INGRESO_GEOCERCA) ;
    }
    public long getFechaIngresoGeocerca(){
        try {
            return Long.parseLong(consultar(FECHA_INGRESO_GEOCERCA));
        }catch (Exception e){
            return 0;
        }
    }

    //LIMITE DE ACELERACION BRUSCA
    public void setLimiteAceleracionBrusca(int aceleracion){
        editar("" + aceleracion, LIMITE_ACELERACION_BRUSCA) ;
    }
    public int getLimiteAceleracionBrusca(){
        try {
            return Integer.parseInt(consultar(LIMITE_ACELERACION_BRUSCA));
        }catch (Exception e){
            return 0;
        }
    }

    //VALOR DE LA ACELERACION
    public void setValorAceleracion(double aceleracion){
        editar("" + aceleracion, VALOR_ACELERACION) ;
    }
    public double getValorAceleracion(){
        try {
            return Double.parseDouble(consultar(VALOR_ACELERACION));
        }catch (Exception e){
            return 0;
        }
    }

    //FECHA DEL EVENTO DE POSICION
    public void setFechaEventoPosicion(long fecha){
        editar("" + fecha, FECHA_EVENTO_POSICION) ;
    }
    public long getFechaEventoPosicion(){
        try {
            return Long.parseLong(consultar(FECHA_EVENTO_POSICION));
        }catch (Exception e){
            return 0;
        }
    }

    //JSON DE LA INFORMACION DEL VIAJE
    public void setJsonInformacionViaje(String historicoJsonViaje){
        editar(historicoJsonViaje, JSON_INFORMACION_VIAJE) ;
    }
    public String getJsonInformacionViaje(){
        String res = consultar(JSON_INFORMACION_VIAJE);
        return (res==null)? "" : res;
    }

    //CODE DE EJECUCION DEL SUPERVISOR
    public void setCodeEjecucionSupervisor(String codeEjecucionSupervisor){
        editar(codeEjecucionSupervisor, CODE_EJECUCION_SUPERVISOR) ;
    }
    public String getCodeEjecucionSupervisor(){
        String res = consultar(CODE_EJECUCION_SUPERVISOR);
        return (res==null)? "" : res;
    }

    //LATITUD DEL CONDUCTOR DEL TICKET
    public void setLatConductorTicket(String latCondoctorTicket){
        editar(latCondoctorTicket, LAT_CONDUCTOR_TICKET) ;
    }
    public String getLatConductorTicket(){
        String res = consultar(LAT_CONDUCTOR_TICKET);
        return (res==null)? "" : res;
    }

    //LONGITUD DEL CONDUCTOR DEL TICKET
    public void setLonConductorTicket(String lonCondoctorTicket){
        editar(lonCondoctorTicket, LON_CONDUCTOR_TICKET) ;
    }
    public String getLonConductorTicket(){
        String res = consultar(LON_CONDUCTOR_TICKET);
        return (res==null)? "" : res;
    }

    //LATITUD DEL VEHICULO DEL TICKET
    public void setLatVhTicket(String latVehiculoTicket){
        editar(latVehiculoTicket, LAT_VH_TICKET) ;
    }
    public String getLatVhTicket(){
        String res = consultar(LAT_VH_TICKET);
        return (res==null)? "" : res;
    }

    //LONGITUD DE VEHICULO DEL TICKET
    public void setLonVhTicket(String lonVehiculoTicket){
        editar(lonVehiculoTicket, LON_VH_TICKET) ;
    }
    public String getLonVhTicket(){
        String res = consultar(LON_VH_TICKET);
        return (res==null)? "" : res;
    }

    //ID DE RUTA DE CONTROL DE RUTAS
    public void setIdRutaControlRutas(String idRuta){
        editar(idRuta, ID_RUTA_CONTROL_RUTAS) ;
    }
    public String getIdRutaControlRutas(){
        String res = consultar(ID_RUTA_CONTROL_RUTAS);
        return (res==null)? "" : res;
    }

    //MANIIESTO DE LA RUTA DE CONTROL DE RUTAS
    public void setManifiestoRutaControlRutas(String manifiesto){
        editar(manifiesto, MANIFIESTO_RUTA_CONTROL_RUTAS) ;
    }
    public String getManifiestoRutaControlRutas(){
        String res = consultar(MANIFIESTO_RUTA_CONTROL_RUTAS);
        return (res==null)? "" : res;
    }

    //PLACA DE LA RUTA DE CONTROL DE RUTAS
    public void setPlacaRutaControlRutas(String placa){
        editar(placa, PLACA_RUTA_CONTROL_RUTAS) ;
    }
    public String getPlacaRutaControlRutas(){
        String res = consultar(PLACA_RUTA_CONTROL_RUTAS);
        return (res==null)? "" : res;
    }

    //ID DE LA EMPRESA DE LA RUTA DE CONTROL DE RUTAS
    public void setIdEmpresaRutaControlRutas(String idEmpresa){
        editar(idEmpresa, IDEMPRESA_RUTA_CONTROL_RUTAS) ;
    }
    public String getIdEmpresaRutaControlRutas(){
        String res = consultar(IDEMPRESA_RUTA_CONTROL_RUTAS);
        return (res==null)? "" : res;
    }

    // Nombre del bloque de la calificacion
    public void setNombreBloqueCalificacion(String nombre ){
        editar( nombre, NOMBRE_BLOQUE_CALIFICACION);
    }
    public String getNombreBloqueCalificacion(){
        String res = consultar( NOMBRE_BLOQUE_CALIFICACION);
        return (res==null)? "":res;
    }

    //MES DE CALIFICACION LOGI
    public void setMesCalificacionLogi(int intMes){
        editar("" + intMes, MES_CALIFICACION_LOGI) ;
    }
    public int getMesCalificacionLogi(){
        try {
            return Integer.parseInt(consultar(MES_CALIFICACION_LOGI));
        }catch (Exception e){
            return 0;
        }
    }

    //ANIO DE CALIFICACION LOGI
    public void setAnioCalificacionLogi(int intAnio){
        editar("" + intAnio, ANIO_CALIFICACION_LOGI) ;
    }
    public int getAnioCalificacionLogi(){
        try {
            return Integer.parseInt(consultar(ANIO_CALIFICACION_LOGI));
        }catch (Exception e){
            return 0;
        }
    }


    //----------------------------------- GESTION DE TICKETS -------------------------------------//
    //BANDERA DE ASIGNACION DE TICKETS
    public void subirBanderaAsignacionTicket(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_ASIGNACION_TICKET, true);
        editor.commit();
    }
    public void bajarBanderaAsignacionTicket(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_ASIGNACION_TICKET, false);
        editor.commit();
    }
    /**
     * An absent key and a lowered flag both give false, and the boxed result is never null.
     */
    public Boolean isBanderaAsignacionTicket(){
        if(sharedPreferences.contains(BANDERA_ASIGNACION_TICKET)) {
            return sharedPreferences.getBoolean(BANDERA_ASIGNACION_TICKET, false);
        }
        return false;
    }


    //ESTADO PARA ADMIN TICKETS
    public void setEstadoAdminTickets(String estado){
        editar( estado, ESTADO_ADMIN_TICKETS);
    }
    public String getEstadoAdminTickets(){
        String res = consultar(ESTADO_ADMIN_TICKETS);
        return (res==null)? "TODOS":res;
    }

    //CATEG PARA ADMIN TICKETS
    public void setCategAdminTickets(String categoria){
        editar( categoria, CATEG_ADMIN_TICKETS);
    }
    public String getCategAdminTickets(){
        String res = consultar(CATEG_ADMIN_TICKETS);
        return (res==null)? "TODOS":res;
    }

    //ASIGNADO PARA ADMIN TICKETS
    public void setAsignadoAdminTickets(String asignado){
        editar( asignado, ASIGNADO_ADMIN_TICKETS);
    }
    public String getAsignadoAdminTickets(){
        String res = consultar(ASIGNADO_ADMIN_TICKETS);
        return (res==null)? "TODOS":res;
    }

    //BANDERA de lista del admin
    public void subirBanderaListaAdmin(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_LISTA_ADMIN, true);
        editor.commit();
    }
    public void bajarBanderaListaAdmin(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BANDERA_LISTA_ADMIN, false);
        editor.commit();
    }
    /**
     * Returns false until subirBanderaListaAdmin has run, and after bajarBanderaListaAdmin.
     */
    public Boolean isBanderaListaAdmin(){
        if(sharedPreferences.contains(BANDERA_LISTA_ADMIN)) {
            return sharedPreferences.getBoolean(BANDERA_LISTA_ADMIN, false);
        }
        return false;
    }

}
