package com.norrimex.logivim.BaseDatos;
import android.database.sqlite.SQLiteOpenHelper;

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
     * Each table's primary key is a single INTEGER column (idAndroid or PK_<table>), so in SQLite
     * it becomes the rowid alias and is filled automatically when an insert leaves it out; callers
     * never need to supply it.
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
}
