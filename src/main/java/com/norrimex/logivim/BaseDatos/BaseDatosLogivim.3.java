package com.norrimex.logivim.BaseDatos;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Constants that name the local database tables and their columns.
 */
public class BaseDatosLogivim extends SQLiteOpenHelper {

    /*-------------------------------------------Creacion de Variables----------------------------------------------------*/

    public static final String T_ENVIO_MACRO = "T_ENVIO_MACRO",
            T_ENVIO_MACRO_ID_DESPACHO = "T_ENVIO_MACRO_ID_DESPACHO",
            T_ENVIO_MACRO_ID_MACRO = "T_ENVIO_MACRO_ID_MACRO",
            T_ENVIO_MACRO_ID_REMESA = "T_ENVIO_MACRO_ID_REMESA",
            T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID = "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID",
            T_ENVIO_MACRO_LATITUD = "T_ENVIO_MACRO_LATITUD",
            T_ENVIO_MACRO_LONGITUD = "T_ENVIO_MACRO_LONGITUD",
            T_ENVIO_MACRO_FECHA_EVENTO = "T_ENVIO_MACRO_FECHA_EVENTO",
            T_ENVIO_MACRO_ID_CONDUCTOR = "T_ENVIO_MACRO_ID_CONDUCTOR",
            T_ENVIO_MACRO_PLACA = "T_ENVIO_MACRO_PLACA",
            T_ENVIO_MACRO_ESTADO = "T_ENVIO_MACRO_ESTADO",
            T_ENVIO_MACRO_MENSAJE = "T_ENVIO_MACRO_MENSAJE",
            T_ENVIO_MACRO_ID_WEB = "T_ENVIO_MACRO_ID_WEB",
            T_ENVIO_MACRO_OBSERVACIONES = "T_ENVIO_MACRO_OBSERVACIONES",
            T_ENVIO_MACRO_FECHA_ENVIO = "T_ENVIO_MACRO_FECHA_ENVIO";
    //    TABLA DE FOTOS DE REMESA
    public static final String T_FOTOS_REMESA = "T_FOTOS_REMESA",
            T_FOTOS_REMESA_ID = "T_FOTOS_REMESA_ID",
            T_FOTOS_REMESA_ENVIO = "T_FOTOS_REMESA_ENVIO",
            T_FOTOS_REMESA_ID_REMESA = "T_FOTOS_REMESA_ID_REMESA",
            T_FOTOS_REMESA_RUTA_FOTO = "T_FOTOS_REMESA_RUTA_FOTO",
            T_FOTOS_REMESA_NOMBRE_FOTO = "T_FOTOS_REMESA_NOMBRE_FOTO";
    /**
     * These are the columns of the company table, which includes the web service column for each
     * company.
     */
    public static final  String T_EMPRESA = "T_EMPRESA",
            T_EMPRESA_ID = "T_EMPRESA_ID",
            T_EMPRESA_CODIGO = "T_EMPRESA_CODIGO",
            T_EMPRESA_ESTADO = "T_EMPRESA_ESTADO",
            T_EMPRESA_NOMBRE = "T_EMPRESA_NOMBRE",
            T_EMPRESA_NIT = "T_EMPRESA_NIT",
            T_EMPRESA_OBSERVACIONES = "T_EMPRESA_OBSERVACIONES",
            T_EMPRESA_WEB_SERVICE  = "T_EMPRESA_WEB_SERVICE";

    /**
     * The actual, previous and next macro are stored as three columns of one row. Moving to a new
     * macro therefore means updating all three together.
     */
    public static final String  T_EJECUCION_MACROS = "T_EJECUCION_MACROS",
            T_EJECUCION_MACROS_ID_VC = "T_EJECUCION_MACROS_ID_VC",
            T_EJECUCION_MACROS_ID_REMESA = "T_EJECUCION_MACROS_ID_REMESA",
            T_EJECUCION_MACROS_ID_RELACION_MC = "T_EJECUCION_MACROS_ID_RELACION_MC",
            T_EJECUCION_MACROS_MACRO_ACTUAL = "T_EJECUCION_MACROS_MACRO_ACTUAL",
            T_EJECUCION_MACROS_MACRO_ANTERIOR = "T_EJECUCION_MACROS_MACRO_ANTERIOR",
            T_EJECUCION_MACROS_MACRO_SIGUIENTE = "T_EJECUCION_MACROS_MACRO_SIGUIENTE";

    /**
     * These are the columns of the inspection photos table. T_FOTOS_INSPECCION_ENVIO and
     * T_FOTOS_INSPECCION_ID_WEB hold the send status and the web id for each photo.
     */
    public static final String  T_FOTOS_INSPECCION = "T_FOTOS_INSPECCION",
            T_FOTOS_INSPECCION_NOMBRE = "T_FOTOS_INSPECCION_NOMBRE",
            T_FOTOS_INSPECCION_RUTA ="T_FOTOS_INSPECCION_RUTA",
            T_FOTOS_INSPECCION_FECHA_INSPECCION = "T_FOTOS_INSPECCION_FECHA_INSPECCION",
            T_FOTOS_INSPECCION_PLACA = "T_FOTOS_INSPECCION_PLACA",
            T_FOTOS_INSPECCION_ENVIO = "T_FOTOS_INSPECCION_ENVIO",
            T_FOTOS_INSPECCION_ID_WEB = "T_FOTOS_INSPECCION_ID_WEB";

    /**
     * These values are short, unprefixed names like "code" and "estado", unlike the fully prefixed
     * columns of T_FOTOS_INSPECCION above. Both styles are in use, so a value cannot be predicted
     * from its constant name.
     */
    public static final String  T_FOTOS_INSP ="T_FOTOS_INSP",
            T_FOTOS_INSP_code="code",
            T_FOTOS_INSP_envio="envio",
            T_FOTOS_INSP_estado="estado",
            T_FOTOS_INSP_nombre="nombre",
            T_FOTOS_INSP_ruta="ruta",
            T_FOTOS_INSP_fecha="fecha";

    /**
     * This group has no table name constant of its own, so the table these column names belong to
     * is not named here. Several values, such as "estado", "code" and "fechaCreacion", also appear
     * as column names in other groups, so they are only unique within one table.
     */
    public static final String  T_EJECUCION_INSP_codigoEmpresa="codigoEmpresa",
            T_EJECUCION_INSP_idInspeccion="idInspeccion",
            T_EJECUCION_INSP_codeInspeccion="codeInspeccion",
            T_EJECUCION_INSP_idItem="idItem",
            T_EJECUCION_INSP_item="item",
            T_EJECUCION_INSP_datoCantidad="datoCantidad",
            T_EJECUCION_INSP_datoTiene="datoTiene",
            T_EJECUCION_INSP_datoEstado="datoEstado",
            T_EJECUCION_INSP_idEmpresaLogi="idEmpresaLogi",
            T_EJECUCION_INSP_estado="estado",
            T_EJECUCION_INSP_fechaCreacion="fechaCreacion",
            T_EJECUCION_INSP_fechaEvento="fechaEvento",
            T_EJECUCION_INSP_observacion="observacion",
            T_EJECUCION_INSP_code="code",
            T_EJECUCION_INSP_id="id";

    /**
     * This table keeps one row per macro event with its estado and fecha. T_EJECUCION_MACROS keeps
     * the current, previous and next macro in separate columns instead.
     */
    public static final String T_HISTORICO_EJECUCION_MACROS = "T_HISTORICO_EJECUCION_MACROS",
            T_HISTORICO_EJECUCION_MACROS_ID_VC = "T_HISTORICO_EJECUCION_MACROS_ID_VC",
            T_HISTORICO_EJECUCION_MACROS_ID_REMESA = "T_HISTORICO_EJECUCION_MACROS_ID_REMESA",
            T_HISTORICO_EJECUCION_MACROS_MACRO = "T_HISTORICO_EJECUCION_MACROS_MACRO",
            T_HISTORICO_EJECUCION_MACROS_ESTADO = "T_HISTORICO_EJECUCION_MACROS_ESTADO",
            T_HISTORICO_EJECUCION_MACROS_FECHA = "T_HISTORICO_EJECUCION_MACROS_FECHA";


    /**
     * Column values here are plain camelCase names like "idTipo" and "poligono", not
     * table-prefixed ones. Any SQL that joins this table with another one that has "id", "estado"
     * or "latitud" must qualify those columns with the table name.
     */
    public static final String T_GEOCERCAS = "T_GEOCERCAS",
            T_GEOCERCAS_id = "id",
            T_GEOCERCAS_idTipo = "idTipo",
            T_GEOCERCAS_idEmpresa="idEmpresa",
            T_GEOCERCAS_idLgLm = "idLgLm",
            T_GEOCERCAS_nombre = "nombre",
            T_GEOCERCAS_tipo = "tipo",
            T_GEOCERCAS_descripcionTipo = "descripcionTipo",
            T_GEOCERCAS_latitud = "latitud",
            T_GEOCERCAS_longitud = "longitud",
            T_GEOCERCAS_ciudad = "ciudad",
            T_GEOCERCAS_velocidad = "velocidad",
            T_GEOCERCAS_tiempo = "tiempo",
            T_GEOCERCAS_fechaCreacion = "fechaCreacion",
            T_GEOCERCAS_alarma = "alarma",
            T_GEOCERCAS_alarmaVelocidad = "alarmaVelocidad",
            T_GEOCERCAS_condicionAdicional = "condicionAdicional",
            T_GEOCERCAS_clasificacion = "clasificacion",
            T_GEOCERCAS_estado = "estado",
            T_GEOCERCAS_bandCabina="bandCabina",
            T_GEOCERCAS_nombreCabina="nombreCabina",
            T_GEOCERCAS_observacionCabina="observacionCabina",
            T_GEOCERCAS_radioCabina="radioCabina",
            T_GEOCERCAS_tiempoCabina="tiempoCabina",
            T_GEOCERCAS_mensajeCabina="mensajeCabina",
            T_GEOCERCAS_velocidadCabina="velocidadCabina",
            T_GEOCERCAS_poligono="poligono";

    /**
     * Each value is the exact column name stored in the table, so the spelling of
     * T_HISTORICO_INSPECCION_VELOCIDASD must stay as it is. Renaming the string would stop queries
     * from matching the columns of databases already created on devices.
     */
    public static final String T_HISTORICO_INSPECCION = "T_HISTORICO_INSPECCION",
            T_HISTORICO_INSPECCION_ID_WEB = "T_HISTORICO_INSPECCION_ID_WEB", // Id web de la inspeccion
            T_HISTORICO_INSPECCION_ENVIO = "T_HISTORICO_INSPECCION_ENVIO",  // Estado del envio de la inspeccion
            T_HISTORICO_INSPECCION_CONDUCTOR = "T_HISTORICO_INSPECCION_CONDUCTOR", // CONDUCTOR
            T_HISTORICO_INSPECCION_PLACA = "T_HISTORICO_INSPECCION_PLACA", // PLACA DEL VEHICULO
            T_HISTORICO_INSPECCION_TIPO_INSPECCION = "T_HISTORICO_INSPECCION_TIPO_INSPECCION", // TIPO DE INSPECCION
            T_HISTORICO_INSPECCION_ID_INSPECTOR = "T_HISTORICO_INSPECCION_ID_INSPECTOR", // ID DEL INSPECTOR
            T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION = "T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION", // CODIGO DE AUTORIZACION
            T_HISTORICO_INSPECCION_FECHA_INSPECCION = "T_HISTORICO_INSPECCION_FECHA_INSPECCION",
            T_HISTORICO_INSPECCION_REVISION_CABINA = "T_HISTORICO_INSPECCION_REVISION_CABINA",
            T_HISTORICO_INSPECCION_COMP_RUTA = "T_HISTORICO_INSPECCION_COMP_RUTA",
            T_HISTORICO_INSPECCION_ASC_DESCENSO = "T_HISTORICO_INSPECCION_ASC_DESCENSO",
            T_HISTORICO_INSPECCION_CELULAR = "T_HISTORICO_INSPECCION_CELULAR",
            T_HISTORICO_INSPECCION_VELOCIDASD = "T_HISTORICO_INSPECCION_VELOCIDASD",
            T_HISTORICO_INSPECCION_ALCOHOL = "T_HISTORICO_INSPECCION_ALCOHOL",
            T_HISTORICO_INSPECCION_DROGAS = "T_HISTORICO_INSPECCION_DROGAS",
            T_HISTORICO_INSPECCION_CINTURON = "T_HISTORICO_INSPECCION_CINTURON",
            T_HISTORICO_INSPECCION_COMP_VIAL = "T_HISTORICO_INSPECCION_COMP_VIAL",
            T_HISTORICO_INSPECCION_DEFECTO = "T_HISTORICO_INSPECCION_DEFECTO",
            T_HISTORICO_INSPECCION_FUMAR = "T_HISTORICO_INSPECCION_FUMAR",
            T_HISTORICO_INSPECCION_ACOMPANANTE = "T_HISTORICO_INSPECCION_ACOMPANANTE",
            T_HISTORICO_INSPECCION_ORDEN_ASEO = "T_HISTORICO_INSPECCION_ORDEN_ASEO",
            T_HISTORICO_INSPECCION_OTROS = "T_HISTORICO_INSPECCION_OTROS",
            T_HISTORICO_INSPECCION_TIPO_CARGA = "T_HISTORICO_INSPECCION_TIPO_CARGA",
            T_HISTORICO_INSPECCION_LATITUD = "T_HISTORICO_INSPECCION_LATITUD",
            T_HISTORICO_INSPECCION_LONGITUD = "T_HISTORICO_INSPECCION_LONGITUD",
            T_HISTORICO_INSPECCION_COMPLETO= "T_HISTORICO_INSPECCION_COMPLETO";

    /**
     * These are more columns of T_HISTORICO_INSPECCION, declared as a separate statement. They
     * share the table prefix but not the table name constant in their own list, so they belong
     * with the group above.
     */
    public static final String T_HISTORICO_INSPECCION_OBS_REV_CABINA = "T_HISTORICO_INSPECCION_OBS_REV_CABINA",
            T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION = "T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION",
            T_HISTORICO_INSPECCION_OBS_DEFECTO = "T_HISTORICO_INSPECCION_OBS_DEFECTO",
            T_HISTORICO_INSPECCION_OBS_FUMAR = "T_HISTORICO_INSPECCION_OBS_FUMAR",
            T_HISTORICO_INSPECCION_OBS_ACOMP = "T_HISTORICO_INSPECCION_OBS_ACOMP",
            T_HISTORICO_INSPECCION_OBS_ASC_DESC = "T_HISTORICO_INSPECCION_OBS_ASC_DESC",
            T_HISTORICO_INSPECCION_OBS_CELULAR = "T_HISTORICO_INSPECCION_OBS_CELULAR",
            T_HISTORICO_INSPECCION_OBS_ALCOHOL = "T_HISTORICO_INSPECCION_OBS_ALCOHOL",
            T_HISTORICO_INSPECCION_OBS_DROGAS = "T_HISTORICO_INSPECCION_OBS_DROGAS",
            T_HISTORICO_INSPECCION_OBS_CINTURON = "T_HISTORICO_INSPECCION_OBS_CINTURON",
            T_HISTORICO_INSPECCION_OBS_ORDEN = "T_HISTORICO_INSPECCION_OBS_ORDEN",
            T_HISTORICO_INSPECCION_DETALLE_DEFECTO = "T_HISTORICO_INSPECCION_DETALLE_DEFECTO",
            T_HISTORICO_INSPECCION_OBS_VELOCIDAD = "T_HISTORICO_INSPECCION_OBS_VELOCIDAD";

    /**
     * Column values here are camelCase names, unlike the constant names. estadoSincronizacion is a
     * separate column from estado and estadoGestion, so each of these states is read and written
     * on its own.
     */
    public static final String T_HISTORICO_RELACION_GASTOS = "T_HISTORICO_RELACION_GASTOS",
            T_HISTORICO_RELACION_GASTOS_ID = "id",
            T_HISTORICO_RELACION_GASTOS_ID_ANTICIPO = "idAnticipo",
            T_HISTORICO_RELACION_GASTOS_ID_REL_CONCEPTO = "idRelacionConcepto",
            T_HISTORICO_RELACION_GASTOS_MANIFIESTO = "manifiesto",
            T_HISTORICO_RELACION_GASTOS_PLACA = "placa",
            T_HISTORICO_RELACION_GASTOS_CEDULA = "cedula",
            T_HISTORICO_RELACION_GASTOS_CONCEPTO_GASTO = "conceptoGasto",
            T_HISTORICO_RELACION_GASTOS_FECHA_EVENTO = "fechaEvento",
            T_HISTORICO_RELACION_GASTOS_LATITUD = "latitud",
            T_HISTORICO_RELACION_GASTOS_LONGITUD = "longitud",
            T_HISTORICO_RELACION_GASTOS_OBSERVACION = "observacion",
            T_HISTORICO_RELACION_GASTOS_OBS_GESTION = "observacionGestion",
            T_HISTORICO_RELACION_GASTOS_ESTADO = "estado",
            T_HISTORICO_RELACION_GASTOS_ESTADO_GESTION = "estadoGestion",
            T_HISTORICO_RELACION_GASTOS_ESTADO_SINCRONIZACION = "estadoSincronizacion";

    /**
     * This is a table name on its own, with no column constants declared alongside it. Its name
     * also starts with the T_HISTORICO_INSPECCION prefix, so it must not be mistaken for a column
     * of that table.
     */
    public static final String T_HISTORICO_INSPECCION_SENSIBILIZACION = "T_HISTORICO_INSPECCION_SENSIBILIZACION";


    /**
     * This table keeps two event time columns, fechaEvento and lFechaEvento. Both exist, so code
     * that sorts or filters by time has to pick one of them explicitly.
     */
    public static final String T_HISTORICO_CONTENEDOR = "T_HISTORICO_CONTENEDOR",
            T_HISTORICO_CONTENEDOR_ID_WEB = "idWeb",
            T_HISTORICO_CONTENEDOR_ID_CONTENEDOR = "identificacionContenedor",
            T_HISTORICO_CONTENEDOR_ID_OPERADOR = "idOperador",
            T_HISTORICO_CONTENEDOR_ID_DISPOSITIVO_ANDROID = "idDispositivoAndroid",
            T_HISTORICO_CONTENEDOR_ESTADO_CONTENEDOR = "estadoContenedor",
            T_HISTORICO_CONTENEDOR_FECHA_EVENTO = "fechaEvento",
            T_HISTORICO_CONTENEDOR_L_FECHA = "lFechaEvento",
            T_HISTORICO_CONTENEDOR_LATITUD = "latitud",
            T_HISTORICO_CONTENEDOR_LONGITUD = "longitud",
            T_HISTORICO_CONTENEDOR_MENSAJE = "mensaje",
            T_HISTORICO_CONTENEDOR_ESTADO_ENVIO = "estadoEnvio";

}
