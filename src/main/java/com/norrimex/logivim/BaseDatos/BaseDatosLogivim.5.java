package com.norrimex.logivim.BaseDatos;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and defines the app's local SQLite schema. Every table has one integer key column, and
 * every other column is declared NOT NULL. An insert that leaves out any non-key column fails with
 * a constraint error rather than storing a null, so callers must supply placeholder values such as
 * "" or 0.
 */
public class BaseDatosLogivim extends SQLiteOpenHelper  {

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The key column is declared as exactly INTEGER and is the sole primary key, so SQLite
        // makes it an alias of the rowid. Inserts that omit it get a new row number assigned.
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


        db.execSQL("CREATE TABLE T_MACROS("+
                "PK_T_MACRO INTEGER NOT NULL,"+
                "T_MACRO_ID_WEB INTEGER NOT NULL,"+
                "T_MACRO_NOMBRE TEXT NOT NULL,"+
                "T_MACRO_NUMERO INTEGER NOT NULL,"+
                "T_MACRO_ESTADO INTEGER NOT NULL,"+
                "T_MACRO_DESCRIPCION TEXT NOT NULL,"+
                "T_MACRO_ICONO TEXT NOT NULL,"+
                "CONSTRAINT PK_T_MACROS PRIMARY KEY (PK_T_MACRO));");


        db.execSQL("CREATE TABLE T_RELACION_MACRO_CIRCULO("+
                "PK_T_RELACION_MACRO_CIRCULO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ID_WEB INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ID_MACRO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ID_CIRCULO_SERVICIO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ESTADO INTEGER NOT NULL,"+
                "T_RELACION_MACRO_CIRCULO_ORDEN INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_RELACION_MACRO_CIRCULO PRIMARY KEY (PK_T_RELACION_MACRO_CIRCULO));");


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

        // This table repeats the column names of T_VEHICULO_INSPECCION and changes only the table
        // and constraint names. The same projection strings therefore work against either table.
        // Renaming a column in one table without the other breaks that symmetry.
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


        // Dates in this table are BIGINTEGER columns, while several other tables keep dates as
        // TEXT. Comparisons and ORDER BY behave numerically here and lexically there.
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



        db.execSQL("CREATE TABLE T_EJECUCION_MACROS("+
                "PK_T_EJECUCION_MACROS INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_ID_REMESA BIGINTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_ID_VC BIGINTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_ID_RELACION_MC INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_MACRO_ACTUAL INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_MACRO_ANTERIOR INTEGER NOT NULL,"+
                "T_EJECUCION_MACROS_MACRO_SIGUIENTE INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_EJECUCION_MACROS PRIMARY KEY (PK_T_EJECUCION_MACROS));");

        // Stores one row per macro event, keyed by remittance and T_EJECUCION_MACROS_ID_VC.
        // Nothing in the schema stops the same macro being recorded twice.
        db.execSQL("CREATE TABLE T_HISTORICO_EJECUCION_MACROS("+
                "PK_T_HISTORICO_EJECUCION_MACROS INTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_ID_REMESA BIGINTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_ID_VC BIGINTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_MACRO INTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_FECHA BIGINTEGER NOT NULL,"+
                "T_HISTORICO_EJECUCION_MACROS_ESTADO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_HISTORICO_EJECUCION_MACROS PRIMARY KEY (PK_T_HISTORICO_EJECUCION_MACROS));");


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



        db.execSQL("CREATE TABLE T_FOTOS_REMESA(" +
                "PK_T_FOTOS_REMESA INTEGER NOT NULL," +
                "T_FOTOS_REMESA_ID BIGINTEGER NOT NULL," +
                "T_FOTOS_REMESA_ID_REMESA BIGINTEGER NOT NULL," +
                "T_FOTOS_REMESA_NOMBRE_FOTO TEXT NOT NULL,"+
                "T_FOTOS_REMESA_RUTA_FOTO TEXT NOT NULL,"+
                "T_FOTOS_REMESA_ENVIO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_FOTOS_REMESA PRIMARY KEY (PK_T_FOTOS_REMESA));");




        // The spelling VELOCIDASD is the real column name and is also used in the _COMPLETO table
        // below. Correcting it in only one place would split the two schemas.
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


        db.execSQL("CREATE TABLE T_FOTOS_INSPECCION("+
                "PK_T_FOTOS_INSPECCION INTEGER NOT NULL,"+
                "T_FOTOS_INSPECCION_ID_WEB BIGINTEGER NOT NULL,"+
                "T_FOTOS_INSPECCION_PLACA TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_FECHA_INSPECCION TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_NOMBRE TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_RUTA TEXT NOT NULL,"+
                "T_FOTOS_INSPECCION_ENVIO INTEGER NOT NULL,"+
                "CONSTRAINT PK_T_FOTOS_INSPECCION PRIMARY KEY (PK_T_FOTOS_INSPECCION));");

        // This table begins with every column of T_HISTORICO_INSPECCION in the same order,
        // followed by the extra checklist columns. Keeping that shared prefix aligned lets the
        // same leading column names be used against both tables.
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


        // Every column after the key is TEXT, including ids, amounts and flags. Numeric filters or
        // sorts on these columns compare strings, so "10" sorts before "9".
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


        // Coordinates, speed and ids are stored as TEXT here, unlike the REAL latitude and
        // longitude columns elsewhere. Range queries on them compare strings, not numbers. The
        // trailing //5, //10 comments count columns after the key, to help keep positional reads
        // in step.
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



        // Generic key/value style table in which every field, including the state and coordinates,
        // is TEXT. Numeric meaning is left to the code that reads it.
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



        // From this table on, the key column is named idAndroid rather than PK_<table>. Lookups of
        // the local key must use that name.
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


        // The name fechaCreacion is followed by two spaces in the DDL. SQLite ignores the extra
        // whitespace, so the column is still named fechaCreacion.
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



        // identificacion has integer affinity. Identification numbers with leading zeros lose them
        // when stored.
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


        db.execSQL("CREATE TABLE Documentos("+
                "idAndroid INTEGER NOT NULL,"+
                "id BIGINTEGER NOT NULL,"+
                "nombre TEXT NOT NULL,"+
                "tipo INTEGER NOT NULL,"+
                "fechaCreacion TEXT NOT NULL,"+
                "estado INTEGER NOT NULL,"+
                "codigoEmpresa TEXT NOT NULL,"+
                "CONSTRAINT PK_Documentos PRIMARY KEY (idAndroid));");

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


        // Flags, counts and maxFotos are TEXT. For example, a stored "10" compares less than "9"
        // in SQL, so limits must be converted before being compared.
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

        db.execSQL("CREATE TABLE T_FOTOS_INSP("+
                "idAndroid INTEGER NOT NULL,"+
                "nombre TEXT NOT NULL,"+
                "ruta TEXT NOT NULL,"+
                "code TEXT NOT NULL,"+
                "fecha TEXT NOT NULL,"+
                "estado TEXT NOT NULL,"+
                "envio TEXT NOT NULL,"+
                "CONSTRAINT PK_T_FOTOS_INSP PRIMARY KEY (idAndroid));");


        // The //5 and //10 markers count columns after idAndroid. Note that the vehicle longitude
        // column is spelled logitudVh, not longitudVh.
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


                // The key column reuses the name PK_T_HISTORICO_CONTENEDOR, although this is a
                // separate table with its own constraint name. Code addressing the local key of
                // this table must use that name.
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
     * Called by SQLiteOpenHelper when the stored version is lower than the version the helper was
     * constructed with. Downgrades go to onDowngrade instead, and this method does not handle
     * them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int nuevaVersion) {

        // The guard makes the body run only for a real version increase. The equal-version case
        // cannot reach this method anyway. No table created in onCreate is altered or dropped
        // here, so schema changes made in onCreate do not reach upgraded installs through this
        // method.
        if ( nuevaVersion > oldVersion ) {
           // This runs inside the upgrade transaction opened by SQLiteOpenHelper. If it throws,
           // the version number is not bumped, and the upgrade is retried on the next open.
           getDbDetails( db );
        }
    }


}
