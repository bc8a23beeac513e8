/*
 * Defines the app's local SQLite schema and the SQLiteOpenHelper that builds and reconciles it.
 * String constants name the tables and columns, and onCreate runs one CREATE TABLE per table when
 * the device has no database yet. When the stored version is lower than the one passed to the
 * constructor, onUpgrade hands control to getDbDetails. getDbDetails reads the live schema into a
 * map of table name to column-name-to-type, creates the checked tables that are absent, adds known
 * missing columns, and finally dumps the tables that existed beforehand as rows of strings. The
 * private helpers run in the fixed order obtenerNombresTablas, obtenerColumnasTablas (through
 * nuevoConsultarColumnas), then obtenerDatos, and they share the dataBase field. A static
 * exportarBaseDatos copies the database file byte for byte into external storage.
 */
package com.norrimex.logivim.BaseDatos;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import android.database.Cursor;
import android.os.Environment;
import com.norrimex.logivim.Utilidades.Constantes;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.Map;

/*
 * Local SQLite database helper.
 * These constants hold the SQL statements that create its tables.
 */

/**
 * Constants that name the local database tables and their columns.
 */

/**
 * Helper of the local SQLite database. Holds the table, column and
 * keyword constants and the constructor that opens the database.
 */


// SQL statements used to create and alter the local database tables.
public class BaseDatosLogivim extends SQLiteOpenHelper {

    // Campos Base de Datos
    public static final String ACTIVO = "activo";
    // Crear Tabla
    public static final String CREATE_TABLE = "CREATE TABLE ",
                                CONSTRAINT_PK = "CONSTRAINT PK_";
    // Alter Tabla
    public static final String ALTER_TABLE = "ALTER TABLE ";

    /**
     * One declaration holds the CREATE TABLE and ALTER TABLE texts for many tables, each built by
     * joining CREATE_TABLE, a column list and CONSTRAINT_PK. For example, CREATE_TDOCUMENTOS ends
     * in "CONSTRAINT PK_Documentos PRIMARY KEY (idAndroid));". Every key column here is declared
     * INTEGER and is its table's only primary key, which makes it an alias of the SQLite rowid.
     * Types such as BIGINTEGER are kept verbatim by SQLite, take integer affinity because they
     * contain INT, and are matched by that exact text in obtenerDatos. The ALTER texts add columns
     * without NOT NULL.
     */
    public static final String CREATE_TDOCUMENTOS =
            CREATE_TABLE + "Documentos(" +
                    "idAndroid INTEGER NOT NULL," +
                    "id BIGINTEGER NOT NULL," +
                    "nombre TEXT NOT NULL," +
                    "tipo INTEGER NOT NULL," +
                    "fechaCreacion TEXT NOT NULL," +
                    "estado INTEGER NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    CONSTRAINT_PK + "Documentos " + "PRIMARY KEY " + "(idAndroid)" + ");",

                    CREATE_T_CATEGORIA_INSP =
                            CREATE_TABLE + "T_CATEGORIA_INSP(" +
                                    "idAndroid INTEGER NOT NULL," +
                                    "T_CATEGORIA_INSP_id TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_nombre TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_perfil TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_bandFirma TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_bandFoto TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_estado TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_codigoEmpresa TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_idEmpresaLogi TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_observacion TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_fechaCreacion TEXT NOT NULL," +
                                    "T_CATEGORIA_INSP_tipo TEXT NOT NULL," +
                                    "bandObligatorio TEXT NOT NULL," +
                                    "estadoApp TEXT NOT NULL," +
                                    "icono TEXT NOT NULL," +
                                    CONSTRAINT_PK + "T_CATEGORIA_INSP " + "PRIMARY KEY " + "(idAndroid)" + ");",

                    CREATE_T_EJECUCION_INSP =
                            CREATE_TABLE + "T_EJECUCION_INSP(" +
                                    "idAndroid INTEGER NOT NULL," +
                                    "id TEXT NOT NULL," +
                                    "idInspeccion TEXT NOT NULL," +
                                    "codeInspeccion TEXT NOT NULL," +
                                    "code TEXT NOT NULL," +
                                    "idItem TEXT NOT NULL," +
                                    "item TEXT NOT NULL," +
                                    "categoria TEXT NOT NULL," +
                                    "datoEstado TEXT NOT NULL," +
                                    "datoTiene TEXT NOT NULL," +
                                    "datoCantidad TEXT NOT NULL," +
                                    "observacion TEXT NOT NULL," +
                                    "fechaEvento TEXT NOT NULL," +
                                    "fechaCreacion TEXT NOT NULL," +
                                    "estado TEXT NOT NULL," +
                                    "codigoEmpresa TEXT NOT NULL," +
                                    "idEmpresaLogi TEXT NOT NULL," +
                                    CONSTRAINT_PK + "T_EJECUCION_INSP " + "PRIMARY KEY " + "(idAndroid)" + ");",

    CREATE_T_CONCEPTO_GASTOS =
            CREATE_TABLE + "T_CONCEPTO_GASTOS(" +
                    "idAndroid INTEGER NOT NULL," +
                    "id BIGINTEGER NOT NULL," +
                    "nombre TEXT NOT NULL," +
                    "fechaCreacion  TEXT NOT NULL," +
                    "estado INTEGER NOT NULL," +
                    "confVista INTEGER NOT NULL," +
                    "confObligacion INTEGER NOT NULL," +
                    "descripcion TEXT NOT NULL," +
                    "bandTercero INTEGER NOT NULL," +
                    "idHomologacion BIGINTEGER NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    "valorMaximo INTEGER NOT NULL," +
                    "valorMinimo INTEGER NOT NULL," +
                    CONSTRAINT_PK + "T_CONCEPTO_GASTOS " + "PRIMARY KEY " + "(idAndroid)" + ");",
            ALTER_TABLE_T_CONCEPTO_GASTOS_ADD_VALOR_MAX = ALTER_TABLE + "T_CONCEPTO_GASTOS ADD valorMaximo INTEGER",
            ALTER_TABLE_T_CONCEPTO_GASTOS_ADD_VALOR_MIN = ALTER_TABLE + "T_CONCEPTO_GASTOS ADD valorMinimo INTEGER",

            CREATE_T_FOTOS =
                    CREATE_TABLE + "T_FOTOS_INSP(" +
                            "idAndroid INTEGER NOT NULL," +
                            "nombre TEXT NOT NULL," +
                            "ruta TEXT NOT NULL," +
                            "code TEXT NOT NULL," +
                            "fecha TEXT NOT NULL," +
                            "estado TEXT NOT NULL," +
                            "envio TEXT NOT NULL," +
                            CONSTRAINT_PK + "T_FOTOS_INSP " + "PRIMARY KEY " + "(idAndroid)" + ");",
            CREATE_T_FOTOS_INSPECCION =
                    CREATE_TABLE + "T_FOTOS_INSPECCION(" +
                            "PK_T_FOTOS_INSPECCION INTEGER NOT NULL," +
                            "T_FOTOS_INSPECCION_ID_WEB BIGINTEGER NOT NULL," +
                            "T_FOTOS_INSPECCION_PLACA TEXT NOT NULL," +
                            "T_FOTOS_INSPECCION_FECHA_INSPECCION TEXT NOT NULL," +
                            "T_FOTOS_INSPECCION_NOMBRE TEXT NOT NULL," +
                            "T_FOTOS_INSPECCION_RUTA TEXT NOT NULL," +
                            "T_FOTOS_INSPECCION_ENVIO INTEGER NOT NULL," +
                            CONSTRAINT_PK + "T_FOTOS_INSPECCION " + "PRIMARY KEY " + "(PK_T_FOTOS_INSPECCION)" + ");",
            CREATE_T_FOTOS_REMESA =
                    CREATE_TABLE + "T_FOTOS_REMESA(" +
                            "PK_T_FOTOS_REMESA INTEGER NOT NULL," +
                            "T_FOTOS_REMESA_ID BIGINTEGER NOT NULL," +
                            "T_FOTOS_REMESA_ID_REMESA BIGINTEGER NOT NULL," +
                            "T_FOTOS_REMESA_NOMBRE_FOTO TEXT NOT NULL," +
                            "T_FOTOS_REMESA_RUTA_FOTO TEXT NOT NULL," +
                            "T_FOTOS_REMESA_ENVIO INTEGER NOT NULL," +
                            CONSTRAINT_PK + "T_FOTOS_REMESA " + "PRIMARY KEY " + "(PK_T_FOTOS_REMESA)" + ");",
    CREATE_T_EMPRESA =
                CREATE_TABLE + "T_EMPRESA(" +
                        "PK_T_EMPRESA INTEGER NOT NULL," +
                        "T_EMPRESA_ID INTEGER NOT NULL," +
                        "T_EMPRESA_NOMBRE TEXT NOT NULL," +
                        "T_EMPRESA_NIT TEXT NOT NULL," +
                        "T_EMPRESA_WEB_SERVICE TEXT NOT NULL," +
                        "T_EMPRESA_ESTADO INTEGER NOT NULL," +
                        "T_EMPRESA_OBSERVACIONES TEXT NOT NULL," +
                        "T_EMPRESA_CODIGO TEXT NOT NULL," +
                        CONSTRAINT_PK + "T_EMPRESA " + "PRIMARY KEY " + "(PK_T_EMPRESA)" + ");",
    CREATE_T_CONSTANTES_VIM =
            CREATE_TABLE + "T_CONSTANTES_VIM(" +
                    "PK_T_CONSTANTES_VIM INTEGER NOT NULL," +
                    "T_CONSTANTES_VIM_TIPO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ID_WEB TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_CODIGO_EMPRESA TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_NOMBRE TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_VALOR TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_LATITUD TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_LONGITUD TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_OBSERV TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_OTRO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ORIGEN TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_DESTINO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ESTADO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ID_AUX TEXT NOT NULL," +
                    CONSTRAINT_PK + "T_CONSTANTES_VIM " + "PRIMARY KEY " + "(PK_T_CONSTANTES_VIM)" + ");",
    ALTER_TABLE_T_CONSTANTES_VIM_AGREGAR_ID_AUX = ALTER_TABLE + "T_CONSTANTES_VIM ADD T_CONSTANTES_VIM_ID_AUX TEXT",


    CREATE_T_DESPACHO =
                    CREATE_TABLE + "T_DESPACHO(" +
                            "PK_T_DESPACHO INTEGER NOT NULL," +
                            "T_DESPACHO_ID_WEB BIGINTEGER NOT NULL," +
                            "T_DESPACHO_ID_CONDUCTOR BIGINTEGER NOT NULL," +
                            "T_DESPACHO_PLACA TEXT NOT NULL," +
                            "T_DESPACHO_MANISFIESTO TEXT NOT NULL," +
                            "T_DESPACHO_ID_CIRCULO_SERVICIO INTEGER NOT NULL," +
                            "T_DESPACHO_ID_RUTA BIGINTEGER NOT NULL," +
                            "T_DESPACHO_ID_DETALLE_RUTA BIGINTEGER NOT NULL," +
                            "T_DESPACHO_ESTADO_ACTUAL INTEGER NOT NULL," +
                            "T_DESPACHO_IMAGEN_MANIFIESTO TEXT NOT NULL," +
                            "T_DESPACHO_IMAGEN_FIN_VIAJE TEXT NOT NULL," +
                            "T_DESPACHO_ID_CALIFICACION BIGINTEGER NOT NULL," +
                            "T_DESPACHO_ESTADO INTEGER NOT NULL," +
                            "T_DESPACHO_FECHA_ASIGNACION TEXT NOT NULL," +
                            "T_DESPACHO_ID_EMPRESA BIGINTEGER NOT NULL," +
                            "T_DESPACHO_CODIGO_AUTORIZACION BIGINTEGER NOT NULL," +
                            "T_DESPACHO_BAND_ENVIO_RNDC INTEGER NOT NULL," +
                            "T_DESPACHO_FECHA_EXPEDICION BIGINTEGER NOT NULL," +
                            CONSTRAINT_PK + "T_DESPACHO " + "PRIMARY KEY " + "(PK_T_DESPACHO)" + ");",
            CREATE_T_DOCUMENTOS =
                    CREATE_TABLE + "T_DOCUMENTOS(" +
                            "PK_T_DOCUMENTOS INTEGER NOT NULL," +
                            "T_DOCUMENTOS_ID BIGINTEGER NOT NULL," +
                            "T_DOCUMENTOS_ID_CONDUCTOR BIGINTEGER NOT NULL," +
                            "T_DOCUMENTOS__PLACA TEXT NOT NULL," +
                            "T_DOCUMENTOS_TIPO_DOCUMENTO INTEGER NOT NULL," +
                            "T_DOCUMENTOS_CARPETA TEXT NOT NULL," +
                            "T_DOCUMENTOS_FOTO TEXT NOT NULL," +
                            "T_DOCUMENTOS_ESTADO INTEGER NOT NULL," +
                            CONSTRAINT_PK + "T_DOCUMENTOS " + "PRIMARY KEY " + "(PK_T_DOCUMENTOS)" + ");",
            CREATE_T_EJECUCION_MACROS =
                    CREATE_TABLE + "T_EJECUCION_MACROS(" +
                            "PK_T_EJECUCION_MACROS INTEGER NOT NULL," +
                            "T_EJECUCION_MACROS_ID_REMESA BIGINTEGER NOT NULL," +
                            "T_EJECUCION_MACROS_ID_VC BIGINTEGER NOT NULL," +
                            "T_EJECUCION_MACROS_ID_RELACION_MC INTEGER NOT NULL," +
                            "T_EJECUCION_MACROS_MACRO_ACTUAL INTEGER NOT NULL," +
                            "T_EJECUCION_MACROS_MACRO_ANTERIOR INTEGER NOT NULL," +
                            "T_EJECUCION_MACROS_MACRO_SIGUIENTE INTEGER NOT NULL," +
                            CONSTRAINT_PK + "T_EJECUCION_MACROS " + "PRIMARY KEY " + "(PK_T_EJECUCION_MACROS)" + ");",
            CREATE_T_ENVIO_MACRO =
                    CREATE_TABLE + "T_ENVIO_MACRO(" +
                            "PK_T_ENVIO_MACRO INTEGER NOT NULL," +
                            "T_ENVIO_MACRO_ID_WEB BIGINTEGER NOT NULL," +
                            "T_ENVIO_MACRO_ID_CONDUCTOR BIGINTEGER NOT NULL," +
                            "T_ENVIO_MACRO_PLACA TEXT NOT NULL," +
                            "T_ENVIO_MACRO_ID_MACRO INTEGER NOT NULL," +
                            "T_ENVIO_MACRO_MENSAJE TEXT NOT NULL," +
                            "T_ENVIO_MACRO_FECHA_EVENTO TEXT NOT NULL," +
                            "T_ENVIO_MACRO_FECHA_ENVIO TEXT NOT NULL," +
                            "T_ENVIO_MACRO_OBSERVACIONES TEXT NOT NULL," +
                            "T_ENVIO_MACRO_ESTADO INTEGER NOT NULL," +
                            "T_ENVIO_MACRO_ID_DESPACHO BIGINTEGER NOT NULL," +
                            "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID TEXT NOT NULL," +
                            "T_ENVIO_MACRO_LATITUD REAL NOT NULL," +
                            "T_ENVIO_MACRO_LONGITUD REAL NOT NULL," +
                            "T_ENVIO_MACRO_ID_REMESA BIGINTEGER NOT NULL," +
                            CONSTRAINT_PK + "T_ENVIO_MACRO " + "PRIMARY KEY " + "(PK_T_ENVIO_MACRO)" + ");",

            ALTER_TABLE_T_UBICACION_AGREGAR_ADICIONAL = ALTER_TABLE + "T_UBICACION ADD T_UBICACION_ADICIONAL TEXT",
            ALTER_TABLE_T_UBICACION_AGREGAR_DALTITUD = ALTER_TABLE + "T_UBICACION ADD T_UBICACION_DALTITUD TEXT",
            ALTER_TABLE_T_UBICACION_AGREGAR_ESTADO_GPS = ALTER_TABLE + "T_UBICACION ADD T_UBICACION_ESTADO_GPS TEXT",
            ALTER_TABLE_T_UBICACION_AGREGAR_FECHA_GPS = ALTER_TABLE + "T_UBICACION ADD T_UBICACION_FECHA_GPS TEXT",
            ALTER_TABLE_T_UBICACION_AGREGAR_OTRO = ALTER_TABLE + "T_UBICACION ADD T_UBICACION_OTRO TEXT",
            ALTER_TABLE_T_UBICACION_AGREGAR_PRECISION_VELOCIDAD = ALTER_TABLE + "T_UBICACION ADD T_UBICACION_PRECISION_VELOCIDAD TEXT",
            ALTER_TABLE_T_UBICACION_AGREGAR_PROVEEDOR_GPS = ALTER_TABLE + "T_UBICACION ADD T_UBICACION_PROVEEDOR_GPS TEXT",

            CREATE_T_GEOCERCAS =
                    CREATE_TABLE + "T_GEOCERCAS(" +
                            "PK_T_HISTORICO_CONTENEDOR INTEGER NOT NULL," +
                            "id TEXT NOT NULL," +
                            "idLgLm TEXT NOT NULL," +
                            "nombre TEXT NOT NULL," +
                            "tipo TEXT NOT NULL," +
                            "idEmpresa TEXT NOT NULL," +
                            "clasificacion TEXT NOT NULL," +
                            "latitud TEXT NOT NULL," +
                            "longitud TEXT NOT NULL," +
                            "estado TEXT NOT NULL," +
                            "fechaCreacion TEXT NOT NULL," +
                            "idTipo TEXT NOT NULL," +
                            "ciudad TEXT NOT NULL," +
                            "tiempo TEXT NOT NULL," +
                            "alarma TEXT NOT NULL," +
                            "velocidad TEXT NOT NULL," +
                            "alarmaVelocidad TEXT NOT NULL," +
                            "poligono TEXT NOT NULL," +

                            "bandCabina TEXT NOT NULL," +
                            "velocidadCabina TEXT NOT NULL," +
                            "mensajeCabina TEXT NOT NULL," +
                            "observacionCabina TEXT NOT NULL," +
                            "tiempoCabina TEXT NOT NULL," +
                            "condicionAdicional TEXT NOT NULL," +
                            "nombreCabina TEXT NOT NULL," +
                            "descripcionTipo TEXT NOT NULL," +
                            "radioCabina TEXT NOT NULL," +
                            CONSTRAINT_PK + "T_GEOCERCAS " + "PRIMARY KEY " +
                            "(PK_T_HISTORICO_CONTENEDOR)" + ");",


            CREATE_T_HISTORICO_CONTENEDOR =
                    CREATE_TABLE + "T_HISTORICO_CONTENEDOR(" +
                            "PK_T_HISTORICO_CONTENEDOR INTEGER NOT NULL," +
                            "idWeb BIGINTEGER NOT NULL," +
                            "idOperador BIGINTEGER NOT NULL," +
                            "identificacionContenedor TEXT NOT NULL," +
                            "mensaje TEXT NOT NULL," +
                            "fechaEvento TEXT NOT NULL," +
                            "lFechaEvento BIGINTEGER NOT NULL," +
                            "estadoContenedor INTEGER NOT NULL," +
                            "estadoEnvio INTEGER NOT NULL," +
                            "idDispositivoAndroid TEXT NOT NULL," +
                            "latitud REAL NOT NULL," +
                            "longitud REAL NOT NULL," +
                            CONSTRAINT_PK + "T_HISTORICO_CONTENEDOR " + "PRIMARY KEY " +
                            "(PK_T_HISTORICO_CONTENEDOR)" + ");",

            CREATE_T_CARGAS_COLTANQUES =
                    CREATE_TABLE + "T_CARGAS_COLTANQUES(" +
                            "PK_T_CARGAS_COLTANQUES INTEGER NOT NULL," +
                            "idCiudadOrigen TEXT NOT NULL," +
                            "ciudadOrigen TEXT NOT NULL," +
                            "idCiudadDestino TEXT NOT NULL," +
                            "ciudadDestino TEXT NOT NULL," +
                            "descripcionCarga TEXT NOT NULL," +
                            "valorFlete TEXT NOT NULL," +
                            "idPedido TEXT NOT NULL," +
                            "idAgenciaPedido TEXT NOT NULL," +
                            "idEstado TEXT NOT NULL," +
                            "bandSeparacion TEXT NOT NULL," +
                            "gradoInteres TEXT NOT NULL," +
                            "placa TEXT NOT NULL," +
                            "descripcionUnidadViaje TEXT NOT NULL," +
                            "otro TEXT NOT NULL," +
                            "bandRechazo TEXT NOT NULL," +
                            CONSTRAINT_PK + "T_CARGAS_COLTANQUES" + " " + "PRIMARY KEY " +
                            "(PK_T_CARGAS_COLTANQUES)" + ");",
            CREATE_T_CIUDADES_COLTANQES =
                    CREATE_TABLE + "T_CARGAS_CIUDADES_COLTANQUES(" +
                            "PK_T_CIUDADES_COLTANQUES INTEGER NOT NULL," +
                            "codigoCiudad BIGINTEGER NOT NULL," +
                            "nombreCiudad TEXT NOT NULL," +
                            "idDepartamento INTEGER NOT NULL," +
                            "nombreDepartamento TEXT NOT NULL," +
                            "idRegional INTEGER NOT NULL," +
                            "nombreRegional TEXT NOT NULL," +
                            "estado INTEGER NOT NULL," +
                            CONSTRAINT_PK + "T_CARGAS_CIUDADES_COLTANQUES" + " " + "PRIMARY KEY " +
                            "(PK_T_CIUDADES_COLTANQUES)" + ");";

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
     * Holds the T_JORNADA_HS DDL. onCreate and the creation branch of getDbDetails do not read
     * this constant; they execute the same column list written out as literals. Apart from the
     * BIGINTEGER id, every numeric setting is plain INTEGER, which the dump in obtenerDatos reads
     * with getInt. T_JORNADA_HS_NOMBRE and T_JORNADA_HS_HORA_INICIO are TEXT and come back
     * unchanged.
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
     * DDL of T_MACROS. The table name is plural, while its key and columns use the singular
     * T_MACRO_ prefix and the constraint is PK_T_MACROS. getDbDetails has no branch for this
     * table, so on an upgrade it is neither created nor checked.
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
     * DDL of T_REMESA. Appointment and audit dates are BIGINTEGER, coordinates REAL and geofence
     * ids TEXT. The dump reads BIGINTEGER columns with getLong, so a value above 2147483647, such
     * as 3000000000, survives intact. getDbDetails has no branch for this table.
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
     * DDL of T_RELACION_MACRO_CIRCULO. It pairs T_RELACION_MACRO_CIRCULO_ID_MACRO with
     * T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO and an _ORDEN value. Every column, including
     * the web id, is INTEGER, so the dump reads them all with getInt. getDbDetails has no branch
     * for this table.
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
     * DDL of T_HISTORICO_EJECUCION_MACROS. The remesa id, the T_HISTORICO_EJECUCION_MACROS_ID_VC
     * column and the date are BIGINTEGER, while the macro and estado columns are INTEGER.
     * getDbDetails has no branch for this table, so on an upgrade it is neither created nor
     * checked.
     */
    public static final String CREATE_T_HISTORICO_EJECUCION_MACROS = "CREATE TABLE T_HISTORICO_EJECUCION_MACROS(" +
            "PK_T_HISTORICO_EJECUCION_MACROS INTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_ID_REMESA BIGINTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_ID_VC BIGINTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_MACRO INTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_FECHA BIGINTEGER NOT NULL," +
            "T_HISTORICO_EJECUCION_MACROS_ESTADO INTEGER NOT NULL," +
            "CONSTRAINT PK_T_HISTORICO_EJECUCION_MACROS PRIMARY KEY (PK_T_HISTORICO_EJECUCION_MACROS));";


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
     * Name and column names of T_EMPRESA. The seven column constants cover every column except the
     * key PK_T_EMPRESA, and each value equals its column text in the DDL, so queries can be built
     * from them directly.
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
     * Name and column names of T_EJECUCION_MACROS; together they cover all six non-key columns.
     * T_EJECUCION_MACROS_ID_RELACION_MC and the three macro columns are INTEGER, while the remesa
     * and VC ids are BIGINTEGER.
     */
    public static final String  T_EJECUCION_MACROS = "T_EJECUCION_MACROS",
            T_EJECUCION_MACROS_ID_VC = "T_EJECUCION_MACROS_ID_VC",
            T_EJECUCION_MACROS_ID_REMESA = "T_EJECUCION_MACROS_ID_REMESA",
            T_EJECUCION_MACROS_ID_RELACION_MC = "T_EJECUCION_MACROS_ID_RELACION_MC",
            T_EJECUCION_MACROS_MACRO_ACTUAL = "T_EJECUCION_MACROS_MACRO_ACTUAL",
            T_EJECUCION_MACROS_MACRO_ANTERIOR = "T_EJECUCION_MACROS_MACRO_ANTERIOR",
            T_EJECUCION_MACROS_MACRO_SIGUIENTE = "T_EJECUCION_MACROS_MACRO_SIGUIENTE";

    /**
     * Name and column names of T_FOTOS_INSPECCION, covering all six non-key columns. Its envio
     * column is INTEGER, unlike the TEXT envio of T_FOTOS_INSP, so obtenerDatos returns that flag
     * through getInt for one table and getString for the other.
     */
    public static final String  T_FOTOS_INSPECCION = "T_FOTOS_INSPECCION",
            T_FOTOS_INSPECCION_NOMBRE = "T_FOTOS_INSPECCION_NOMBRE",
            T_FOTOS_INSPECCION_RUTA ="T_FOTOS_INSPECCION_RUTA",
            T_FOTOS_INSPECCION_FECHA_INSPECCION = "T_FOTOS_INSPECCION_FECHA_INSPECCION",
            T_FOTOS_INSPECCION_PLACA = "T_FOTOS_INSPECCION_PLACA",
            T_FOTOS_INSPECCION_ENVIO = "T_FOTOS_INSPECCION_ENVIO",
            T_FOTOS_INSPECCION_ID_WEB = "T_FOTOS_INSPECCION_ID_WEB";

    /**
     * T_FOTOS_INSP uses bare column names, so some values repeat across tables: "code" and
     * "estado" are also columns of T_INSPECCION, and "nombre" also belongs to T_ITEM_INSP. A query
     * that joins these tables must qualify them, for example T_FOTOS_INSP.code =
     * T_INSPECCION.code.
     */
    public static final String  T_FOTOS_INSP ="T_FOTOS_INSP",
            T_FOTOS_INSP_code="code",
            T_FOTOS_INSP_envio="envio",
            T_FOTOS_INSP_estado="estado",
            T_FOTOS_INSP_nombre="nombre",
            T_FOTOS_INSP_ruta="ruta",
            T_FOTOS_INSP_fecha="fecha";

    /**
     * Bare column names of T_EJECUCION_INSP. code and codeInspeccion are separate columns, as are
     * id and idInspeccion. Every column of that table except idAndroid is TEXT, so numeric-looking
     * values compare and sort as strings: "10" sorts before "9".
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
     * Name and column names of T_HISTORICO_EJECUCION_MACROS, covering all five non-key columns.
     * The _FECHA column is BIGINTEGER, so the dump reads it with getLong and keeps all 64 bits.
     */
    public static final String T_HISTORICO_EJECUCION_MACROS = "T_HISTORICO_EJECUCION_MACROS",
            T_HISTORICO_EJECUCION_MACROS_ID_VC = "T_HISTORICO_EJECUCION_MACROS_ID_VC",
            T_HISTORICO_EJECUCION_MACROS_ID_REMESA = "T_HISTORICO_EJECUCION_MACROS_ID_REMESA",
            T_HISTORICO_EJECUCION_MACROS_MACRO = "T_HISTORICO_EJECUCION_MACROS_MACRO",
            T_HISTORICO_EJECUCION_MACROS_ESTADO = "T_HISTORICO_EJECUCION_MACROS_ESTADO",
            T_HISTORICO_EJECUCION_MACROS_FECHA = "T_HISTORICO_EJECUCION_MACROS_FECHA";


    /**
     * Bare column names of T_GEOCERCAS. Every one is TEXT, including latitud, longitud, velocidad
     * and tiempo, so ordering by them is textual and "10" comes before "9". The key column,
     * PK_T_HISTORICO_CONTENEDOR, is not among these constants and has the same name as the key of
     * T_HISTORICO_CONTENEDOR, so a join of the two tables must qualify it.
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
     * Several of these names, such as T_HISTORICO_INSPECCION_CONDUCTOR, _CINTURON and _OTROS, are
     * columns only of T_HISTORICO_INSPECCION_COMPLETO, the table named by the last constant. The
     * first twenty columns of that table repeat the T_HISTORICO_INSPECCION list, so the shared
     * names address either table. Values must match the DDL letter for letter, including the
     * spelling T_HISTORICO_INSPECCION_VELOCIDASD.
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
     * Observation columns of the inspection history. Each is TEXT and sits beside an INTEGER
     * column, for example _OBS_ALCOHOL next to _ALCOHOL and _OBS_ORDEN next to _ORDEN_ASEO. Only
     * _OBS_DEFECTO, _OBS_ALCOHOL, _OBS_VELOCIDAD, _OBS_SENSIBILIZACION and the INTEGER
     * _DETALLE_DEFECTO exist in T_HISTORICO_INSPECCION; the rest exist only in the COMPLETO table.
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
     * Bare column names of T_HISTORICO_RELACION_GASTOS; _RELACION_GASTO, _TIPO_CREACION and _VALOR
     * are declared further down. Many values, such as "id", "cedula", "estado", "latitud" and
     * "estadoSincronizacion", are also columns of T_SOPORTE_GASTOS, so queries over both tables
     * need table-qualified names.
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
     * Both T_HISTORICO_INSPECCION and T_HISTORICO_INSPECCION_COMPLETO declare this INTEGER column,
     * so one constant serves both tables.
     */
    public static final String T_HISTORICO_INSPECCION_SENSIBILIZACION = "T_HISTORICO_INSPECCION_SENSIBILIZACION";


    /**
     * Bare column names of T_HISTORICO_CONTENEDOR. The event time is stored twice, as fechaEvento
     * TEXT and as lFechaEvento BIGINTEGER, and the dump reads the latter with getLong. latitud and
     * longitud are REAL here, unlike the TEXT coordinates of T_GEOCERCAS, so comparisons on them
     * are numeric.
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



    /**
     * Keyword prefix with a trailing space, so VALUES + "(1,2)" reads "VALUES (1,2)".
     */
    public static final String VALUES = "VALUES ";
    /**
     * Same pattern for updates: UPDATE + T_MENSAJE gives "UPDATE T_MENSAJE".
     */
    public static final String UPDATE = "UPDATE ";

    /**
     * Set to the database handed to obtenerNombresTablas and obtenerDatos, and used by
     * obtenerDatos for its SELECTs. After getDbDetails returns, it still points to the last
     * database passed in.
     */
    private SQLiteDatabase dataBase;

    //tabla de jornadas de horas de servicio
    public static final String T_JORNADA_HS = "T_JORNADA_HS";
    /**
     * Column names of T_JORNADA_HS. With the table constant above, they cover all ten non-key
     * columns, and each value equals its DDL text.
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
    /**
     * Like T_JORNADA_HS_NOMBRE, this column is TEXT; the other settings of the table are INTEGER
     * or, for the id, BIGINTEGER.
     */
    public static final String T_JORNADA_HS_HORA_INICIO = "T_JORNADA_HS_HORA_INICIO";

    //tabla de macros
    public static final String T_MACROS = "T_MACROS";
    /**
     * Column names of T_MACROS, covering all six non-key columns. The values keep the singular
     * T_MACRO_ prefix used in the DDL even though the table constant is plural. T_MACRO_ID_WEB is
     * INTEGER, so the dump reads it with getInt.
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
     * Column names of T_RELACION_MACRO_CIRCULO, covering all five non-key columns. _ORDEN is
     * INTEGER, so ORDER BY on it sorts numerically.
     */
    public static final String T_RELACION_MACRO_CIRCULO_ID_WEB = "T_RELACION_MACRO_CIRCULO_ID_WEB";
    public static final String T_RELACION_MACRO_CIRCULO_ESTADO = "T_RELACION_MACRO_CIRCULO_ESTADO";
    public static final String T_RELACION_MACRO_CIRCULO_ID_MACRO = "T_RELACION_MACRO_CIRCULO_ID_MACRO";
    public static final String T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO = "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO";
    public static final String T_RELACION_MACRO_CIRCULO_ORDEN = "T_RELACION_MACRO_CIRCULO_ORDEN";

    //tabla para guardar permisos vehiculo inspeccion
    public static final String T_VEHICULO_INSPECCION = "T_VEHICULO_INSPECCION";
    /**
     * These column names serve both T_VEHICULO_INSPECCION and T_TRAILER_INSPECCION, because
     * onCreate builds the trailer table with the same T_VEHICULO_INSPECCION_ columns, including
     * the key PK_T_VEHICULO_INSPECCION. Neither table has a branch in getDbDetails.
     */
    public static final String T_VEHICULO_INSPECCION_NOMBRE = "T_VEHICULO_INSPECCION_NOMBRE";
    public static final String T_VEHICULO_INSPECCION_ID_WEB = "T_VEHICULO_INSPECCION_ID_WEB";
    public static final String T_VEHICULO_INSPECCION_TIPO_VH = "T_VEHICULO_INSPECCION_TIPO_VH";
    /**
     * _VALOR_DETALLE is the only BIGINTEGER column of the two vehicle and trailer tables;
     * _DEFECTO, _ESTADO, _TIPO_VH and _ID_WEB are INTEGER.
     */
    public static final String T_VEHICULO_INSPECCION_VALOR_DETALLE = "T_VEHICULO_INSPECCION_VALOR_DETALLE";
    public static final String T_VEHICULO_INSPECCION_DEFECTO = "T_VEHICULO_INSPECCION_DEFECTO";
    public static final String T_VEHICULO_INSPECCION_OBSERVACIONES = "T_VEHICULO_INSPECCION_OBSERVACIONES";
    public static final String T_VEHICULO_INSPECCION_ESTADO = "T_VEHICULO_INSPECCION_ESTADO";

    //Tabla para guardar las inspecciones
    public static final String T_INSPECCION = "T_INSPECCION";
    /**
     * Bare column names of T_INSPECCION. Every column except the idAndroid key is TEXT, including
     * odometro, latitud and tipo, so these values are stored and compared as strings and the dump
     * returns them through getString.
     */
    public static final String T_INSPECCION_id = "id";
    public static final String T_INSPECCION_placa = "placa";
    public static final String T_INSPECCION_trailer = "trailer";
    public static final String T_INSPECCION_tipo = "tipo";
    public static final String T_INSPECCION_cedula = "cedula";
    public static final String T_INSPECCION_fechaInspeccion = "fechaInspeccion";
    public static final String T_INSPECCION_versionApp = "versionApp";
    public static final String T_INSPECCION_odometro = "odometro";
    /**
     * "code" is also a column of T_FOTOS_INSP and T_EJECUCION_INSP, so a join on it needs
     * qualified names.
     */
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
     * The value keeps the exact spelling logitudVh used by CREATE TABLE T_INSPECCION; a query that
     * uses any other spelling fails with "no such column".
     */
    public static final String T_INSPECCION_logitudVh = "logitudVh";
    public static final String T_INSPECCION_codigoEmpresa = "codigoEmpresa";
    public static final String T_INSPECCION_idEmpresa = "idEmpresa";
    public static final String T_INSPECCION_estado = "estado";
    public static final String T_INSPECCION_fechaCreacion = "fechaCreacion";

    //Tabla para guardar el historico de items para las inspecciones
    public static final String T_ITEM_INSP = "T_ITEM_INSP";
    /**
     * Bare column names of T_ITEM_INSP. The band* flags, cantidad and maxFotos are all TEXT, so a
     * limit such as maxFotos comes back as the string "3" and must be parsed before arithmetic.
     */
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
    /**
     * Like estadoApp and icono, bandObligatorio is also an unprefixed column of T_CATEGORIA_INSP,
     * whose other columns carry the T_CATEGORIA_INSP_ prefix.
     */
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
     * Column names of T_UBICACION; the 23 constants cover every column except the key
     * PK_T_UBICACION.
     */
    public static final String T_UBICACION_NIT_EMPRESA  = "T_UBICACION_NIT_EMPRESA";
    public static final String T_UBICACION_ID_CONDUCTOR  = "T_UBICACION_ID_CONDUCTOR";
    public static final String T_UBICACION_PLACA  = "T_UBICACION_PLACA";
    public static final String T_UBICACION_ID_DESPACHO  = "T_UBICACION_ID_DESPACHO";
    public static final String T_UBICACION_ID_REMESA  = "T_UBICACION_ID_REMESA";
    public static final String T_UBICACION_FECHA_EVENTO  = "T_UBICACION_FECHA_EVENTO";
    /**
     * getDbDetails tests only this column. If it is missing from an existing T_UBICACION, all
     * seven later columns are added in one go.
     */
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
    /**
     * T_UBICACION_VERSION_APP and T_UBICACION_ESTADO are the only INTEGER columns of T_UBICACION
     * besides the key, so the dump reads them with getInt and the rest with getString.
     */
    public static final String T_UBICACION_VERSION_APP  = "T_UBICACION_VERSION_APP";
    public static final String T_UBICACION_OBSERVACIONES  = "T_UBICACION_OBSERVACIONES";
    /**
     * This column is NOT NULL on a freshly created database but nullable where getDbDetails added
     * it through ALTER TABLE. The same holds for FECHA_GPS, PRECISION_VELOCIDAD, ESTADO_GPS,
     * PROVEEDOR_GPS, OTRO and ADICIONAL, so readers must allow null in all seven.
     */
    public static final String T_UBICACION_DALTITUD  = "T_UBICACION_DALTITUD";
    public static final String T_UBICACION_ADICIONAL  = "T_UBICACION_ADICIONAL";
    public static final String T_UBICACION_ESTADO  = "T_UBICACION_ESTADO";

    //tabla de horas de servicio
    public static final String T_HORAS_SERVICIO = "T_HORAS_SERVICIO";
    /**
     * Column names of T_HORAS_SERVICIO, covering all eight non-key columns. _FECHA_INICIO and
     * _FECHA_FIN are BIGINTEGER, while _FECHA is TEXT, so the same table holds times in two forms.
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
    /**
     * Column names of T_MENSAJE, covering all nine non-key columns.
     */
    public static final String T_MENSAJE_ESTADO = "T_MENSAJE_ESTADO";
    public static final String T_MENSAJE_DESTINO = "T_MENSAJE_DESTINO";
    public static final String T_MENSAJE_ID_CONDUCTOR = "T_MENSAJE_ID_CONDUCTOR";
    /**
     * The value lacks the MENSAJE part, matching the DDL column T_FECHA_EVENTO. Building the name
     * from the constant's own name would give a column that does not exist.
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
     * Column names of T_REMESA, one per non-key column. T_REMESA_ID_DESPACHO holds a BIGINTEGER
     * value, and no FOREIGN KEY clause ties it to another table, so SQLite checks nothing about
     * it.
     */
    public static final String T_REMESA_ID_DESPACHO = "T_REMESA_ID_DESPACHO";
    public static final String T_REMESA_ID_WEB = "T_REMESA_ID_WEB";
    public static final String T_REMESA_ID_EMPRESA = "T_REMESA_ID_EMPRESA";
    /**
     * The remesa number is TEXT, while the remesa's ids are BIGINTEGER, so it keeps leading zeros
     * and any non-digit characters.
     */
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
     * Bare column names of T_SOPORTE_GASTOS. Each row stores both the concept text (conceptoGasto)
     * and its INTEGER id (idConceptoGasto), plus its own cedula, valor and coordinates.
     */
    public static final String T_SOPORTE_GASTOS_ID = "id";
    public static final String T_SOPORTE_GASTOS_CEDULA = "cedula";
    public static final String T_SOPORTE_GASTOS_FECHA_EVENTO = "fechaEvento";
    /**
     * valor is INTEGER in both expense tables, and the dump reads it with getInt.
     */
    public static final String T_SOPORTE_GASTOS_VALOR = "valor";
    public static final String T_SOPORTE_GASTOS_CONCEPTO_GASTO = "conceptoGasto";
    public static final String T_SOPORTE_GASTOS_LATITUD = "latitud";
    public static final String T_SOPORTE_GASTOS_LONGITUD = "longitud";
    public static final String T_SOPORTE_GASTOS_OBS = "observacion";
    public static final String T_SOPORTE_GASTOS_RUTA_DOC = "rutaDocumento";
    public static final String T_SOPORTE_GASTOS_ESTADO = "estado";
    public static final String T_SOPORTE_GASTOS_ESTADO_GES = "estadoGestion";
    public static final String T_SOPORTE_GASTOS_OBS_GES = "observacionGestion";
    public static final String T_SOPORTE_GASTOS_ESTADO_SINCRONIZACION = "estadoSincronizacion";
    /**
     * idHistoricoRelacionGastos is BIGINTEGER without a FOREIGN KEY clause, so SQLite accepts any
     * value here, whether or not a matching history row exists.
     */
    public static final String T_SOPORTE_GASTOS_ID_HIS_REL_GASTOS = "idHistoricoRelacionGastos";
    public static final String T_SOPORTE_GASTOS_ID_CONCEPTO_GASTO = "idConceptoGasto";

    //columnas del historico de relacion de gastos
    public static final String T_HISTORICO_RELACION_GASTOS_RELACION_GASTO = "relacionGasto";
    /**
     * tipoCreacion and the relacionGasto above are columns of T_HISTORICO_RELACION_GASTOS,
     * declared apart from that table's other constants.
     */
    public static final String T_HISTORICO_RELACION_GASTOS_TIPO_CREACION = "tipoCreacion";
    /**
     * Same text as T_SOPORTE_GASTOS_VALOR; both tables name their amount column "valor".
     */
    public static final String T_HISTORICO_RELACION_GASTOS_VALOR = "valor";

    //Tabla para guardar datos temporales de los terceros
    public static final String T_TERCEROS = "Terceros";
    /**
     * The table name is "Terceros", without the T_ prefix that most tables here use.
     */
    public static final String T_TERCEROS_ID = "id";
    /**
     * identificacion is declared INTEGER, so SQLite's integer affinity turns text such as "0123"
     * into 123 and the leading zero is lost.
     */
    public static final String T_TERCEROS_identificacion = "identificacion";
    public static final String T_TERCEROS_nombre = "nombre";
    public static final String T_TERCEROS_tipoIdentificacion = "tipoIdentificacion";
    public static final String T_TERCEROS_clasificacionTributaria = "clasificacionTributaria";
    public static final String T_TERCEROS_codigoEmpresa = "codigoEmpresa";
    public static final String T_TERCEROS_estado = "estado";
    public static final String T_TERCEROS_fechaCreacion = "fechaCreacion";

    //Tabla para guardar datos temporales de los documentos del tercero
    public static final String T_TERCERO_DOCUMENTOS = "TercerosDocumentos";
    /**
     * TercerosDocumentos has no T_ prefix. idTercero is BIGINTEGER and idDocumento INTEGER, and
     * neither has a FOREIGN KEY clause.
     */
    public static final String T_TERCERO_DOCUMENTOS_ID = "id";
    public static final String T_TERCERO_DOCUMENTOS_idTercero = "idTercero";
    public static final String T_TERCERO_DOCUMENTOS_idDocumento = "idDocumento";
    public static final String T_TERCERO_DOCUMENTOS_estado = "estado";
    public static final String T_TERCERO_DOCUMENTOS_codigoEmpresa = "codigoEmpresa";
    public static final String T_TERCERO_DOCUMENTOS_fechaCreacion = "fechaCreacion";
    //FIN--------------------------------------------------------

    public BaseDatosLogivim(Context context) {
        // Opens the database file under this name with the default cursor factory (null) at schema
        // version 25. SQLiteOpenHelper runs onCreate when the file has no schema and onUpgrade
        // when its stored version is lower than 25, so raising this number makes existing installs
        // run getDbDetails. exportarBaseDatos copies a file of the same name, so a rename must
        // change both places.
        super(context, "LogiVimDateBase", null, 25);
    }



    /**
     * SQLiteOpenHelper calls onCreate only for a database with no schema, inside a transaction it
     * opens itself. Each execSQL below creates one table. If any statement throws, the transaction
     * is not marked successful, everything rolls back, and the version stays unset for the next
     * attempt.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Creates T_DOCUMENTOS, which shares no columns with the Documentos table created further
        // down. Its plate column is spelled T_DOCUMENTOS__PLACA with two underscores, and queries
        // must use that exact name. Neither this table nor the eleven created after it, up to
        // T_EMPRESA, has an existence check in getDbDetails, so an upgrade does not create them.
        db.execSQL("CREATE TABLE T_DOCUMENTOS(" +
                "PK_T_DOCUMENTOS INTEGER NOT NULL," +
                "T_DOCUMENTOS_ID BIGINTEGER NOT NULL," +
                "T_DOCUMENTOS_ID_CONDUCTOR BIGINTEGER NOT NULL," +
                "T_DOCUMENTOS__PLACA TEXT NOT NULL," +
                "T_DOCUMENTOS_TIPO_DOCUMENTO INTEGER NOT NULL," +
                "T_DOCUMENTOS_CARPETA TEXT NOT NULL," +
                "T_DOCUMENTOS_FOTO TEXT NOT NULL,"+
                "T_DOCUMENTOS_ESTADO INTEGER NOT NULL," +
                "CONSTRAINT PK_T_DOCUMENTOS PRIMARY KEY (PK_T_DOCUMENTOS));");


        // Creates T_MACROS keyed by PK_T_MACRO. As the single INTEGER primary key it aliases the
        // rowid, so its values are unique 64-bit integers.
        db.execSQL("CREATE TABLE T_MACROS("+
                "PK_T_MACRO INTEGER NOT NULL,"+
                "T_MACRO_ID_WEB INTEGER NOT NULL,"+
                "T_MACRO_NOMBRE TEXT NOT NULL,"+
                "T_MACRO_NUMERO INTEGER NOT NULL,"+
                "T_MACRO_ESTADO INTEGER NOT NULL,"+
                "T_MACRO_DESCRIPCION TEXT NOT NULL,"+
                "T_MACRO_ICONO TEXT NOT NULL,"+
                "CONSTRAINT PK_T_MACROS PRIMARY KEY (PK_T_MACRO));");


        // Creates T_RELACION_MACRO_CIRCULO; every column is INTEGER, so the dump returns each
        // through getInt.
        db.execSQL("CREATE TABLE T_RELACION_MACRO_CIRCULO("+
                "PK_T_RELACION_MACRO_CIRCULO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ID_WEB INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ID_MACRO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ESTADO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ORDEN INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_RELACION_MACRO_CIRCULO PRIMARY KEY (PK_T_RELACION_MACRO_CIRCULO));");


        // Creates T_DESPACHO. The manifest column is spelled T_DESPACHO_MANISFIESTO, and queries
        // must use that spelling. T_DESPACHO_FECHA_ASIGNACION is TEXT, while
        // T_DESPACHO_FECHA_EXPEDICION is BIGINTEGER.
        db.execSQL("CREATE TABLE T_DESPACHO("+
                "PK_T_DESPACHO INTEGER NOT NULL,"+
                "T_DESPACHO_ID_WEB BIGINTEGER NOT NULL,"+
                "T_DESPACHO_ID_CONDUCTOR BIGINTEGER NOT NULL,"+
                "T_DESPACHO_PLACA TEXT NOT NULL,"+
                "T_DESPACHO_MANISFIESTO TEXT NOT NULL," +
                "T_DESPACHO_ID_CIRCULO_SERVICIO INTEGER NOT NULL,"+
                "T_DESPACHO_ID_RUTA BIGINTEGER NOT NULL,"+
                "T_DESPACHO_ID_DETALLE_RUTA BIGINTEGER NOT NULL,"+
                "T_DESPACHO_ESTADO_ACTUAL INTEGER NOT NULL,"+
                "T_DESPACHO_IMAGEN_MANIFIESTO TEXT NOT NULL,"+
                "T_DESPACHO_IMAGEN_FIN_VIAJE TEXT NOT NULL,"+
                "T_DESPACHO_ID_CALIFICACION BIGINTEGER NOT NULL,"+
                "T_DESPACHO_ESTADO INTEGER NOT NULL,"+
                "T_DESPACHO_FECHA_ASIGNACION TEXT NOT NULL,"+
                "T_DESPACHO_ID_EMPRESA BIGINTEGER NOT NULL,"+
                "T_DESPACHO_CODIGO_AUTORIZACION BIGINTEGER NOT NULL,"+
                "T_DESPACHO_BAND_ENVIO_RNDC INTEGER NOT NULL,"+
                "T_DESPACHO_FECHA_EXPEDICION BIGINTEGER NOT NULL,"+
                "CONSTRAINT PK_T_DESPACHO PRIMARY KEY (PK_T_DESPACHO));");


        // Creates T_VEHICULO_INSPECCION. _VALOR_DETALLE is BIGINTEGER, and the other numeric
        // columns are INTEGER.
        db.execSQL("CREATE TABLE T_VEHICULO_INSPECCION("+
                "PK_T_VEHICULO_INSPECCION INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_ID_WEB INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_VALOR_DETALLE BIGINTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_NOMBRE TEXT NOT NULL,"+
                "T_VEHICULO_INSPECCION_DEFECTO INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_OBSERVACIONES TEXT NOT NULL,"+
                "T_VEHICULO_INSPECCION_ESTADO INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_TIPO_VH INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_VEHICULO_INSPECCION PRIMARY KEY (PK_T_VEHICULO_INSPECCION));");


        // Creates T_ENVIO_MACRO. The coordinates are REAL, so the dump reads them with getDouble,
        // while both timestamps, _FECHA_EVENTO and _FECHA_ENVIO, are TEXT.
        db.execSQL("CREATE TABLE T_ENVIO_MACRO("+
                "PK_T_ENVIO_MACRO INTEGER NOT NULL,"+
                "T_ENVIO_MACRO_ID_WEB BIGINTEGER NOT NULL,"+
                "T_ENVIO_MACRO_ID_CONDUCTOR BIGINTEGER NOT NULL,"+
                "T_ENVIO_MACRO_PLACA TEXT NOT NULL,"+
                "T_ENVIO_MACRO_ID_MACRO INTEGER NOT NULL,"+
                "T_ENVIO_MACRO_MENSAJE TEXT NOT NULL,"+
                "T_ENVIO_MACRO_FECHA_EVENTO TEXT NOT NULL,"+
                "T_ENVIO_MACRO_FECHA_ENVIO TEXT NOT NULL,"+
                "T_ENVIO_MACRO_OBSERVACIONES TEXT NOT NULL,"+
                "T_ENVIO_MACRO_ESTADO INTEGER NOT NULL,"+
                "T_ENVIO_MACRO_ID_DESPACHO BIGINTEGER NOT NULL,"+
                "T_ENVIO_MACRO_ID_DISPOSITIVO_ANDROID TEXT NOT NULL,"+
                "T_ENVIO_MACRO_LATITUD REAL NOT NULL,"+
                "T_ENVIO_MACRO_LONGITUD REAL NOT NULL,"+
                "T_ENVIO_MACRO_ID_REMESA BIGINTEGER NOT NULL,"+
                "CONSTRAINT PK_T_ENVIO_MACRO PRIMARY KEY (PK_T_ENVIO_MACRO));");

        // Creates T_TRAILER_INSPECCION with the same column names as T_VEHICULO_INSPECCION,
        // including its key PK_T_VEHICULO_INSPECCION. Only the table and constraint names differ,
        // so code that reads one table can read the other with the same column constants.
        db.execSQL("CREATE TABLE T_TRAILER_INSPECCION("+
                "PK_T_VEHICULO_INSPECCION INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_ID_WEB INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_VALOR_DETALLE BIGINTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_NOMBRE TEXT NOT NULL,"+
                "T_VEHICULO_INSPECCION_DEFECTO INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_OBSERVACIONES TEXT NOT NULL,"+
                "T_VEHICULO_INSPECCION_ESTADO INTEGER NOT NULL,"+
                "T_VEHICULO_INSPECCION_TIPO_VH INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_TRAILER_INSPECCION PRIMARY KEY (PK_T_VEHICULO_INSPECCION));");


        // Creates T_MENSAJE. Its event-time column is named T_FECHA_EVENTO, without the MENSAJE
        // part, which is why T_MENSAJE_FECHA_EVENTO has that value.
        db.execSQL("CREATE TABLE T_MENSAJE("+
                "PK_T_MENSAJE INTEGER NOT NULL,"+
                "T_MENSAJE_ID_CONDUCTOR BIGINTEGER NOT NULL,"+
                "T_MENSAJE_ESTADO INTEGER NOT NULL,"+
                "T_MENSAJE_TIPO INTEGER NOT NULL,"+
                "T_MENSAJE_TITULO TEXT NOT NULL,"+
                "T_MENSAJE_MENSAJE TEXT NOT NULL,"+
                "T_MENSAJE_ORIGEN TEXT NOT NULL,"+
                "T_MENSAJE_DESTINO TEXT NOT NULL,"+
                "T_MENSAJE_OBSERVACIONES TEXT NOT NULL,"+
                "T_FECHA_EVENTO TEXT NOT NULL,"+
                "CONSTRAINT PK_T_MENSAJE PRIMARY KEY (PK_T_MENSAJE));");


        // Creates T_REMESA with the same columns and types as the CREATE_T_REMESA constant.
        db.execSQL("CREATE TABLE T_REMESA("+
                "PK_T_REMESA INTEGER NOT NULL," +
                "T_REMESA_ID_WEB BIGINTEGER NOT NULL," +
                "T_REMESA_ID_DESPACHO BIGINTEGER NOT NULL," +
                "T_REMESA_CODIGO_AUTORIZACION BIGINTEGER NOT NULL," +
                "T_REMESA_ID_EMPRESA BIGINTEGER NOT NULL," +
                "T_REMESA_ESTADO INTEGER NOT NULL," +
                "T_REMESA_LATITUD_CITA_CARGUE REAL NOT NULL," +
                "T_REMESA_LONGITUD_CITA_CARGUE REAL NOT NULL," +
                "T_REMESA_DIRECCION_CITA_CARGUE TEXT NOT NULL,"+
                "T_REMESA_FECHA_CITA_CARGUE BIGINTEGER NOT NULL," +
                "T_REMESA_ID_GEOCERCA_CARGUE TEXT NOT NULL," +
                "T_REMESA_COD_MUNICIPIO_CARGUE BIGINTEGER NOT NULL," +
                "T_REMESA_LATITUD_CITA_DESCARGUE REAL NOT NULL," +
                "T_REMESA_LONGITUD_CITA_DESCARGUE REAL NOT NULL," +
                "T_REMESA_DIRECCION_CITA_DESCARGUE TEXT NOT NULL,"+
                "T_REMESA_FECHA_CITA_DESCARGUE BIGINTEGER NOT NULL," +
                "T_REMESA_ID_GEOCERCA_DESCARGUE TEXT NOT NULL," +
                "T_REMESA_COD_MUNICIPIO_DESCARGUE BIGINTEGER NOT NULL," +
                "T_REMESA_NUMERO_REMESA TEXT NOT NULL," +
                "T_REMESA_ID_USUARIO_CREADOR BIGINTEGER NOT NULL," +
                "T_REMESA_ID_USUARIO_MODIFICADOR BIGINTEGER NOT NULL," +
                "T_REMESA_FECHA_CREACION BIGINTEGER NOT NULL," +
                "T_REMESA_FECHA_MODIFICACION BIGINTEGER NOT NULL," +
                "CONSTRAINT PK_T_REMESA PRIMARY KEY (PK_T_REMESA));");



        // Creates T_EJECUCION_MACROS. It holds _MACRO_ACTUAL, _MACRO_ANTERIOR and _MACRO_SIGUIENTE
        // as three INTEGER columns per row.
        db.execSQL("CREATE TABLE T_EJECUCION_MACROS("+
                "PK_T_EJECUCION_MACROS INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_ID_REMESA BIGINTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_ID_VC BIGINTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_ID_RELACION_MC INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_MACRO_ACTUAL INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_MACRO_ANTERIOR INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_MACRO_SIGUIENTE INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_EJECUCION_MACROS PRIMARY KEY (PK_T_EJECUCION_MACROS));");

        // Creates T_HISTORICO_EJECUCION_MACROS; _FECHA is BIGINTEGER, so the dump keeps the full
        // value through getLong.
        db.execSQL("CREATE TABLE T_HISTORICO_EJECUCION_MACROS("+
                "PK_T_HISTORICO_EJECUCION_MACROS INTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_ID_REMESA BIGINTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_ID_VC BIGINTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_MACRO INTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_FECHA BIGINTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_ESTADO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_HISTORICO_EJECUCION_MACROS PRIMARY KEY (PK_T_HISTORICO_EJECUCION_MACROS));");


        // Creates T_EMPRESA, the last table without a matching check in getDbDetails.
        db.execSQL("CREATE TABLE T_EMPRESA("+
                "PK_T_EMPRESA INTEGER NOT NULL,"+
                "T_EMPRESA_ID INTEGER NOT NULL,"+
                "T_EMPRESA_NOMBRE TEXT NOT NULL,"+
                "T_EMPRESA_NIT TEXT NOT NULL,"+
                "T_EMPRESA_WEB_SERVICE TEXT NOT NULL,"+
                "T_EMPRESA_ESTADO INTEGER NOT NULL,"+
                "T_EMPRESA_OBSERVACIONES TEXT NOT NULL,"+
                "T_EMPRESA_CODIGO TEXT NOT NULL,"+
                "CONSTRAINT PK_T_EMPRESA PRIMARY KEY (PK_T_EMPRESA));");



        // Creates T_FOTOS_REMESA. From this table to the end of onCreate, every table has a
        // matching creation branch in getDbDetails, in the same order: twenty-three in all.
        db.execSQL("CREATE TABLE T_FOTOS_REMESA(" +
                "PK_T_FOTOS_REMESA INTEGER NOT NULL," +
                "T_FOTOS_REMESA_ID BIGINTEGER NOT NULL," +
                "T_FOTOS_REMESA_ID_REMESA BIGINTEGER NOT NULL," +
                "T_FOTOS_REMESA_NOMBRE_FOTO TEXT NOT NULL,"+
                "T_FOTOS_REMESA_RUTA_FOTO TEXT NOT NULL,"+
                "T_FOTOS_REMESA_ENVIO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_FOTOS_REMESA PRIMARY KEY (PK_T_FOTOS_REMESA));");




        // Creates T_HISTORICO_INSPECCION with twenty columns, key included.
        db.execSQL("CREATE TABLE T_HISTORICO_INSPECCION("+
                "PK_T_HISTORICO_INSPECCION INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_ID_WEB BIGINTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_ID_INSPECTOR BIGINTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_TIPO_INSPECCION INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_TIPO_CARGA INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_PLACA TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION BIGINTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_DEFECTO INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_DETALLE_DEFECTO INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_DEFECTO TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_LATITUD REAL NOT NULL,"+
                "T_HISTORICO_INSPECCION_LONGITUD REAL NOT NULL,"+
                "T_HISTORICO_INSPECCION_FECHA_INSPECCION TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_ALCOHOL INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_ALCOHOL TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_VELOCIDASD INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_VELOCIDAD TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_SENSIBILIZACION INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_ENVIO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_HISTORICO_INSPECCION PRIMARY KEY (PK_T_HISTORICO_INSPECCION));");


        // Creates T_FOTOS_INSPECCION; the upload flag T_FOTOS_INSPECCION_ENVIO is INTEGER.
        db.execSQL("CREATE TABLE T_FOTOS_INSPECCION("+
                "PK_T_FOTOS_INSPECCION INTEGER NOT NULL,"+
                "T_FOTOS_INSPECCION_ID_WEB BIGINTEGER NOT NULL,"+
                "T_FOTOS_INSPECCION_PLACA TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_FECHA_INSPECCION TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_NOMBRE TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_RUTA TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_ENVIO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_FOTOS_INSPECCION PRIMARY KEY (PK_T_FOTOS_INSPECCION));");

        // Creates T_HISTORICO_INSPECCION_COMPLETO. Its first twenty columns, key name included,
        // repeat T_HISTORICO_INSPECCION, and twenty more follow. It is a separate table, so its
        // PK_T_HISTORICO_INSPECCION values are independent of those in the shorter table.
        db.execSQL("CREATE TABLE T_HISTORICO_INSPECCION_COMPLETO("+
                "PK_T_HISTORICO_INSPECCION INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_ID_WEB BIGINTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_ID_INSPECTOR BIGINTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_TIPO_INSPECCION INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_TIPO_CARGA INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_PLACA TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_CODIGO_AUTORIZACION BIGINTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_DEFECTO INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_DETALLE_DEFECTO INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_DEFECTO TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_LATITUD REAL NOT NULL,"+
                "T_HISTORICO_INSPECCION_LONGITUD REAL NOT NULL,"+
                "T_HISTORICO_INSPECCION_FECHA_INSPECCION TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_ALCOHOL INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_ALCOHOL TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_VELOCIDASD INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_VELOCIDAD TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_SENSIBILIZACION INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_SENSIBILIZACION TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_ENVIO INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_COMP_RUTA INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_CONDUCTOR INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_COMP_VIAL INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_REVISION_CABINA INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_REV_CABINA TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_ORDEN_ASEO INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_ORDEN TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_FUMAR INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_FUMAR TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_ACOMPANANTE INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_ACOMP TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_DROGAS INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_DROGAS TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_ASC_DESCENSO INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_ASC_DESC TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_CELULAR INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_CELULAR TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_CINTURON INTEGER NOT NULL,"+
                "T_HISTORICO_INSPECCION_OBS_CINTURON TEXT NOT NULL,"+
                "T_HISTORICO_INSPECCION_OTROS TEXT NOT NULL,"+
                "CONSTRAINT PK_T_HISTORICO_INSPECCION_COMPLETO PRIMARY KEY (PK_T_HISTORICO_INSPECCION));");


        // Creates T_CARGAS_COLTANQUES with every column except the key as TEXT, including
        // valorFlete and the ids. Amounts and ids therefore sort as strings.
        db.execSQL("CREATE TABLE T_CARGAS_COLTANQUES("+
                "PK_T_CARGAS_COLTANQUES INTEGER NOT NULL,"+
                "idCiudadOrigen TEXT NOT NULL,"+
                "ciudadOrigen TEXT NOT NULL,"+
                "idCiudadDestino TEXT NOT NULL,"+
                "ciudadDestino TEXT NOT NULL,"+
                "descripcionCarga TEXT NOT NULL,"+
                "valorFlete TEXT NOT NULL,"+
                "idPedido TEXT NOT NULL,"+
                "idAgenciaPedido TEXT NOT NULL,"+
                "idEstado TEXT NOT NULL,"+
                "bandSeparacion TEXT NOT NULL,"+
                "gradoInteres TEXT NOT NULL,"+
                "placa TEXT NOT NULL,"+
                "descripcionUnidadViaje TEXT NOT NULL,"+
                "otro TEXT NOT NULL,"+
                "bandRechazo TEXT NOT NULL,"+
                "CONSTRAINT PK_T_CARGAS_COLTANQUES PRIMARY KEY (PK_T_CARGAS_COLTANQUES));");


        // Creates the cities table. Its name begins T_CARGAS_, while its key column
        // PK_T_CIUDADES_COLTANQUES and the constant CREATE_T_CIUDADES_COLTANQES leave out that
        // part.
        db.execSQL("CREATE TABLE T_CARGAS_CIUDADES_COLTANQUES("+
                "PK_T_CIUDADES_COLTANQUES INTEGER NOT NULL,"+
                "codigoCiudad BIGINTEGER NOT NULL,"+
                "nombreCiudad TEXT NOT NULL,"+
                "idDepartamento INTEGER NOT NULL,"+
                "nombreDepartamento TEXT NOT NULL,"+
                "idRegional INTEGER NOT NULL,"+
                "nombreRegional TEXT NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_CARGAS_CIUDADES_COLTANQUES PRIMARY KEY (PK_T_CIUDADES_COLTANQUES));");



        // Creates T_HISTORICO_CONTENEDOR, whose key name PK_T_HISTORICO_CONTENEDOR is reused as
        // the key name of T_GEOCERCAS.
        db.execSQL("CREATE TABLE T_HISTORICO_CONTENEDOR("+
                "PK_T_HISTORICO_CONTENEDOR INTEGER NOT NULL,"+
                "idWeb BIGINTEGER NOT NULL,"+
                "idOperador BIGINTEGER NOT NULL,"+
                "identificacionContenedor TEXT NOT NULL,"+
                "mensaje TEXT NOT NULL,"+
                "fechaEvento TEXT NOT NULL,"+
                "lFechaEvento BIGINTEGER NOT NULL,"+
                "estadoContenedor INTEGER NOT NULL,"+
                "estadoEnvio INTEGER NOT NULL,"+
                "idDispositivoAndroid TEXT NOT NULL,"+
                "latitud REAL NOT NULL,"+
                "longitud REAL NOT NULL,"+
                "CONSTRAINT PK_T_HISTORICO_CONTENEDOR PRIMARY KEY (PK_T_HISTORICO_CONTENEDOR));");


        // Creates T_UBICACION with all 24 columns NOT NULL. On upgraded databases the last seven
        // were added by ALTER TABLE and allow NULL, so the two kinds of install differ in their
        // constraints.
        db.execSQL("CREATE TABLE T_UBICACION("+
                "PK_T_UBICACION INTEGER NOT NULL,"+
                "T_UBICACION_PLACA TEXT NOT NULL,"+
                "T_UBICACION_ID_CONDUCTOR TEXT NOT NULL,"+
                "T_UBICACION_LATITUD TEXT NOT NULL,"+
                "T_UBICACION_LONGITUD TEXT NOT NULL,"+
                "T_UBICACION_VELOCIDAD TEXT NOT NULL,"+ //5
                "T_UBICACION_ALTITUD TEXT NOT NULL,"+
                "T_UBICACION_GRADOS TEXT NOT NULL,"+
                "T_UBICACION_FECHA_EVENTO TEXT NOT NULL,"+
                "T_UBICACION_DIRECCION TEXT NOT NULL,"+
                "T_UBICACION_NIT_EMPRESA TEXT NOT NULL,"+ //10
                "T_UBICACION_ID_DESPACHO TEXT NOT NULL,"+
                "T_UBICACION_ID_REMESA TEXT NOT NULL,"+
                "T_UBICACION_ID_MACRO TEXT NOT NULL,"+
                "T_UBICACION_OBSERVACIONES TEXT NOT NULL,"+
                "T_UBICACION_ESTADO INTEGER NOT NULL,"+ //15
                "T_UBICACION_VERSION_APP INTEGER NOT NULL,"+
                "T_UBICACION_FECHA_GPS TEXT NOT NULL,"+
                "T_UBICACION_PRECISION_VELOCIDAD TEXT NOT NULL,"+
                "T_UBICACION_ESTADO_GPS TEXT NOT NULL,"+
                "T_UBICACION_DALTITUD TEXT NOT NULL,"+ //20
                "T_UBICACION_PROVEEDOR_GPS TEXT NOT NULL,"+
                "T_UBICACION_OTRO TEXT NOT NULL,"+
                "T_UBICACION_ADICIONAL TEXT NOT NULL,"+
                "CONSTRAINT PK_T_UBICACION PRIMARY KEY (PK_T_UBICACION));");


        // Creates T_HORAS_SERVICIO; the start and end columns are BIGINTEGER, and
        // T_HORAS_SERVICIO_FECHA is TEXT.
        db.execSQL("CREATE TABLE T_HORAS_SERVICIO("+
                "PK_T_HORAS_SERVICIO INTEGER NOT NULL,"+
                "T_HORAS_SERVICIO_ID BIGINTEGER NOT NULL,"+
                "T_HORAS_SERVICIO_ID_CONDUCTOR BIGINTEGER NOT NULL,"+
                "T_HORAS_SERVICIO_PLACA TEXT NOT NULL,"+
                "T_HORAS_SERVICIO_TIPO INTEGER NOT NULL,"+
                "T_HORAS_SERVICIO_FECHA_INICIO BIGINTEGER NOT NULL,"+
                "T_HORAS_SERVICIO_FECHA_FIN BIGINTEGER NOT NULL,"+
                "T_HORAS_SERVICIO_FECHA TEXT NOT NULL,"+
                "T_HORAS_SERVICIO_ESTADO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_HORAS_SERVICIO PRIMARY KEY (PK_T_HORAS_SERVICIO));");


        // Creates T_JORNADA_HS with the column list of the CREATE_T_JORNADA_HS constant.
        db.execSQL("CREATE TABLE T_JORNADA_HS("+
                "PK_T_JORNADA_HS INTEGER NOT NULL,"+
                "T_JORNADA_HS_ID BIGINTEGER NOT NULL,"+
                "T_JORNADA_HS_NOMBRE TEXT NOT NULL,"+
                "T_JORNADA_HS_HORA_INICIO TEXT NOT NULL,"+
                "T_JORNADA_HS_CONDUCCION_TOTAL INTEGER NOT NULL,"+
                "T_JORNADA_HS_CONDUCCION_SEGUIDO INTEGER NOT NULL,"+
                "T_JORNADA_HS_DESCANSO INTEGER NOT NULL,"+
                "T_JORNADA_HS_CANTIDAD_PA INTEGER NOT NULL,"+
                "T_JORNADA_HS_DURACION_PA INTEGER NOT NULL,"+
                "T_JORNADA_HS_ESTADO INTEGER NOT NULL,"+
                "T_JORNADA_HS_PERIODO_GPS INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_JORNADA_HS PRIMARY KEY (PK_T_JORNADA_HS));");



        // Creates T_CONSTANTES_VIM with every non-key column TEXT. T_CONSTANTES_VIM_ID_AUX comes
        // last, and getDbDetails checks for it to decide whether to add it.
        db.execSQL("CREATE TABLE T_CONSTANTES_VIM("+
                "PK_T_CONSTANTES_VIM INTEGER NOT NULL,"+
                "T_CONSTANTES_VIM_TIPO TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_ID_WEB TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_CODIGO_EMPRESA TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_NOMBRE TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_VALOR TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_LATITUD TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_LONGITUD TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_OBSERV TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_OTRO TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_ORIGEN TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_DESTINO TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_ESTADO TEXT NOT NULL,"+
                "T_CONSTANTES_VIM_ID_AUX TEXT NOT NULL,"+
                "CONSTRAINT PK_T_CONSTANTES_VIM PRIMARY KEY (PK_T_CONSTANTES_VIM));");



        // Creates T_SOPORTE_GASTOS keyed by idAndroid; the server id, id, is a separate BIGINTEGER
        // column.
        db.execSQL("CREATE TABLE T_SOPORTE_GASTOS("+
                "idAndroid INTEGER NOT NULL,"+
                "id BIGINTEGER NOT NULL,"+
                "idHistoricoRelacionGastos BIGINTEGER NOT NULL,"+
                "rutaDocumento TEXT NOT NULL,"+
                "estadoGestion INTEGER NOT NULL,"+
                "observacionGestion TEXT NOT NULL,"+
                "observacion TEXT NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "fechaEvento TEXT NOT NULL,"+
                "latitud REAL NOT NULL,"+
                "longitud REAL NOT NULL,"+
                "conceptoGasto TEXT NOT NULL,"+
                "idConceptoGasto INTEGER NOT NULL,"+
                "valor INTEGER NOT NULL,"+
                "estadoSincronizacion INTEGER NOT NULL,"+
                "cedula TEXT NOT NULL,"+
                "CONSTRAINT PK_T_SOPORTE_GASTOS PRIMARY KEY (idAndroid));");


        // Creates T_HISTORICO_RELACION_GASTOS with the REAL coordinates and INTEGER status columns
        // that the dump reads with getDouble and getInt.
        db.execSQL("CREATE TABLE T_HISTORICO_RELACION_GASTOS("+
                "idAndroid INTEGER NOT NULL,"+
                "id BIGINTEGER NOT NULL,"+
                "cedula TEXT NOT NULL,"+
                "placa TEXT NOT NULL,"+
                "idRelacionConcepto INTEGER NOT NULL,"+
                "relacionGasto TEXT NOT NULL,"+
                "conceptoGasto TEXT NOT NULL,"+
                "valor INTEGER NOT NULL,"+
                "fechaEvento TEXT NOT NULL,"+
                "idAnticipo INTEGER NOT NULL,"+
                "manifiesto TEXT NOT NULL,"+
                "observacion TEXT NOT NULL,"+
                "estadoGestion INTEGER NOT NULL,"+
                "observacionGestion TEXT NOT NULL,"+
                "tipoCreacion INTEGER NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "latitud REAL NOT NULL,"+
                "longitud REAL NOT NULL,"+
                "estadoSincronizacion INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_HISTORICO_RELACION_GASTOS PRIMARY KEY (idAndroid));");


        // Creates T_CONCEPTO_GASTOS. valorMaximo and valorMinimo come last, and getDbDetails adds
        // them as a pair when valorMaximo is missing.
        db.execSQL("CREATE TABLE T_CONCEPTO_GASTOS("+
                "idAndroid INTEGER NOT NULL,"+
                "id BIGINTEGER NOT NULL,"+
                "nombre TEXT NOT NULL,"+
                "fechaCreacion  TEXT NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "confVista INTEGER NOT NULL,"+
                "confObligacion INTEGER NOT NULL,"+
                "descripcion TEXT NOT NULL,"+
                "bandTercero INTEGER NOT NULL,"+
                "idHomologacion BIGINTEGER NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "valorMaximo INTEGER NOT NULL,"+
                "valorMinimo INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_CONCEPTO_GASTOS PRIMARY KEY (idAndroid));");



        // Creates Terceros; identificacion is INTEGER, so identifiers lose any leading zeros.
        db.execSQL("CREATE TABLE Terceros("+
                "idAndroid INTEGER NOT NULL,"+
                "id BIGINTEGER NOT NULL,"+
                "nombre TEXT NOT NULL,"+
                "identificacion INTEGER NOT NULL,"+
                "tipoIdentificacion INTEGER NOT NULL,"+
                "clasificacionTributaria INTEGER NOT NULL,"+
                "fechaCreacion TEXT NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "CONSTRAINT PK_Terceros PRIMARY KEY (idAndroid));");


        // Creates Documentos, keyed by idAndroid. It is a different table from T_DOCUMENTOS above.
        db.execSQL("CREATE TABLE Documentos("+
                "idAndroid INTEGER NOT NULL,"+
                "id BIGINTEGER NOT NULL,"+
                "nombre TEXT NOT NULL,"+
                "tipo INTEGER NOT NULL,"+
                "fechaCreacion TEXT NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "CONSTRAINT PK_Documentos PRIMARY KEY (idAndroid));");

        // Creates TercerosDocumentos, keyed by idAndroid, with BIGINTEGER idTercero and INTEGER
        // idDocumento.
        db.execSQL("CREATE TABLE TercerosDocumentos("+
                "idAndroid INTEGER NOT NULL,"+
                "id BIGINTEGER NOT NULL,"+
                "idTercero BIGINTEGER NOT NULL,"+
                "idDocumento INTEGER NOT NULL,"+
                "fechaCreacion TEXT NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "CONSTRAINT PK_TercerosDocumentos PRIMARY KEY (idAndroid));");



        /*Tablas de inspecciones*/

        db.execSQL("CREATE TABLE T_CATEGORIA_INSP("+
                "idAndroid INTEGER NOT NULL,"+
                "T_CATEGORIA_INSP_id TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_nombre TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_perfil TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_bandFirma TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_bandFoto TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_estado TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_codigoEmpresa TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_idEmpresaLogi TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_observacion TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_fechaCreacion TEXT NOT NULL,"+
                "T_CATEGORIA_INSP_tipo TEXT NOT NULL,"+
                "bandObligatorio TEXT NOT NULL,"+
                "estadoApp TEXT NOT NULL,"+
                "icono TEXT NOT NULL,"+
                "CONSTRAINT PK_T_CATEGORIA_INSP PRIMARY KEY (idAndroid));");


        // Creates T_ITEM_INSP with all non-key columns TEXT.
        db.execSQL("CREATE TABLE T_ITEM_INSP("+
                "idAndroid INTEGER NOT NULL,"+
                "id TEXT NOT NULL,"+
                "idCategoria TEXT NOT NULL,"+
                "nombre TEXT NOT NULL,"+
                "cantidad TEXT NOT NULL,"+
                "unidades TEXT NOT NULL,"+
                "bandCantidad TEXT NOT NULL,"+
                "bandTiene TEXT NOT NULL,"+
                "bandEstado TEXT NOT NULL,"+
                "bandObservacion TEXT NOT NULL,"+
                "descripcion TEXT NOT NULL,"+
                "bandFoto TEXT NOT NULL,"+
                "maxFotos TEXT NOT NULL,"+
                "estado TEXT NOT NULL,"+
                "fechaCreacion TEXT NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "idEmpresaLogi TEXT NOT NULL,"+
                "descripcionUnidades TEXT NOT NULL,"+
                "otros TEXT NOT NULL,"+
                "bandObligatorio TEXT NOT NULL,"+
                "estadoApp TEXT NOT NULL,"+
                "icono TEXT NOT NULL,"+
                "CONSTRAINT PK_T_ITEM_INSP PRIMARY KEY (idAndroid));");


        // Creates T_EJECUCION_INSP with all non-key columns TEXT, including the data fields
        // datoEstado, datoTiene and datoCantidad.
        db.execSQL("CREATE TABLE T_EJECUCION_INSP("+
                "idAndroid INTEGER NOT NULL,"+
                "id TEXT NOT NULL,"+
                "idInspeccion TEXT NOT NULL,"+
                "codeInspeccion TEXT NOT NULL,"+
                "code TEXT NOT NULL,"+
                "idItem TEXT NOT NULL,"+
                "item TEXT NOT NULL,"+
                "categoria TEXT NOT NULL,"+
                "datoEstado TEXT NOT NULL,"+
                "datoTiene TEXT NOT NULL,"+
                "datoCantidad TEXT NOT NULL,"+
                "observacion TEXT NOT NULL,"+
                "fechaEvento TEXT NOT NULL,"+
                "fechaCreacion TEXT NOT NULL,"+
                "estado TEXT NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "idEmpresaLogi TEXT NOT NULL,"+
                "CONSTRAINT PK_T_EJECUCION_INSP PRIMARY KEY (idAndroid));");

        // Creates T_FOTOS_INSP; its envio flag is TEXT, unlike the INTEGER flag of
        // T_FOTOS_INSPECCION.
        db.execSQL("CREATE TABLE T_FOTOS_INSP("+
                "idAndroid INTEGER NOT NULL,"+
                "nombre TEXT NOT NULL,"+
                "ruta TEXT NOT NULL,"+
                "code TEXT NOT NULL,"+
                "fecha TEXT NOT NULL,"+
                "estado TEXT NOT NULL,"+
                "envio TEXT NOT NULL,"+
                "CONSTRAINT PK_T_FOTOS_INSP PRIMARY KEY (idAndroid));");


        // Creates T_INSPECCION with 32 columns, every one after idAndroid TEXT. The comments
        // marking 5 and 10 count from idAndroid.
        db.execSQL("CREATE TABLE T_INSPECCION("+
                "idAndroid INTEGER NOT NULL,"+
                "id TEXT NOT NULL,"+
                "tipo TEXT NOT NULL,"+
                "placa TEXT NOT NULL,"+
                "trailer TEXT NOT NULL,"+ //5
                "cedula TEXT NOT NULL,"+
                "fechaInspeccion TEXT NOT NULL,"+
                "observacionGeneral TEXT NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "idEmpresa TEXT NOT NULL,"+ //10
                "estadoGestion TEXT NOT NULL,"+
                "observacionGestion TEXT NOT NULL,"+
                "latitud TEXT NOT NULL,"+
                "longitud TEXT NOT NULL,"+
                "latitudVh TEXT NOT NULL,"+
                "logitudVh TEXT NOT NULL,"+
                "odometro TEXT NOT NULL,"+
                "code TEXT NOT NULL,"+
                "estado TEXT NOT NULL,"+
                "fechaCreacion TEXT NOT NULL,"+
                "nombreRecibe TEXT NOT NULL,"+
                "cedulaRecibe TEXT NOT NULL,"+
                "cargoRecibe TEXT NOT NULL,"+
                "nombreVerifica TEXT NOT NULL,"+
                "cedulaVerifica TEXT NOT NULL,"+
                "cargoVerifica TEXT NOT NULL,"+
                "versionApp TEXT NOT NULL,"+
                "fabricanteTelefono TEXT NOT NULL," +
                "modeloTelefono TEXT NOT NULL," +
                "manifiesto TEXT NOT NULL," +
                "bandEnvio TEXT NOT NULL," +
                "tipoCierre TEXT NOT NULL," +
                " CONSTRAINT PK_T_INSPECCION PRIMARY KEY (idAndroid));");


                // Creates T_GEOCERCAS, whose key column is named PK_T_HISTORICO_CONTENEDOR. It is
                // the last table onCreate makes.
                db.execSQL("CREATE TABLE T_GEOCERCAS("+
                        "PK_T_HISTORICO_CONTENEDOR INTEGER NOT NULL," +
                        "id TEXT NOT NULL," +
                        "idLgLm TEXT NOT NULL," +
                        "nombre TEXT NOT NULL," +
                        "tipo TEXT NOT NULL,"+
                        "idEmpresa TEXT NOT NULL,"+
                        "clasificacion TEXT NOT NULL,"+
                        "latitud TEXT NOT NULL,"+
                        "longitud TEXT NOT NULL,"+
                        "estado TEXT NOT NULL,"+
                        "fechaCreacion TEXT NOT NULL,"+
                        "idTipo TEXT NOT NULL,"+
                        "ciudad TEXT NOT NULL,"+
                        "tiempo TEXT NOT NULL,"+
                        "alarma TEXT NOT NULL,"+
                        "velocidad TEXT NOT NULL,"+
                        "alarmaVelocidad TEXT NOT NULL,"+
                        "poligono TEXT NOT NULL,"+
                        "bandCabina TEXT NOT NULL,"+
                        "velocidadCabina TEXT NOT NULL,"+
                        "mensajeCabina TEXT NOT NULL,"+
                        "observacionCabina TEXT NOT NULL,"+
                        "tiempoCabina TEXT NOT NULL,"+
                        "condicionAdicional TEXT NOT NULL,"+
                        "nombreCabina TEXT NOT NULL,"+
                        "descripcionTipo TEXT NOT NULL,"+
                        "radioCabina TEXT NOT NULL,"+
                        "CONSTRAINT PK_T_GEOCERCAS PRIMARY KEY (PK_T_HISTORICO_CONTENEDOR));");

    }








    /**
     * SQLiteOpenHelper calls this inside its own transaction when the stored version is lower than
     * the one given to the constructor. There are no per-version steps: the schema is reconciled
     * against its current state, so an install on any older version runs the same checks. Existing
     * tables and rows are never dropped here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int nuevaVersion) {

        // Only an older stored version triggers the reconciliation. Any exception thrown inside
        // getDbDetails rolls the whole upgrade back and leaves the stored version unchanged, so
        // the next open tries again.
        if ( nuevaVersion > oldVersion ) {
           // The table dump that getDbDetails returns is discarded here; only its schema changes
           // matter to the upgrade.
           getDbDetails( db );
        }
    }




    /**
     * Public entry point that both repairs and reads the schema. A snapshot of table to column
     * types is built first. Each checked table is created if absent, and three tables get columns
     * added. Then every table from the snapshot is dumped. The result maps each table name to a
     * list whose first entry is the column names and whose later entries are rows as strings.
     * Tables created during this call are not in the snapshot, so they are absent from the result.
     * Calling it outside onUpgrade runs the same DDL.
     */
    public HashMap<String, ArrayList<ArrayList<String>>> getDbDetails(SQLiteDatabase db) {

        // The snapshot is taken once, before any change. Columns added later in this method are
        // therefore not in it, and obtenerDatos selects only the columns present beforehand.
        HashMap<String, HashMap<String, String>> map = obtenerColumnasTablas(obtenerNombresTablas(db), db);

        //METODO PARA SABER SI LA TABLA "T_FOTOS_REMESA" EXISTE
        HashMap<String, String> tFotosRemesa = map.get("T_FOTOS_REMESA");
        // Every check follows this pattern. The snapshot holds only tables that existed before
        // this call, so a null entry means the table is absent and gets created. A table that
        // exists keeps its columns as they are, except for T_UBICACION, T_CONSTANTES_VIM and
        // T_CONCEPTO_GASTOS, whose else-branches add columns.
        if (tFotosRemesa == null ) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_FOTOS_REMESA(PK_T_FOTOS_REMESA INTEGER NOT NULL," +
                    "T_FOTOS_REMESA_ID BIGINTEGER NOT NULL," +
                    "T_FOTOS_REMESA_ID_REMESA BIGINTEGER NOT NULL," +
                    "T_FOTOS_REMESA_NOMBRE_FOTO TEXT NOT NULL," +
                    "T_FOTOS_REMESA_RUTA_FOTO TEXT NOT NULL," +
                    "T_FOTOS_REMESA_ENVIO INTEGER NOT NULL," +
                    "CONSTRAINT PK_T_FOTOS_REMESA PRIMARY KEY (PK_T_FOTOS_REMESA));");
        }

        //METODO PARA SABER SI LA TABLA "T_HISTORICO_INSPECCION" EXISTE
        HashMap<String, String> tHistoricoInspeccion = map.get("T_HISTORICO_INSPECCION");
        // Creates T_HISTORICO_INSPECCION with the same twenty columns that onCreate uses.
        if (tHistoricoInspeccion == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_HISTORICO_INSPECCION(PK_T_HISTORICO_INSPECCION INTEGER NOT NULL," +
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
                    "CONSTRAINT PK_T_HISTORICO_INSPECCION PRIMARY KEY (PK_T_HISTORICO_INSPECCION));");
        }

        //METODO PARA SABER SI LA TABLA "T_FOTOS_INSPECCION" EXISTE
        HashMap<String, String> tFotosInspeccion = map.get("T_FOTOS_INSPECCION");
        // Creates T_FOTOS_INSPECCION only when the snapshot lacks it.
        if (tFotosInspeccion == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_FOTOS_INSPECCION(PK_T_FOTOS_INSPECCION INTEGER NOT NULL," +
                    "T_FOTOS_INSPECCION_ID_WEB BIGINTEGER NOT NULL," +
                    "T_FOTOS_INSPECCION_PLACA TEXT NOT NULL," +
                    "T_FOTOS_INSPECCION_FECHA_INSPECCION TEXT NOT NULL," +
                    "T_FOTOS_INSPECCION_NOMBRE TEXT NOT NULL," +
                    "T_FOTOS_INSPECCION_RUTA TEXT NOT NULL," +
                    "T_FOTOS_INSPECCION_ENVIO INTEGER NOT NULL," +
                    "CONSTRAINT PK_T_FOTOS_INSPECCION PRIMARY KEY (PK_T_FOTOS_INSPECCION));");
        }

        //METODO PARA SABER SI LA TABLA "T_HISTORICO_INSPECCION_COMPLETO" EXISTE
        HashMap<String, String> tHistoricoInspeccionCompleto = map.get("T_HISTORICO_INSPECCION_COMPLETO");
        // Creates the forty-column COMPLETO table only when absent; an existing one is not
        // compared column by column.
        if (tHistoricoInspeccionCompleto == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_HISTORICO_INSPECCION_COMPLETO(PK_T_HISTORICO_INSPECCION INTEGER NOT NULL," +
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
                    "CONSTRAINT PK_T_HISTORICO_INSPECCION_COMPLETO PRIMARY KEY (PK_T_HISTORICO_INSPECCION));");
        }

        //METODO PARA SABER SI LA TABLA "T_CARGAS_COLTANQUES" EXISTE
        HashMap<String, String> tCargasColtanques = map.get("T_CARGAS_COLTANQUES");
        // Creates the cargo table only when absent, with the same TEXT columns as onCreate.
        if (tCargasColtanques == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_CARGAS_COLTANQUES(PK_T_CARGAS_COLTANQUES INTEGER NOT NULL," +
                    "idCiudadOrigen TEXT NOT NULL," +
                    "ciudadOrigen TEXT NOT NULL," +
                    "idCiudadDestino TEXT NOT NULL," +
                    "ciudadDestino TEXT NOT NULL," +
                    "descripcionCarga TEXT NOT NULL," +
                    "valorFlete TEXT NOT NULL," +
                    "idPedido TEXT NOT NULL," +
                    "idAgenciaPedido TEXT NOT NULL," +
                    "idEstado TEXT NOT NULL," +
                    "bandSeparacion TEXT NOT NULL," +
                    "gradoInteres TEXT NOT NULL," +
                    "placa TEXT NOT NULL," +
                    "descripcionUnidadViaje TEXT NOT NULL," +
                    "otro TEXT NOT NULL," +
                    "bandRechazo TEXT NOT NULL," +
                    "CONSTRAINT PK_T_CARGAS_COLTANQUES PRIMARY KEY (PK_T_CARGAS_COLTANQUES));");
        }

        //METODO PARA SABER SI LA TABLA "T_CARGAS_CIUDADES_COLTANQUES" EXISTE
        HashMap<String, String> tCargasCiudadesColtanques = map.get("T_CARGAS_CIUDADES_COLTANQUES");
        // Creates the cities table under the name T_CARGAS_CIUDADES_COLTANQUES, which is the key
        // looked up in the snapshot just above.
        if (tCargasCiudadesColtanques == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_CARGAS_CIUDADES_COLTANQUES(PK_T_CIUDADES_COLTANQUES INTEGER NOT NULL," +
                    "codigoCiudad BIGINTEGER NOT NULL," +
                    "nombreCiudad TEXT NOT NULL," +
                    "idDepartamento INTEGER NOT NULL," +
                    "nombreDepartamento TEXT NOT NULL," +
                    "idRegional INTEGER NOT NULL," +
                    "nombreRegional TEXT NOT NULL," +
                    "estado INTEGER NOT NULL," +
                    "CONSTRAINT PK_T_CARGAS_CIUDADES_COLTANQUES PRIMARY KEY (PK_T_CIUDADES_COLTANQUES));");
        }

        //METODO PARA SABER SI LA TABLA "T_HISTORICO_CONTENEDOR" EXISTE
        HashMap<String, String> tHistoricoContenedor = map.get("T_HISTORICO_CONTENEDOR");
        // Creates T_HISTORICO_CONTENEDOR only when absent.
        if (tHistoricoContenedor == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_HISTORICO_CONTENEDOR(PK_T_HISTORICO_CONTENEDOR INTEGER NOT NULL," +
                    "idWeb BIGINTEGER NOT NULL," +
                    "idOperador BIGINTEGER NOT NULL," +
                    "identificacionContenedor TEXT NOT NULL," +
                    "mensaje TEXT NOT NULL," +
                    "fechaEvento TEXT NOT NULL," +
                    "lFechaEvento BIGINTEGER NOT NULL," +
                    "estadoContenedor INTEGER NOT NULL," +
                    "estadoEnvio INTEGER NOT NULL," +
                    "idDispositivoAndroid TEXT NOT NULL," +
                    "latitud REAL NOT NULL," +
                    "longitud REAL NOT NULL," +
                    "CONSTRAINT PK_T_HISTORICO_CONTENEDOR PRIMARY KEY (PK_T_HISTORICO_CONTENEDOR));");
        }

        //METODO PARA SABER SI LA TABLA "T_UBICACION" EXISTE
        HashMap<String, String> tUbicacion = map.get("T_UBICACION");
        // T_UBICACION has two branches. If it is absent, it is created with all 24 columns NOT
        // NULL. If it exists without T_UBICACION_FECHA_GPS, the seven later columns are added by
        // the ALTERs that follow. If that column is present, nothing changes.
        if (tUbicacion == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_UBICACION(PK_T_UBICACION INTEGER NOT NULL," +
                    "T_UBICACION_PLACA TEXT NOT NULL," +
                    "T_UBICACION_ID_CONDUCTOR TEXT NOT NULL," +
                    "T_UBICACION_LATITUD TEXT NOT NULL," +
                    "T_UBICACION_LONGITUD TEXT NOT NULL," +
                    "T_UBICACION_VELOCIDAD TEXT NOT NULL," +
                    "T_UBICACION_ALTITUD TEXT NOT NULL," +
                    "T_UBICACION_GRADOS TEXT NOT NULL," +
                    "T_UBICACION_FECHA_EVENTO TEXT NOT NULL," +
                    "T_UBICACION_DIRECCION TEXT NOT NULL," +
                    "T_UBICACION_NIT_EMPRESA TEXT NOT NULL," +
                    "T_UBICACION_ID_DESPACHO TEXT NOT NULL," +
                    "T_UBICACION_ID_REMESA TEXT NOT NULL," +
                    "T_UBICACION_ID_MACRO TEXT NOT NULL," +
                    "T_UBICACION_OBSERVACIONES TEXT NOT NULL," +
                    "T_UBICACION_ESTADO INTEGER NOT NULL," +
                    "T_UBICACION_VERSION_APP INTEGER NOT NULL," +
                    "T_UBICACION_FECHA_GPS TEXT NOT NULL," +
                    "T_UBICACION_PRECISION_VELOCIDAD TEXT NOT NULL," +
                    "T_UBICACION_ESTADO_GPS TEXT NOT NULL," +
                    "T_UBICACION_DALTITUD TEXT NOT NULL," +
                    "T_UBICACION_PROVEEDOR_GPS TEXT NOT NULL," +
                    "T_UBICACION_OTRO TEXT NOT NULL," +
                    "T_UBICACION_ADICIONAL TEXT NOT NULL," +
                    "CONSTRAINT PK_T_UBICACION PRIMARY KEY (PK_T_UBICACION));");
        } else if (tUbicacion.get("T_UBICACION_FECHA_GPS") == null) {
            //SI NO TIENE LAS NUEVAS COLUMNAS
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_FECHA_GPS TEXT");
            // The seven ALTERs run one after another with no check per column, because only
            // T_UBICACION_FECHA_GPS was tested. If any of the other six already existed, SQLite
            // would reject that ADD as a duplicate column and the whole upgrade transaction would
            // roll back. Existing rows get NULL in each added column.
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_PRECISION_VELOCIDAD TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_ESTADO_GPS TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_DALTITUD TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_PROVEEDOR_GPS TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_OTRO TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_ADICIONAL TEXT");
        }

        //METODO PARA SABER SI LA TABLA "T_HORAS_SERVICIO" EXISTE
        HashMap<String, String> tHorasServicio = map.get("T_HORAS_SERVICIO");
        // Creates T_HORAS_SERVICIO only when absent.
        if (tHorasServicio == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_HORAS_SERVICIO(PK_T_HORAS_SERVICIO INTEGER NOT NULL," +
                    "T_HORAS_SERVICIO_ID BIGINTEGER NOT NULL," +
                    "T_HORAS_SERVICIO_ID_CONDUCTOR BIGINTEGER NOT NULL," +
                    "T_HORAS_SERVICIO_PLACA TEXT NOT NULL," +
                    "T_HORAS_SERVICIO_TIPO INTEGER NOT NULL," +
                    "T_HORAS_SERVICIO_FECHA_INICIO BIGINTEGER NOT NULL," +
                    "T_HORAS_SERVICIO_FECHA_FIN BIGINTEGER NOT NULL," +
                    "T_HORAS_SERVICIO_FECHA TEXT NOT NULL," +
                    "T_HORAS_SERVICIO_ESTADO INTEGER NOT NULL," +
                    "CONSTRAINT PK_T_HORAS_SERVICIO PRIMARY KEY (PK_T_HORAS_SERVICIO));");
        }

        //METODO PARA SABER SI LA TABLA "T_JORNADA_HS" EXISTE
        HashMap<String, String> tJornadaHs = map.get("T_JORNADA_HS");
        // Creates T_JORNADA_HS only when absent, with the column list of CREATE_T_JORNADA_HS.
        if (tJornadaHs == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_JORNADA_HS(PK_T_JORNADA_HS INTEGER NOT NULL," +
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
                    "CONSTRAINT PK_T_JORNADA_HS PRIMARY KEY (PK_T_JORNADA_HS));");
        }

        //METODO PARA SABER SI LA TABLA "T_CONSTANTES_VIM" EXISTE
        HashMap<String, String> tConstantesVim = map.get("T_CONSTANTES_VIM");
        // T_CONSTANTES_VIM is created whole when absent. Otherwise the else-branch adds
        // T_CONSTANTES_VIM_ID_AUX as a nullable TEXT column if the snapshot does not list it, and
        // existing rows get NULL there.
        if (tConstantesVim == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_CONSTANTES_VIM(PK_T_CONSTANTES_VIM INTEGER NOT NULL," +
                    "T_CONSTANTES_VIM_TIPO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ID_WEB TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_CODIGO_EMPRESA TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_NOMBRE TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_VALOR TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_LATITUD TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_LONGITUD TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_OBSERV TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_OTRO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ORIGEN TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_DESTINO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ESTADO TEXT NOT NULL," +
                    "T_CONSTANTES_VIM_ID_AUX TEXT NOT NULL," +
                    "CONSTRAINT PK_T_CONSTANTES_VIM PRIMARY KEY (PK_T_CONSTANTES_VIM));");
        } else if (tConstantesVim.get("T_CONSTANTES_VIM_ID_AUX") == null) {
            //SI NO TIENE EL CAMPO T_CONSTANTES_VIM_ID_AUX
            db.execSQL("ALTER TABLE T_CONSTANTES_VIM ADD T_CONSTANTES_VIM_ID_AUX TEXT");
        }

        //METODO PARA SABER SI LA TABLA "T_SOPORTE_GASTOS" EXISTE
        HashMap<String, String> tSoporteGastos = map.get("T_SOPORTE_GASTOS");
        // Creates T_SOPORTE_GASTOS only when absent.
        if (tSoporteGastos == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_SOPORTE_GASTOS(idAndroid INTEGER NOT NULL," +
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
                    "CONSTRAINT PK_T_SOPORTE_GASTOS PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "T_HISTORICO_RELACION_GASTOS" EXISTE
        HashMap<String, String> tRelacionGasto = map.get("T_HISTORICO_RELACION_GASTOS");
        // Creates T_HISTORICO_RELACION_GASTOS only when absent.
        if (tRelacionGasto == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_HISTORICO_RELACION_GASTOS(idAndroid INTEGER NOT NULL," +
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
                    "CONSTRAINT PK_T_HISTORICO_RELACION_GASTOS PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "T_CONCEPTO_GASTOS" EXISTE
        HashMap<String, String> tConceptoGasto = map.get("T_CONCEPTO_GASTOS");
        // T_CONCEPTO_GASTOS is created whole when absent. If it exists without valorMaximo, both
        // valorMaximo and valorMinimo are added, on the assumption that the two are missing
        // together.
        if (tConceptoGasto == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_CONCEPTO_GASTOS(idAndroid INTEGER NOT NULL," +
                    "id BIGINTEGER NOT NULL," +
                    "nombre TEXT NOT NULL," +
                    "fechaCreacion  TEXT NOT NULL," +
                    "estado INTEGER NOT NULL," +
                    "confVista INTEGER NOT NULL," +
                    "confObligacion INTEGER NOT NULL," +
                    "descripcion TEXT NOT NULL," +
                    "bandTercero INTEGER NOT NULL," +
                    "idHomologacion BIGINTEGER NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    "valorMaximo INTEGER NOT NULL," +
                    "valorMinimo INTEGER NOT NULL," +
                    "CONSTRAINT PK_T_CONCEPTO_GASTOS PRIMARY KEY (idAndroid));");
        } else if (tConceptoGasto.get("valorMaximo") == null) {
            //SI NO TIENE LAS NUEVAS CONFIGURACIONES
            db.execSQL("ALTER TABLE T_CONCEPTO_GASTOS ADD valorMaximo INTEGER");
            // Runs right after the valorMaximo ALTER. If valorMinimo already existed on its own,
            // this statement fails as a duplicate column and the upgrade rolls back.
            db.execSQL("ALTER TABLE T_CONCEPTO_GASTOS ADD valorMinimo INTEGER");
        }

        //METODO PARA SABER SI LA TABLA "Terceros" EXISTE
        HashMap<String, String> tTerceros = map.get("Terceros");
        // Creates Terceros only when absent.
        if (tTerceros == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE Terceros(idAndroid INTEGER NOT NULL," +
                    "id BIGINTEGER NOT NULL," +
                    "nombre TEXT NOT NULL," +
                    "identificacion INTEGER NOT NULL," +
                    "tipoIdentificacion INTEGER NOT NULL," +
                    "clasificacionTributaria INTEGER NOT NULL," +
                    "fechaCreacion TEXT NOT NULL," +
                    "estado INTEGER NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    "CONSTRAINT PK_Terceros PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "Documentos" EXISTE
        HashMap<String, String> tDocumentos = map.get("Documentos");
        // Creates Documentos only when absent; T_DOCUMENTOS is not checked anywhere in this
        // method.
        if (tDocumentos == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE Documentos(idAndroid INTEGER NOT NULL," +
                    "id BIGINTEGER NOT NULL," +
                    "nombre TEXT NOT NULL," +
                    "tipo INTEGER NOT NULL," +
                    "fechaCreacion TEXT NOT NULL," +
                    "estado INTEGER NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    "CONSTRAINT PK_Documentos PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "TercerosDocumentos" EXISTE
        HashMap<String, String> tTercerosDocumentos = map.get("TercerosDocumentos");
        // Creates TercerosDocumentos only when absent.
        if (tTercerosDocumentos == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE TercerosDocumentos(idAndroid INTEGER NOT NULL," +
                    "id BIGINTEGER NOT NULL," +
                    "idTercero BIGINTEGER NOT NULL," +
                    "idDocumento INTEGER NOT NULL," +
                    "fechaCreacion TEXT NOT NULL," +
                    "estado INTEGER NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    "CONSTRAINT PK_TercerosDocumentos PRIMARY KEY (idAndroid));");
        }


        //METODO PARA SABER SI LA TABLA "T_CATEGORIA_INSP" EXISTE
        HashMap<String, String> tCategoriaInsp = map.get("T_CATEGORIA_INSP");
        // Creates T_CATEGORIA_INSP only when absent.
        if (tCategoriaInsp == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_CATEGORIA_INSP(idAndroid INTEGER NOT NULL," +
                    "T_CATEGORIA_INSP_id TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_nombre TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_perfil TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_bandFirma TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_bandFoto TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_estado TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_codigoEmpresa TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_idEmpresaLogi TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_observacion TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_fechaCreacion TEXT NOT NULL," +
                    "T_CATEGORIA_INSP_tipo TEXT NOT NULL," +
                    "bandObligatorio TEXT NOT NULL," +
                    "estadoApp TEXT NOT NULL," +
                    "icono TEXT NOT NULL," +
                    "CONSTRAINT PK_T_CATEGORIA_INSP PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "T_ITEM_INSP" EXISTE
        HashMap<String, String> tItemInsp = map.get("T_ITEM_INSP");
        // Creates T_ITEM_INSP only when absent.
        if (tItemInsp == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_ITEM_INSP(idAndroid INTEGER NOT NULL," +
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
                    "CONSTRAINT PK_T_ITEM_INSP PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "T_EJECUCION_INSP" EXISTE
        HashMap<String, String> tEjecucionInsp = map.get("T_EJECUCION_INSP");
        // Creates T_EJECUCION_INSP only when absent.
        if (tEjecucionInsp == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_EJECUCION_INSP(idAndroid INTEGER NOT NULL," +
                    "id TEXT NOT NULL," +
                    "idInspeccion TEXT NOT NULL," +
                    "codeInspeccion TEXT NOT NULL," +
                    "code TEXT NOT NULL," +
                    "idItem TEXT NOT NULL," +
                    "item TEXT NOT NULL," +
                    "categoria TEXT NOT NULL," +
                    "datoEstado TEXT NOT NULL," +
                    "datoTiene TEXT NOT NULL," +
                    "datoCantidad TEXT NOT NULL," +
                    "observacion TEXT NOT NULL," +
                    "fechaEvento TEXT NOT NULL," +
                    "fechaCreacion TEXT NOT NULL," +
                    "estado TEXT NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    "idEmpresaLogi TEXT NOT NULL," +
                    "CONSTRAINT PK_T_EJECUCION_INSP PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "T_FOTOS_INSP" EXISTE
        HashMap<String, String> tFotosInsp = map.get("T_FOTOS_INSP");
        // Creates T_FOTOS_INSP only when absent.
        if (tFotosInsp == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_FOTOS_INSP(idAndroid INTEGER NOT NULL," +
                    "nombre TEXT NOT NULL," +
                    "ruta TEXT NOT NULL," +
                    "code TEXT NOT NULL," +
                    "fecha TEXT NOT NULL," +
                    "estado TEXT NOT NULL," +
                    "envio TEXT NOT NULL," +
                    "CONSTRAINT PK_T_FOTOS_INSP PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "T_INSPECCION" EXISTE
        HashMap<String, String> tInspeccion = map.get("T_INSPECCION");
        // Creates T_INSPECCION only when absent. For an existing T_INSPECCION no column is
        // checked, so its columns stay as they were.
        if (tInspeccion == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_INSPECCION(idAndroid INTEGER NOT NULL," +
                    "id TEXT NOT NULL," +
                    "tipo TEXT NOT NULL," +
                    "placa TEXT NOT NULL," +
                    "trailer TEXT NOT NULL," +
                    "cedula TEXT NOT NULL," +
                    "fechaInspeccion TEXT NOT NULL," +
                    "observacionGeneral TEXT NOT NULL," +
                    "codigoEmpresa TEXT NOT NULL," +
                    "idEmpresa TEXT NOT NULL," +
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
                    "modeloTelefono TEXT NOT NULL," +
                    "manifiesto TEXT NOT NULL," +
                    "bandEnvio TEXT NOT NULL," +
                    "tipoCierre TEXT NOT NULL, " +
                    "CONSTRAINT PK_T_INSPECCION PRIMARY KEY (idAndroid));");
        }

        //METODO PARA SABER SI LA TABLA "T_GEOCERCAS" EXISTE
        HashMap<String, String> tGeocercas = map.get("T_GEOCERCAS");
        // Creates T_GEOCERCAS only when absent, the last of the twenty-three checks.
        if (tGeocercas == null) {
            //SI NO EXISTE LA CREA.
            db.execSQL("CREATE TABLE T_GEOCERCAS(PK_T_HISTORICO_CONTENEDOR INTEGER NOT NULL," +
                    "id TEXT NOT NULL," +
                    "idLgLm TEXT NOT NULL," +
                    "nombre TEXT NOT NULL," +
                    "tipo TEXT NOT NULL," +
                    "idEmpresa TEXT NOT NULL," +
                    "clasificacion TEXT NOT NULL," +
                    "latitud TEXT NOT NULL," +
                    "longitud TEXT NOT NULL," +
                    "estado TEXT NOT NULL," +
                    "fechaCreacion TEXT NOT NULL," +
                    "idTipo TEXT NOT NULL," +
                    "ciudad TEXT NOT NULL," +
                    "tiempo TEXT NOT NULL," +
                    "alarma TEXT NOT NULL," +
                    "velocidad TEXT NOT NULL," +
                    "alarmaVelocidad TEXT NOT NULL," +
                    "poligono TEXT NOT NULL," +
                    "bandCabina TEXT NOT NULL," +
                    "velocidadCabina TEXT NOT NULL," +
                    "mensajeCabina TEXT NOT NULL," +
                    "observacionCabina TEXT NOT NULL," +
                    "tiempoCabina TEXT NOT NULL," +
                    "condicionAdicional TEXT NOT NULL," +
                    "nombreCabina TEXT NOT NULL," +
                    "descripcionTipo TEXT NOT NULL," +
                    "radioCabina TEXT NOT NULL," +
                    "CONSTRAINT PK_T_GEOCERCAS PRIMARY KEY (PK_T_HISTORICO_CONTENEDOR));");
        }

        // Dumps the tables named in the pre-change snapshot, including android_metadata's
        // neighbours but not android_metadata, which obtenerColumnasTablas skipped. obtenerDatos
        // empties the snapshot map as it goes.
        return obtenerDatos(map, db);

    }



    /* Metodo privado que suministra los nombres de las tablas de la base de datos */
    private ArrayList<String[]> obtenerNombresTablas(SQLiteDatabase db) {
        // Records the database for later use by obtenerDatos, which assigns the same value again
        // before its queries.
        this.dataBase = db;
        // sqlite_master lists every table in the file, including the android_metadata table that
        // Android adds itself, so callers must filter it out.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        ArrayList<String[]> datosCursor = new ArrayList<>();
        // The first entry is the cursor's column-name array, here just {"name"}.
        // obtenerColumnasTablas recognises and skips that header by its text.
        datosCursor.add(c.getColumnNames());
        // On an empty cursor moveToFirst fails and isAfterLast reports true, so the loop body
        // never runs and only the header is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // The query selects one column, so each row array has length 1 and its element 0 is
            // the table name.
            int numeroColumnas = c.getColumnCount();
            String[] fila = new String[numeroColumnas];
            for (int i = 0; i < numeroColumnas; i++) {
                fila[i] = c.getString(i);
            }
            datosCursor.add(fila);
            c.moveToNext();
        }
        // Returns the header followed by one single-element array per table, in the order
        // sqlite_master yields them.
        return datosCursor;
    }

    /* Metodo privado que suministra las columnas y sus tipos de cada tabla */
    private HashMap<String, HashMap<String, String>> obtenerColumnasTablas(ArrayList<String[]> listaTablas, SQLiteDatabase db) {
        // Result keyed by table name, each value mapping column name to declared type.
        HashMap<String, HashMap<String, String>> columnasTabla = new HashMap<>();
        for (String[] tabla : listaTablas) {
            String nombreTabla = tabla[0];
            // Skips the header entry and Android's own android_metadata table. A real table
            // literally called "name" would be skipped as well.
            if (!nombreTabla.equals("name") && !nombreTabla.equals("android_metadata")) {
                HashMap<String, String> res = nuevoConsultarColumnas(nombreTabla, db);
                columnasTabla.put(nombreTabla, res);
            }
        }
        return columnasTabla;
    }

    /* Metodo que consulta el nombre y el tipo de cada columna de una tabla */
    private HashMap<String, String> nuevoConsultarColumnas(String nombreTabla, SQLiteDatabase db) {
        ArrayList<ArrayList<String>> datosCursor = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + nombreTabla + ")", null);
        HashMap<String, String> nombreTablaConsulta = new HashMap<>();
        if (c.moveToFirst()) {
            do {
                // Stores column name against its declared type, for example "T_UBICACION_ESTADO"
                // against "INTEGER". Because this is a HashMap, the table's column order is not
                // kept.
                nombreTablaConsulta.put(c.getString(1), c.getString(2));
            } while (c.moveToNext());
        }
        // Returns an empty map when the table has no rows in table_info.
        return nombreTablaConsulta;
    }

    /* Metodo para realizar consulta a las tablas de la base de datos sin conocer el esquema */
    private HashMap<String, ArrayList<ArrayList<String>>> obtenerDatos(HashMap<String, HashMap<String, String>> columnasTablas, SQLiteDatabase db){
        // Output: table name mapped to a list whose first entry is the column names and whose
        // other entries are the rows.
        HashMap<String, ArrayList<ArrayList<String>>> tablas = new HashMap<>();
        this.dataBase = db;
        String consulta;
        // The iteration order of the HashMap decides the order in which tables are queried; the
        // output is a map, so that order does not show in the result.
        Iterator<Map.Entry<String, HashMap<String, String>>> iteradorTablas = columnasTablas.entrySet().iterator();
        while (iteradorTablas.hasNext()) {
            ArrayList<String> nombreColumna = new ArrayList<>();
            ArrayList<String> nombreColType = new ArrayList<>();
            Map.Entry<String, HashMap<String, String>> tablaPair = iteradorTablas.next();
            String nombreTabla = tablaPair.getKey();
            HashMap<String, String> datosTabla = tablaPair.getValue();
            // Removes the entry from the caller's map while iterating. Once this loop ends, the
            // map passed in is empty, though datosTabla stays usable because it is held locally.
            iteradorTablas.remove();
            // Columns are walked in HashMap order. The same pass fills nombreColumna,
            // nombreColType and the SELECT list, so cursor index i always matches list index i.
            Iterator<Map.Entry<String, String>> iteradorColumnas = datosTabla.entrySet().iterator();
            consulta = "SELECT ";
            while (iteradorColumnas.hasNext()) {
                Map.Entry<String, String> columnaPair = iteradorColumnas.next();
                String nombreColumn = columnaPair.getKey();
                String tipoColum = columnaPair.getValue();
                nombreColumna.add(nombreColumn);
                nombreColType.add(tipoColum);
                consulta += nombreColumn;
                // Puts a comma between names only, so a table with columns a and b yields "SELECT
                // a,b".
                if (iteradorColumnas.hasNext()) consulta += ",";
            }
            // Completes the text, for example "SELECT idAndroid,envio,code FROM T_FOTOS_INSP;"
            // with the columns in whatever order the map gave.
            consulta += " FROM " + nombreTabla + ";";
            // Runs through the dataBase field, which was set to db just above.
            Cursor c = this.dataBase.rawQuery(consulta, null);
            ArrayList<ArrayList<String>> datosTabla2 = new ArrayList<>();
            // The header row comes first, so a table with no data still returns a one-entry list
            // holding its column names.
            datosTabla2.add(nombreColumna);
            // moveToFirst fails on an empty table, so only the header is kept.
            if (c.moveToFirst()) {
                do {
                    ArrayList<String> datoFila = new ArrayList<>();
                    for(int i = 0 ; i < nombreColumna.size() ; i++){
                        // Only the exact declared types INTEGER, BIGINTEGER, TEXT and REAL are
                        // read; a column of any other type adds no value, so that row comes out
                        // shorter than the header.
                        if (nombreColType.get(i).equals("BIGINTEGER")) {
                            // BIGINTEGER columns use getLong, so a value such as 3000000000 is
                            // written out in full as "3000000000".
                            datoFila.add("" + c.getLong(i));
                        } else if (nombreColType.get(i).equals("INTEGER")) {
                            // INTEGER columns, including every key column, are read through
                            // getInt.
                            datoFila.add("" + c.getInt(i));
                        } else if (nombreColType.get(i).equals("TEXT")) {
                            // Concatenation turns a null returned by getString into the four
                            // letters "null", so callers cannot tell a stored NULL from that text.
                            datoFila.add("" + c.getString(i));
                        } else if (nombreColType.get(i).equals("REAL")) {
                            // REAL values are written with Java's double-to-string form, so 4.0
                            // becomes "4.0" and 4.6097 becomes "4.6097".
                            datoFila.add("" + c.getDouble(i));
                        }
                    }
                    // Each row is added in cursor order, after the header.
                    datosTabla2.add(datoFila);
                }while (c.moveToNext());
            }
            // Stores the rows under the table name; every table in the snapshot gets an entry,
            // even if it is empty.
            tablas.put(nombreTabla,datosTabla2);
        }
        // The returned map holds only tables that existed when the snapshot was taken.
        return tablas;
    }

    /**
     * Static, so it needs no helper instance. It copies the raw database file under the name used
     * in the constructor to a .sqlite file inside Constantes.MEDIA_DIRECTORY on external storage.
     */
    public static void exportarBaseDatos(Context mContext){
        // Root of external storage.
        File sd = Environment.getExternalStorageDirectory();
        // The system data directory; the source path below is resolved against it.
        File dataBase = Environment.getDataDirectory();
        // Destination: the external storage root, then Constantes.MEDIA_DIRECTORY, then the
        // .sqlite file name, joined with the platform separator.
        String path = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + "LogiVimDateBase.sqlite";
        // Target file. If the folder named by Constantes.MEDIA_DIRECTORY does not exist, opening
        // it below throws FileNotFoundException, a kind of IOException.
        File dst = new File(path);
        // Source path under the data directory, in the app's databases folder. Its package segment
        // and file name must match the app id and the name passed to super for the copy to find
        // the file.
        File src = new File(dataBase, "/data/com.norrimex.logivim/databases/LogiVimDateBase");
        File dst2 = new File(sd, "LogiVimDateBase.sqlite");

        // Both file opens and the transfer sit in one try, so a failure at any step ends the copy
        // at that point.
        try {
            // Opens the source for reading; a missing source file throws here, before the
            // destination is created.
            FileChannel src2 = new FileInputStream(src).getChannel();
            // FileOutputStream creates the destination or truncates an existing one, so each
            // export replaces the previous copy.
            FileChannel dst1 = new FileOutputStream(dst).getChannel();
            // Copies from position 0 of the destination up to the source's current size in bytes.
            dst1.transferFrom(src2, 0, src2.size());
            // Closes the source channel after the transfer.
            src2.close();
            // Closes the destination channel after the source.
            dst1.close();
        }catch (IOException ex){

        }
    }
}
