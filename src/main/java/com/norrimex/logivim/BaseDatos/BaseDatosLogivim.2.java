package com.norrimex.logivim.BaseDatos;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Local SQLite database helper.
 * These constants hold the SQL statements that create its tables.
 */
public class BaseDatosLogivim extends SQLiteOpenHelper {
    /* Constantes tabla terceros */
    public static final String CREATE_T_TERCEROS = "CREATE TABLE Terceros(" +
            "idAndroid INTEGER NOT NULL," +
            "id BIGINTEGER NOT NULL," +
            "nombre TEXT NOT NULL," +
            "identificacion INTEGER NOT NULL," +
            "tipoIdentificacion INTEGER NOT NULL," +
            "clasificacionTributaria INTEGER NOT NULL," +
            "fechaCreacion TEXT NOT NULL," +
            "estado INTEGER NOT NULL," +
            "codigoEmpresa TEXT NOT NULL," +
            "CONSTRAINT PK_Terceros PRIMARY KEY (idAndroid));";

    /*------------------------------------------------------------- For RELACION GASTOS ----------------------------------------------------------------*/
    public static final String CREATE_T_HISTORICO_RELACION_GASTOS = "CREATE TABLE T_HISTORICO_RELACION_GASTOS(" +
            "idAndroid INTEGER NOT NULL," +
            "id BIGINTEGER NOT NULL," +
            "cedula TEXT NOT NULL," +
            "placa TEXT NOT NULL," +
            "idRelacionConcepto INTEGER NOT NULL," +
            "relacionGasto TEXT NOT NULL," +
            "conceptoGasto TEXT NOT NULL," +
            "valor INTEGER NOT NULL," +
            "fechaEvento TEXT NOT NULL," +
            "idAnticipo INTEGER NOT NULL," +
            "manifiesto TEXT NOT NULL," +
            "observacion TEXT NOT NULL," +
            "estadoGestion INTEGER NOT NULL," +
            "observacionGestion TEXT NOT NULL," +
            "tipoCreacion INTEGER NOT NULL," +
            "estado INTEGER NOT NULL," +
            "latitud REAL NOT NULL," +
            "longitud REAL NOT NULL," +
            "estadoSincronizacion INTEGER NOT NULL," +
            "CONSTRAINT PK_T_HISTORICO_RELACION_GASTOS PRIMARY KEY (idAndroid));";


    /*-------------------------------------------------------------For SOPORTE GASTOS----------------------------------------------------------------*/
    public static final String CREATE_T_SOPORTE_GASTOS = "CREATE TABLE T_SOPORTE_GASTOS(" +
            "idAndroid INTEGER NOT NULL," +
            "id BIGINTEGER NOT NULL," +
            "idHistoricoRelacionGastos BIGINTEGER NOT NULL," +
            "rutaDocumento TEXT NOT NULL," +
            "estadoGestion INTEGER NOT NULL," +
            "observacionGestion TEXT NOT NULL," +
            "observacion TEXT NOT NULL," +
            "estado INTEGER NOT NULL," +
            "fechaEvento TEXT NOT NULL," +
            "latitud REAL NOT NULL," +
            "longitud REAL NOT NULL," +
            "conceptoGasto TEXT NOT NULL," +
            "idConceptoGasto INTEGER NOT NULL," +
            "valor INTEGER NOT NULL," +
            "estadoSincronizacion INTEGER NOT NULL," +
            "cedula TEXT NOT NULL," +
            "CONSTRAINT PK_T_SOPORTE_GASTOS PRIMARY KEY (idAndroid));";


    /*------------------------------------------- Mensajes - Memorando ----------------------------*/
    public static final String CREATE_T_MENSAJE = "CREATE TABLE T_MENSAJE(" +
            "PK_T_MENSAJE INTEGER NOT NULL," +
            "T_MENSAJE_ID_CONDUCTOR BIGINTEGER NOT NULL," +
            "T_MENSAJE_ESTADO INTEGER NOT NULL," +
            "T_MENSAJE_TIPO INTEGER NOT NULL," +
            "T_MENSAJE_TITULO TEXT NOT NULL," +
            "T_MENSAJE_MENSAJE TEXT NOT NULL," +
            "T_MENSAJE_ORIGEN TEXT NOT NULL," +
            "T_MENSAJE_DESTINO TEXT NOT NULL," +
            "T_MENSAJE_OBSERVACIONES TEXT NOT NULL," +
            "T_FECHA_EVENTO TEXT NOT NULL," +
            "CONSTRAINT PK_T_MENSAJE PRIMARY KEY (PK_T_MENSAJE));";


    /* ------- Horas de servicio    ---*/
    public static final String CREATE_T_HORAS_SERVICIO = "CREATE TABLE T_HORAS_SERVICIO(" +
            "PK_T_HORAS_SERVICIO INTEGER NOT NULL," +
            "T_HORAS_SERVICIO_ID BIGINTEGER NOT NULL," +
            "T_HORAS_SERVICIO_ID_CONDUCTOR BIGINTEGER NOT NULL," +
            "T_HORAS_SERVICIO_PLACA TEXT NOT NULL," +
            "T_HORAS_SERVICIO_TIPO INTEGER NOT NULL," +
            "T_HORAS_SERVICIO_FECHA_INICIO BIGINTEGER NOT NULL," +
            "T_HORAS_SERVICIO_FECHA_FIN BIGINTEGER NOT NULL," +
            "T_HORAS_SERVICIO_FECHA TEXT NOT NULL," +
            "T_HORAS_SERVICIO_ESTADO INTEGER NOT NULL," +
            "CONSTRAINT PK_T_HORAS_SERVICIO PRIMARY KEY (PK_T_HORAS_SERVICIO));";


    /**
     ||||||||||||||||||||||||||||||||||||||||||||||| For item_inspection ||||||||||||||||||||||||||||||||||||||||||||||||||||||||
     ||||||||||||||||||||||||||||||||||||||||||||||| For item_inspection ||||||||||||||||||||||||||||||||||||||||||||||||||||||||
     ||||||||||||||||||||||||||||||||||||||||||||||| For item_inspection ||||||||||||||||||||||||||||||||||||||||||||||||||||||||
     **/
    //Creamos la tabla de items de inspeccion.
    public static final String CREATE_T_ITEM_INSP = "CREATE TABLE T_ITEM_INSP(" +
            "idAndroid INTEGER NOT NULL," +
            "id TEXT NOT NULL," +
            "idCategoria TEXT NOT NULL," +
            "nombre TEXT NOT NULL," +
            "cantidad TEXT NOT NULL," +
            "unidades TEXT NOT NULL," +
            "bandCantidad TEXT NOT NULL," +
            "bandTiene TEXT NOT NULL," +
            "bandEstado TEXT NOT NULL," +
            "bandObservacion TEXT NOT NULL," +
            "descripcion TEXT NOT NULL," +
            "bandFoto TEXT NOT NULL," +
            "maxFotos TEXT NOT NULL," +
            "estado TEXT NOT NULL," +
            "fechaCreacion TEXT NOT NULL," +
            "codigoEmpresa TEXT NOT NULL," +
            "idEmpresaLogi TEXT NOT NULL," +
            "descripcionUnidades TEXT NOT NULL," +
            "otros TEXT NOT NULL," +
            "bandObligatorio TEXT NOT NULL," +
            "estadoApp TEXT NOT NULL," +
            "icono TEXT NOT NULL," +
            "CONSTRAINT PK_T_ITEM_INSP PRIMARY KEY (idAndroid));";

    /**
     ||||||||||||||||||||||||||||||||||||||||||||||| For inspecciones ||||||||||||||||||||||||||||||||||||||||||||||||||||||||
     ||||||||||||||||||||||||||||||||||||||||||||||| For inspecciones ||||||||||||||||||||||||||||||||||||||||||||||||||||||||
     ||||||||||||||||||||||||||||||||||||||||||||||| For inspecciones ||||||||||||||||||||||||||||||||||||||||||||||||||||||||
     **/
    //Creamos la tabla Inspecciones.
    public static final String CREATE_T_INSPECCION = "CREATE TABLE T_INSPECCION(" +
            "idAndroid INTEGER NOT NULL,"+
            "id TEXT NOT NULL,"+
            "tipo TEXT NOT NULL," +
            "placa TEXT NOT NULL," +
            "trailer TEXT NOT NULL," +
            "cedula TEXT NOT NULL," +
            "fechaInspeccion TEXT NOT NULL," +
            "observacionGeneral TEXT NOT NULL," +
            "codigoEmpresa TEXT NOT NULL,"+
            "idEmpresa TEXT NOT NULL,"+
            "estadoGestion TEXT NOT NULL," +
            "observacionGestion TEXT NOT NULL," +
            "latitud TEXT NOT NULL," +
            "longitud TEXT NOT NULL," +
            "latitudVh TEXT NOT NULL," +
            "logitudVh TEXT NOT NULL," +
            "odometro TEXT NOT NULL," +
            "code TEXT NOT NULL," +
            "estado TEXT NOT NULL," +
            "fechaCreacion TEXT NOT NULL," +
            "nombreRecibe TEXT NOT NULL," +
            "cedulaRecibe TEXT NOT NULL," +
            "cargoRecibe TEXT NOT NULL," +
            "nombreVerifica TEXT NOT NULL," +
            "cedulaVerifica TEXT NOT NULL," +
            "cargoVerifica TEXT NOT NULL," +
            "versionApp TEXT NOT NULL," +
            "fabricanteTelefono TEXT NOT NULL," +
            "modeloTelefono TEXT NOT NULL,"+
            "manifiesto TEXT NOT NULL," +
            "bandEnvio TEXT NOT NULL," +
            "tipoCierre TEXT NOT NULL," +
            " CONSTRAINT PK_T_INSPECCION PRIMARY KEY (idAndroid));";


    //creamos la tabla de inspeccioncompleto concatenada con la tabla de alcoholemia.
    //En total esta tabla tiene 40 campos:
    //Datos inspeccion(20)
    public static final String CREATE_T_HISTORICO_INSPECCION_COMPLETO = "CREATE TABLE T_HISTORICO_INSPECCION_COMPLETO(" +
            "PK_T_HISTORICO_INSPECCION INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_ID_WEB BIGINTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_ID_INSPECTOR BIGINTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_TIPO_INSPECCION INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_TIPO_CARGA INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_PLACA TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION BIGINTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_DEFECTO INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_DETALLE_DEFECTO INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_DEFECTO TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_LATITUD REAL NOT NULL," +
            "T_HISTORICO_INSPECCION_LONGITUD REAL NOT NULL," +
            "T_HISTORICO_INSPECCION_FECHA_INSPECCION TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_ALCOHOL INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_ALCOHOL TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_VELOCIDASD INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_VELOCIDAD TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_SENSIBILIZACION INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_ENVIO INTEGER NOT NULL," +
            //Datos item inspeccion(20)
            "T_HISTORICO_INSPECCION_COMP_RUTA INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_CONDUCTOR INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_COMP_VIAL INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_REVISION_CABINA INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_REV_CABINA TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_ORDEN_ASEO INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_ORDEN TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_FUMAR INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_FUMAR TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_ACOMPANANTE INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_ACOMP TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_DROGAS INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_DROGAS TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_ASC_DESCENSO INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_ASC_DESC TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_CELULAR INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_CELULAR TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_CINTURON INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_CINTURON TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_OTROS TEXT NOT NULL," +
            "CONSTRAINT PK_T_HISTORICO_INSPECCION_COMPLETO PRIMARY KEY (PK_T_HISTORICO_INSPECCION));";

    //Creamos la tebla de inspeccion(20 campos)
    public static final String CREATE_T_HISTORICO_INSPECCION = "CREATE TABLE T_HISTORICO_INSPECCION(" +
            "PK_T_HISTORICO_INSPECCION INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_ID_WEB BIGINTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_ID_INSPECTOR BIGINTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_TIPO_INSPECCION INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_TIPO_CARGA INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_PLACA TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION BIGINTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_DEFECTO INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_DETALLE_DEFECTO INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_DEFECTO TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_LATITUD REAL NOT NULL," +
            "T_HISTORICO_INSPECCION_LONGITUD REAL NOT NULL," +
            "T_HISTORICO_INSPECCION_FECHA_INSPECCION TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_ALCOHOL INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_ALCOHOL TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_VELOCIDASD INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_VELOCIDAD TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_SENSIBILIZACION INTEGER NOT NULL," +
            "T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION TEXT NOT NULL," +
            "T_HISTORICO_INSPECCION_ENVIO INTEGER NOT NULL," +
            "CONSTRAINT PK_T_HISTORICO_INSPECCION PRIMARY KEY (PK_T_HISTORICO_INSPECCION));";

    /**
     * The start time is stored as TEXT, so it only compares correctly as a time if every writer
     * uses the same fixed-width format. The driving, rest, count, duration and GPS-period limits
     * are INTEGER, and their units come from the code that fills them, not from this schema. The
     * primary key column is declared INTEGER, so in SQLite it becomes the rowid alias and its
     * values must be unique whole numbers.
     */
    public static final String CREATE_T_JORNADA_HS = "CREATE TABLE T_JORNADA_HS(" +
            "PK_T_JORNADA_HS INTEGER NOT NULL," +
            "T_JORNADA_HS_ID BIGINTEGER NOT NULL," +
            "T_JORNADA_HS_NOMBRE TEXT NOT NULL," +
            "T_JORNADA_HS_HORA_INICIO TEXT NOT NULL," +
            "T_JORNADA_HS_CONDUCCION_TOTAL INTEGER NOT NULL," +
            "T_JORNADA_HS_CONDUCCION_SEGUIDO INTEGER NOT NULL," +
            "T_JORNADA_HS_DESCANSO INTEGER NOT NULL," +
            "T_JORNADA_HS_CANTIDAD_PA INTEGER NOT NULL," +
            "T_JORNADA_HS_DURACION_PA INTEGER NOT NULL," +
            "T_JORNADA_HS_ESTADO INTEGER NOT NULL," +
            "T_JORNADA_HS_PERIODO_GPS INTEGER NOT NULL," +
            "CONSTRAINT PK_T_JORNADA_HS PRIMARY KEY (PK_T_JORNADA_HS));";

    /**
     * The constant is called CREATE_T_MACRO, but the table it creates is T_MACROS. Queries,
     * inserts and drops have to use the plural name, or SQLite reports that the table does not
     * exist. The primary key column is PK_T_MACRO, and only the constraint is named PK_T_MACROS.
     * T_MACRO_ID_WEB is plain INTEGER here, not BIGINTEGER as in the other tables, but both get
     * integer affinity in SQLite, so they store the same 64-bit range.
     */
    public static final String CREATE_T_MACRO = "CREATE TABLE T_MACROS(" +
            "PK_T_MACRO INTEGER NOT NULL," +
            "T_MACRO_ID_WEB INTEGER NOT NULL," +
            "T_MACRO_NOMBRE TEXT NOT NULL," +
            "T_MACRO_NUMERO INTEGER NOT NULL," +
            "T_MACRO_ESTADO INTEGER NOT NULL," +
            "T_MACRO_DESCRIPCION TEXT NOT NULL," +
            "T_MACRO_ICONO TEXT NOT NULL," +
            "CONSTRAINT PK_T_MACROS PRIMARY KEY (PK_T_MACRO));";

    /**
     * The table name matches the constant name here, unlike T_MACROS. Dates, ids, the
     * authorization code and the municipality codes are BIGINTEGER, so they get integer affinity
     * and sort as numbers, while the geofence ids and the remesa number are TEXT. A
     * numeric-looking value stored there stays text and compares as a string, so "10" sorts before
     * "9". Loading and unloading each keep their own latitude, longitude, address, date, geofence
     * and municipality. A change on one side has to be repeated on the other so the two column
     * sets stay parallel. All 24 columns are NOT NULL with no default, so every insert must supply
     * every value, even an empty string or 0.
     */
    public static final String CREATE_T_REMESA = "CREATE TABLE T_REMESA(" +
            "PK_T_REMESA INTEGER NOT NULL," +
            "T_REMESA_ID_WEB BIGINTEGER NOT NULL," +
            "T_REMESA_ID_DESPACHO BIGINTEGER NOT NULL," +
            "T_REMESA_CODIGO_AUTORIZACION BIGINTEGER NOT NULL," +
            "T_REMESA_ID_EMPRESA BIGINTEGER NOT NULL," +
            "T_REMESA_ESTADO INTEGER NOT NULL," +
            "T_REMESA_LATITUD_CITA_CARGUE REAL NOT NULL," +
            "T_REMESA_LONGITUD_CITA_CARGUE REAL NOT NULL," +
            "T_REMESA_DIRECCION_CITA_CARGUE TEXT NOT NULL," +
            "T_REMESA_FECHA_CITA_CARGUE BIGINTEGER NOT NULL," +
            "T_REMESA_ID_GEOCERCA_CARGUE TEXT NOT NULL," +
            "T_REMESA_COD_MUNICIPIO_CARGUE BIGINTEGER NOT NULL," +
            "T_REMESA_LATITUD_CITA_DESCARGUE REAL NOT NULL," +
            "T_REMESA_LONGITUD_CITA_DESCARGUE REAL NOT NULL," +
            "T_REMESA_DIRECCION_CITA_DESCARGUE TEXT NOT NULL," +
            "T_REMESA_FECHA_CITA_DESCARGUE BIGINTEGER NOT NULL," +
            "T_REMESA_ID_GEOCERCA_DESCARGUE TEXT NOT NULL," +
            "T_REMESA_COD_MUNICIPIO_DESCARGUE BIGINTEGER NOT NULL," +
            "T_REMESA_NUMERO_REMESA TEXT NOT NULL," +
            "T_REMESA_ID_USUARIO_CREADOR BIGINTEGER NOT NULL," +
            "T_REMESA_ID_USUARIO_MODIFICADOR BIGINTEGER NOT NULL," +
            "T_REMESA_FECHA_CREACION BIGINTEGER NOT NULL," +
            "T_REMESA_FECHA_MODIFICACION BIGINTEGER NOT NULL," +
            "CONSTRAINT PK_T_REMESA PRIMARY KEY (PK_T_REMESA));";

    /**
     * This links a macro to a service circle and gives it an order value. Neither link is declared
     * as a foreign key, and there is no UNIQUE rule, so the same pair can be stored more than
     * once. Deleting a macro also leaves its rows here in place. Any code that reads the order has
     * to sort by T_RELACION_MACRO_CIRCULO_ORDEN itself, because SQLite does not promise any row
     * order without ORDER BY.
     */
    public static final String CREATE_T_RELACION_MACRO_CIRCULO = "CREATE TABLE T_RELACION_MACRO_CIRCULO(" +
            "PK_T_RELACION_MACRO_CIRCULO INTEGER NOT NULL," +
            "T_RELACION_MACRO_CIRCULO_ID_WEB INTEGER NOT NULL," +
            "T_RELACION_MACRO_CIRCULO_ID_MACRO INTEGER NOT NULL," +
            "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO INTEGER NOT NULL," +
            "T_RELACION_MACRO_CIRCULO_ESTADO INTEGER NOT NULL," +
            "T_RELACION_MACRO_CIRCULO_ORDEN INTEGER NOT NULL," +
            "CONSTRAINT PK_T_RELACION_MACRO_CIRCULO PRIMARY KEY (PK_T_RELACION_MACRO_CIRCULO));";


    /**
     * Each row links a macro number to a remesa and a vehicle id, with the date kept as a
     * BIGINTEGER number. The type name contains "INT", so SQLite gives these columns integer
     * affinity and stores them as 64-bit integers, and the date compares numerically. Its primary
     * key column is declared exactly INTEGER, and the key is a single column, so in SQLite it
     * becomes the alias of the rowid. Values must therefore be whole numbers and unique, and a
     * text value that cannot convert is rejected instead of being stored as text. No foreign keys
     * are declared, so the database does not check that the remesa or macro exists. Every column
     * is NOT NULL with no default, so an insert that leaves any column out fails.
     */
    public static final String CREATE_T_HISTORICO_EJECUCION_MACROS = "CREATE TABLE T_HISTORICO_EJECUCION_MACROS(" +
            "PK_T_HISTORICO_EJECUCION_MACROS INTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_ID_REMESA BIGINTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_ID_VC BIGINTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_MACRO INTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_FECHA BIGINTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_ESTADO INTEGER NOT NULL," +
            "CONSTRAINT PK_T_HISTORICO_EJECUCION_MACROS PRIMARY KEY (PK_T_HISTORICO_EJECUCION_MACROS));";
}
