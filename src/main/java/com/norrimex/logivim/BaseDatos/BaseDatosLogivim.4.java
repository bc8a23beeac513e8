package com.norrimex.logivim.BaseDatos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper of the local SQLite database. Holds the table, column and
 * keyword constants and the constructor that opens the database.
 */
public class BaseDatosLogivim extends SQLiteOpenHelper {

    /**
     * The trailing space lets the keyword be concatenated straight into a SQL string, for example
     * VALUES + "(...)" gives "VALUES (...)". Removing it would join the keyword to the next token.
     */
    public static final String VALUES = "VALUES ";
    /**
     * This carries the same trailing space as VALUES, so UPDATE + table gives "UPDATE T_MENSAJE".
     */
    public static final String UPDATE = "UPDATE ";

    private SQLiteDatabase dataBase;

    //tabla de jornadas de horas de servicio
    public static final String T_JORNADA_HS = "T_JORNADA_HS";
    /**
     * The jornada columns carry the full table prefix, so their names stay unique even in joins.
     */
    public static final String T_JORNADA_HS_ID = "T_JORNADA_HS_ID";
    public static final String T_JORNADA_HS_NOMBRE = "T_JORNADA_HS_NOMBRE";
    public static final String T_JORNADA_HS_ESTADO = "T_JORNADA_HS_ESTADO";
    public static final String T_JORNADA_HS_CANTIDAD_PA = "T_JORNADA_HS_CANTIDAD_PA";
    public static final String T_JORNADA_HS_DURACION_PA = "T_JORNADA_HS_DURACION_PA";
    public static final String T_JORNADA_HS_PERIODO_GPS = "T_JORNADA_HS_PERIODO_GPS";
    public static final String T_JORNADA_HS_CONDUCCION_SEGUIDO = "T_JORNADA_HS_CONDUCCION_SEGUIDO";
    public static final String T_JORNADA_HS_CONDUCCION_TOTAL = "T_JORNADA_HS_CONDUCCION_TOTAL";
    public static final String T_JORNADA_HS_DESCANSO = "T_JORNADA_HS_DESCANSO";
    public static final String T_JORNADA_HS_HORA_INICIO = "T_JORNADA_HS_HORA_INICIO";

    //tabla de macros
    public static final String T_MACROS = "T_MACROS";
    /**
     * The macro is keyed here by its web id.
     */
    public static final String T_MACRO_ID_WEB = "T_MACRO_ID_WEB";
    public static final String T_MACRO_NOMBRE = "T_MACRO_NOMBRE";
    public static final String T_MACRO_DESCRIPCION = "T_MACRO_DESCRIPCION";
    public static final String T_MACRO_ICONO = "T_MACRO_ICONO";
    public static final String T_MACRO_ESTADO = "T_MACRO_ESTADO";
    public static final String T_MACRO_NUMERO = "T_MACRO_NUMERO";

    //tabla para la relacion Macro Circulo
    public static final String T_RELACION_MACRO_CIRCULO = "T_RELACION_MACRO_CIRCULO";
    /**
     * The columns T_RELACION_MACRO_CIRCULO_ID_MACRO and
     * T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO below hold the two sides of the relation. ORDEN
     * holds the position of the macro within its circle.
     */
    public static final String T_RELACION_MACRO_CIRCULO_ID_WEB = "T_RELACION_MACRO_CIRCULO_ID_WEB";
    public static final String T_RELACION_MACRO_CIRCULO_ESTADO = "T_RELACION_MACRO_CIRCULO_ESTADO";
    public static final String T_RELACION_MACRO_CIRCULO_ID_MACRO = "T_RELACION_MACRO_CIRCULO_ID_MACRO";
    public static final String T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO = "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO";
    public static final String T_RELACION_MACRO_CIRCULO_ORDEN = "T_RELACION_MACRO_CIRCULO_ORDEN";

    //tabla para guardar permisos vehiculo inspeccion
    public static final String T_VEHICULO_INSPECCION = "T_VEHICULO_INSPECCION";
    /**
     * Every column name is built from the table name plus a suffix. Keep that pattern when adding
     * columns so that names stay unique across tables.
     */
    public static final String T_VEHICULO_INSPECCION_NOMBRE = "T_VEHICULO_INSPECCION_NOMBRE";
    public static final String T_VEHICULO_INSPECCION_ID_WEB = "T_VEHICULO_INSPECCION_ID_WEB";
    public static final String T_VEHICULO_INSPECCION_TIPO_VH = "T_VEHICULO_INSPECCION_TIPO_VH";
    public static final String T_VEHICULO_INSPECCION_VALOR_DETALLE = "T_VEHICULO_INSPECCION_VALOR_DETALLE";
    public static final String T_VEHICULO_INSPECCION_DEFECTO = "T_VEHICULO_INSPECCION_DEFECTO";
    public static final String T_VEHICULO_INSPECCION_OBSERVACIONES = "T_VEHICULO_INSPECCION_OBSERVACIONES";
    public static final String T_VEHICULO_INSPECCION_ESTADO = "T_VEHICULO_INSPECCION_ESTADO";

    //Tabla para guardar las inspecciones
    public static final String T_INSPECCION = "T_INSPECCION";
    /**
     * From here on, several tables use plain column names such as "id", "estado", "codigoEmpresa"
     * and "fechaCreacion". Queries that join these tables must qualify those columns with the
     * table name, or SQLite reports an ambiguous column.
     */
    public static final String T_INSPECCION_id = "id";
    public static final String T_INSPECCION_placa = "placa";
    public static final String T_INSPECCION_trailer = "trailer";
    public static final String T_INSPECCION_tipo = "tipo";
    public static final String T_INSPECCION_cedula = "cedula";
    public static final String T_INSPECCION_fechaInspeccion = "fechaInspeccion";
    public static final String T_INSPECCION_versionApp = "versionApp";
    public static final String T_INSPECCION_odometro = "odometro";
    public static final String T_INSPECCION_code = "code";
    public static final String T_INSPECCION_nombreVerifica = "nombreVerifica";
    public static final String T_INSPECCION_cedulaVerifica = "cedulaVerifica";
    public static final String T_INSPECCION_cargoVerifica = "cargoVerifica";
    public static final String T_INSPECCION_manifiesto = "manifiesto";
    public static final String T_INSPECCION_nombreRecibe = "nombreRecibe";
    public static final String T_INSPECCION_cedulaRecibe = "cedulaRecibe";
    public static final String T_INSPECCION_cargoRecibe = "cargoRecibe";
    public static final String T_INSPECCION_observacionGeneral = "observacionGeneral";
    public static final String T_INSPECCION_bandEnvio = "bandEnvio";
    public static final String T_INSPECCION_estadoGestion = "estadoGestion";
    public static final String T_INSPECCION_observacionGestion = "observacionGestion";
    public static final String T_INSPECCION_tipoCierre = "tipoCierre";
    public static final String T_INSPECCION_fabricanteTelefono = "fabricanteTelefono";
    public static final String T_INSPECCION_modeloTelefono = "modeloTelefono";
    public static final String T_INSPECCION_latitud = "latitud";
    public static final String T_INSPECCION_longitud = "longitud";
    public static final String T_INSPECCION_latitudVh = "latitudVh";
    /**
     * The value is spelled "logitudVh", unlike "longitud" above it. It must stay as written to
     * keep matching the stored column.
     */
    public static final String T_INSPECCION_logitudVh = "logitudVh";
    public static final String T_INSPECCION_codigoEmpresa = "codigoEmpresa";
    public static final String T_INSPECCION_idEmpresa = "idEmpresa";
    public static final String T_INSPECCION_estado = "estado";
    public static final String T_INSPECCION_fechaCreacion = "fechaCreacion";

    //Tabla para guardar el historico de items para las inspecciones
    public static final String T_ITEM_INSP = "T_ITEM_INSP";
    public static final String T_ITEM_INSP_id = "id";
    public static final String T_ITEM_INSP_nombre = "nombre";
    public static final String T_ITEM_INSP_descripcion = "descripcion";
    public static final String T_ITEM_INSP_icono = "icono";
    public static final String T_ITEM_INSP_idCategoria = "idCategoria";
    public static final String T_ITEM_INSP_fechaCreacion = "fechaCreacion";
    public static final String T_ITEM_INSP_bandEstado = "bandEstado";
    public static final String T_ITEM_INSP_bandTiene = "bandTiene";
    public static final String T_ITEM_INSP_bandCantidad = "bandCantidad";
    public static final String T_ITEM_INSP_bandFoto = "bandFoto";
    public static final String T_ITEM_INSP_bandObservacion = "bandObservacion";
    public static final String T_ITEM_INSP_maxFotos = "maxFotos";
    public static final String T_ITEM_INSP_bandObligatorio = "bandObligatorio";
    public static final String T_ITEM_INSP_descripcionUnidades = "descripcionUnidades";
    public static final String T_ITEM_INSP_unidades = "unidades";
    public static final String T_ITEM_INSP_cantidad = "cantidad";
    public static final String T_ITEM_INSP_estado = "estado";
    public static final String T_ITEM_INSP_otros = "otros";
    public static final String T_ITEM_INSP_codigoEmpresa = "codigoEmpresa";
    public static final String T_ITEM_INSP_idEmpresaLogi = "idEmpresaLogi";
    public static final String T_ITEM_INSP_estadoApp = "estadoApp";

    //Tabla para guardar las inspecciones de los trailer
    public static final String T_TRAILER_INSPECCION = "T_TRAILER_INSPECCION";

    //tabla de GPS
    public static final String T_UBICACION = "T_UBICACION";
    /**
     * Each location row carries the company, driver, plate, dispatch and remesa it belongs to, so
     * rows can be read without joining other tables.
     */
    public static final String T_UBICACION_NIT_EMPRESA  = "T_UBICACION_NIT_EMPRESA";
    public static final String T_UBICACION_ID_CONDUCTOR  = "T_UBICACION_ID_CONDUCTOR";
    public static final String T_UBICACION_PLACA  = "T_UBICACION_PLACA";
    public static final String T_UBICACION_ID_DESPACHO  = "T_UBICACION_ID_DESPACHO";
    public static final String T_UBICACION_ID_REMESA  = "T_UBICACION_ID_REMESA";
    public static final String T_UBICACION_FECHA_EVENTO  = "T_UBICACION_FECHA_EVENTO";
    public static final String T_UBICACION_FECHA_GPS  = "T_UBICACION_FECHA_GPS";
    public static final String T_UBICACION_LATITUD  = "T_UBICACION_LATITUD";
    public static final String T_UBICACION_LONGITUD  = "T_UBICACION_LONGITUD";
    public static final String T_UBICACION_ALTITUD  = "T_UBICACION_ALTITUD";
    public static final String T_UBICACION_DIRECCION  = "T_UBICACION_DIRECCION";
    public static final String T_UBICACION_PROVEEDOR_GPS  = "T_UBICACION_PROVEEDOR_GPS";
    public static final String T_UBICACION_OTRO  = "T_UBICACION_OTRO";
    public static final String T_UBICACION_VELOCIDAD  = "T_UBICACION_VELOCIDAD";
    public static final String T_UBICACION_GRADOS  = "T_UBICACION_GRADOS";
    public static final String T_UBICACION_PRECISION_VELOCIDAD  = "T_UBICACION_PRECISION_VELOCIDAD";
    public static final String T_UBICACION_ESTADO_GPS  = "T_UBICACION_ESTADO_GPS";
    public static final String T_UBICACION_ID_MACRO  = "T_UBICACION_ID_MACRO";
    public static final String T_UBICACION_VERSION_APP  = "T_UBICACION_VERSION_APP";
    public static final String T_UBICACION_OBSERVACIONES  = "T_UBICACION_OBSERVACIONES";
    public static final String T_UBICACION_DALTITUD  = "T_UBICACION_DALTITUD";
    public static final String T_UBICACION_ADICIONAL  = "T_UBICACION_ADICIONAL";
    public static final String T_UBICACION_ESTADO  = "T_UBICACION_ESTADO";

    //tabla de horas de servicio
    public static final String T_HORAS_SERVICIO = "T_HORAS_SERVICIO";
    /**
     * The hours-of-service table holds its own start and end dates per record, apart from the
     * general event date in T_HORAS_SERVICIO_FECHA.
     */
    public static final String T_HORAS_SERVICIO_ID = "T_HORAS_SERVICIO_ID";
    public static final String T_HORAS_SERVICIO_ID_CONDUCTOR = "T_HORAS_SERVICIO_ID_CONDUCTOR";
    public static final String T_HORAS_SERVICIO_PLACA = "T_HORAS_SERVICIO_PLACA";
    public static final String T_HORAS_SERVICIO_TIPO = "T_HORAS_SERVICIO_TIPO";
    public static final String T_HORAS_SERVICIO_FECHA = "T_HORAS_SERVICIO_FECHA";
    public static final String T_HORAS_SERVICIO_FECHA_INICIO = "T_HORAS_SERVICIO_FECHA_INICIO";
    public static final String T_HORAS_SERVICIO_FECHA_FIN = "T_HORAS_SERVICIO_FECHA_FIN";
    public static final String T_HORAS_SERVICIO_ESTADO = "T_HORAS_SERVICIO_ESTADO";

    //tabla de mensajes
    public static final String T_MENSAJE = "T_MENSAJE";
    public static final String T_MENSAJE_ESTADO = "T_MENSAJE_ESTADO";
    public static final String T_MENSAJE_DESTINO = "T_MENSAJE_DESTINO";
    public static final String T_MENSAJE_ID_CONDUCTOR = "T_MENSAJE_ID_CONDUCTOR";
    /**
     * The stored column name is "T_FECHA_EVENTO", without the T_MENSAJE prefix that the constant's
     * name suggests. Raw SQL and existing databases depend on this exact value, so renaming it
     * would stop it from matching the table already on devices.
     */
    public static final String T_MENSAJE_FECHA_EVENTO = "T_FECHA_EVENTO";
    public static final String T_MENSAJE_TITULO = "T_MENSAJE_TITULO";
    public static final String T_MENSAJE_ORIGEN = "T_MENSAJE_ORIGEN";
    public static final String T_MENSAJE_TIPO = "T_MENSAJE_TIPO";
    public static final String T_MENSAJE_OBSERVACIONES = "T_MENSAJE_OBSERVACIONES";
    public static final String T_MENSAJE_MENSAJE = "T_MENSAJE_MENSAJE";

    //tabla de remesas
    public static final String T_REMESA = "T_REMESA";
    /**
     * A remesa links to its dispatch through T_REMESA_ID_DESPACHO and has a separate web id in
     * T_REMESA_ID_WEB. Keep the two ids distinct.
     */
    public static final String T_REMESA_ID_DESPACHO = "T_REMESA_ID_DESPACHO";
    public static final String T_REMESA_ID_WEB = "T_REMESA_ID_WEB";
    public static final String T_REMESA_ID_EMPRESA = "T_REMESA_ID_EMPRESA";
    public static final String T_REMESA_NUMERO_REMESA = "T_REMESA_NUMERO_REMESA";
    public static final String T_REMESA_ID_GEOCERCA_CARGUE = "T_REMESA_ID_GEOCERCA_CARGUE";
    public static final String T_REMESA_FECHA_CITA_CARGUE = "T_REMESA_FECHA_CITA_CARGUE";
    public static final String T_REMESA_COD_MUNICIPIO_CARGUE = "T_REMESA_COD_MUNICIPIO_CARGUE";
    public static final String T_REMESA_DIRECCION_CITA_CARGUE = "T_REMESA_DIRECCION_CITA_CARGUE";
    public static final String T_REMESA_LATITUD_CITA_CARGUE = "T_REMESA_LATITUD_CITA_CARGUE";
    public static final String T_REMESA_LONGITUD_CITA_CARGUE = "T_REMESA_LONGITUD_CITA_CARGUE";
    public static final String T_REMESA_ID_GEOCERCA_DESCARGUE = "T_REMESA_ID_GEOCERCA_DESCARGUE";
    public static final String T_REMESA_FECHA_CITA_DESCARGUE = "T_REMESA_FECHA_CITA_DESCARGUE";
    public static final String T_REMESA_COD_MUNICIPIO_DESCARGUE = "T_REMESA_COD_MUNICIPIO_DESCARGUE";
    public static final String T_REMESA_DIRECCION_CITA_DESCARGUE = "T_REMESA_DIRECCION_CITA_DESCARGUE";
    public static final String T_REMESA_LATITUD_CITA_DESCARGUE = "T_REMESA_LATITUD_CITA_DESCARGUE";
    public static final String T_REMESA_LONGITUD_CITA_DESCARGUE = "T_REMESA_LONGITUD_CITA_DESCARGUE";
    public static final String T_REMESA_CODIGO_AUTORIZACION = "T_REMESA_CODIGO_AUTORIZACION";
    public static final String T_REMESA_ESTADO = "T_REMESA_ESTADO";
    public static final String T_REMESA_ID_USUARIO_CREADOR = "T_REMESA_ID_USUARIO_CREADOR";
    public static final String T_REMESA_FECHA_CREACION = "T_REMESA_FECHA_CREACION";
    public static final String T_REMESA_ID_USUARIO_MODIFICADOR = "T_REMESA_ID_USUARIO_MODIFICADOR";
    public static final String T_REMESA_FECHA_MODIFICACION = "T_REMESA_FECHA_MODIFICACION";

    //tabla para guardar los soportes de gastos
    public static final String T_SOPORTE_GASTOS = "T_SOPORTE_GASTOS";
    /**
     * These names repeat the plain names of T_INSPECCION, such as "id", "cedula", "latitud",
     * "longitud", "estadoGestion" and "observacionGestion". Only the table they are used with
     * tells them apart.
     */
    public static final String T_SOPORTE_GASTOS_ID = "id";
    public static final String T_SOPORTE_GASTOS_CEDULA = "cedula";
    public static final String T_SOPORTE_GASTOS_FECHA_EVENTO = "fechaEvento";
    public static final String T_SOPORTE_GASTOS_VALOR = "valor";
    public static final String T_SOPORTE_GASTOS_CONCEPTO_GASTO = "conceptoGasto";
    public static final String T_SOPORTE_GASTOS_LATITUD = "latitud";
    public static final String T_SOPORTE_GASTOS_LONGITUD = "longitud";
    public static final String T_SOPORTE_GASTOS_OBS = "observacion";
    public static final String T_SOPORTE_GASTOS_RUTA_DOC = "rutaDocumento";
    public static final String T_SOPORTE_GASTOS_ESTADO = "estado";
    public static final String T_SOPORTE_GASTOS_ESTADO_GES = "estadoGestion";
    public static final String T_SOPORTE_GASTOS_OBS_GES = "observacionGestion";
    /**
     * This holds the sync state of each expense record, apart from the management state in
     * estadoGestion. Keep the two separate when changing either one.
     */
    public static final String T_SOPORTE_GASTOS_ESTADO_SINCRONIZACION = "estadoSincronizacion";
    public static final String T_SOPORTE_GASTOS_ID_HIS_REL_GASTOS = "idHistoricoRelacionGastos";
    public static final String T_SOPORTE_GASTOS_ID_CONCEPTO_GASTO = "idConceptoGasto";

    //columnas del historico de relacion de gastos
    public static final String T_HISTORICO_RELACION_GASTOS_RELACION_GASTO = "relacionGasto";
    public static final String T_HISTORICO_RELACION_GASTOS_TIPO_CREACION = "tipoCreacion";
    public static final String T_HISTORICO_RELACION_GASTOS_VALOR = "valor";

    //Tabla para guardar datos temporales de los terceros
    public static final String T_TERCEROS = "Terceros";
    public static final String T_TERCEROS_ID = "id";
    public static final String T_TERCEROS_identificacion = "identificacion";
    public static final String T_TERCEROS_nombre = "nombre";
    public static final String T_TERCEROS_tipoIdentificacion = "tipoIdentificacion";
    public static final String T_TERCEROS_clasificacionTributaria = "clasificacionTributaria";
    public static final String T_TERCEROS_codigoEmpresa = "codigoEmpresa";
    public static final String T_TERCEROS_estado = "estado";
    public static final String T_TERCEROS_fechaCreacion = "fechaCreacion";

    //Tabla para guardar datos temporales de los documentos del tercero
    public static final String T_TERCERO_DOCUMENTOS = "TercerosDocumentos";
    public static final String T_TERCERO_DOCUMENTOS_ID = "id";
    public static final String T_TERCERO_DOCUMENTOS_idTercero = "idTercero";
    public static final String T_TERCERO_DOCUMENTOS_idDocumento = "idDocumento";
    public static final String T_TERCERO_DOCUMENTOS_estado = "estado";
    public static final String T_TERCERO_DOCUMENTOS_codigoEmpresa = "codigoEmpresa";
    public static final String T_TERCERO_DOCUMENTOS_fechaCreacion = "fechaCreacion";
    //FIN--------------------------------------------------------

    public BaseDatosLogivim(Context context) {
        // The name is the database file on the device, so changing it makes the helper open a new
        // empty file and leave the old data behind. Raising the version from 25 makes
        // SQLiteOpenHelper run onUpgrade on existing installs the next time the database is
        // opened. Lowering it runs onDowngrade, which by default throws. The null factory means
        // the default cursors are used.
        super(context, "LogiVimDateBase", null, 25);
    }

}
