package com.norrimex.logivim.BaseDatos;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseDatosLogivim extends SQLiteOpenHelper {

    /**
     * Brings the schema up to date on every call: each table listed here is created when absent,
     * and a few older tables get the columns they lack. Calling it twice is harmless, because
     * every step first checks the current schema. It returns whatever obtenerDatos builds from the
     * schema map and the database.
     */
    public HashMap<String, ArrayList<ArrayList<String>>> getDbDetails(SQLiteDatabase db) {

        // The map is keyed by table name, and each value is keyed by column name. A null value for
        // a table means it does not exist, and a null value for a column means that column is
        // missing. The map is read once, before any statement below runs, so it shows the schema
        // as it stood on entry. Tables created further down never appear in it.
        HashMap<String, HashMap<String, String>> map = obtenerColumnasTablas(obtenerNombresTablas(db), db);

        //METODO PARA SABER SI LA TABLA "T_FOTOS_REMESA" EXISTE
        HashMap<String, String> tFotosRemesa = map.get("T_FOTOS_REMESA");
        // The lookup is an exact string match on "T_FOTOS_REMESA". Renaming the table here without
        // matching the key would create it again, and the second CREATE would fail.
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
        // Each block stands alone. If one execSQL throws, the blocks after it do not run, and the
        // tables they handle stay as they were until the next call.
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
        // Every column is NOT NULL with no default. Inserts into this table must supply every
        // column, or SQLite rejects the row.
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
        // This table repeats the column names of T_HISTORICO_INSPECCION and adds more after ENVIO.
        // Its key column is still PK_T_HISTORICO_INSPECCION, but its constraint has its own name.
        // Existing copies of the table are never altered, so a column added to this statement
        // reaches only devices where the table does not yet exist.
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
        // Every column except the key is TEXT, including ids and flags. Values stored here come
        // back as strings, and any comparison on them is done as text.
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
        // The key column is named PK_T_CIUDADES_COLTANQUES, while the table and its constraint
        // carry the longer name. Queries must use the column name exactly as it is written here.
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
        // lFechaEvento sits next to the text column fechaEvento and holds an integer value. Both
        // are NOT NULL, so a row needs both forms.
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
        // The full CREATE already includes the seven columns from FECHA_GPS through ADICIONAL. The
        // else branch below is only for a table that existed before those columns.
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
            // SQLite cannot add a NOT NULL column without a default. These columns are therefore
            // added as plain TEXT. Rows that existed before hold NULL in them, unlike rows in a
            // freshly created table.
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_PRECISION_VELOCIDAD TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_ESTADO_GPS TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_DALTITUD TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_PROVEEDOR_GPS TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_OTRO TEXT");
            db.execSQL("ALTER TABLE T_UBICACION ADD T_UBICACION_ADICIONAL TEXT");
        }

        //METODO PARA SABER SI LA TABLA "T_HORAS_SERVICIO" EXISTE
        HashMap<String, String> tHorasServicio = map.get("T_HORAS_SERVICIO");
        // The FECHA_INICIO and FECHA_FIN values are integers, while FECHA is text. Code that reads
        // this table must use the matching column for each form.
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
        // Only existence is checked here. A column added to this statement later reaches only
        // devices where the table is created fresh.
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
        // T_CONSTANTES_VIM_ID_AUX appears both in the CREATE statement and in the ALTER below.
        // Both paths must be kept in step so that every device ends up with the column.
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
        // This table and the expense tables after it use idAndroid as the rowid alias key. The
        // separate id column is a BIGINTEGER that must be supplied on every insert.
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
        // The valor column is declared INTEGER, so SQLite stores numeric values as whole numbers.
        // A value like 1500.5 is not a whole number, so it stays a REAL inside this column.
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
        // The column fechaCreacion has a double space before TEXT in this statement. SQLite
        // ignores the extra space, so the column name and its type are unaffected.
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
            // Both columns are added nullable. Older concept rows therefore have NULL limits,
            // while rows in a freshly created table must carry values.
            db.execSQL("ALTER TABLE T_CONCEPTO_GASTOS ADD valorMinimo INTEGER");
        }

        //METODO PARA SABER SI LA TABLA "Terceros" EXISTE
        HashMap<String, String> tTerceros = map.get("Terceros");
        // The table names from here on are mixed case without the T_ prefix. The map key must
        // match the spelling used in the CREATE statement exactly.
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
        // idTercero and idDocumento are plain columns here. No foreign key is declared, so SQLite
        // does not check that the referenced rows exist.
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
        // Every column except idAndroid is TEXT, including the flags and state. Values must be
        // written and compared as strings.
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
        // The cantidad and maxFotos columns are TEXT. Numeric checks on them need a conversion
        // when they are read.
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
        // The id, idInspeccion and idItem columns are TEXT, so joins with other tables compare as
        // text.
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
        // The estado and envio columns are TEXT here, while the other photo tables use INTEGER for
        // envio.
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
        // Apart from the idAndroid key, all columns are TEXT and NOT NULL. An insert must supply
        // every one of them, even with an empty value.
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
        // The key column of T_GEOCERCAS is named PK_T_HISTORICO_CONTENEDOR. Queries and inserts on
        // this table must use that name as it stands.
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

        // The map passed here is the one read on entry. Tables and columns added in this call are
        // not in it.
        return obtenerDatos(map, db);

    }

}
