/*
 * Holds the shared literals the rest of the app refers to by name. These are JSON field keys for
 * request and response bodies, server base addresses with the relative endpoint paths joined to
 * them, broadcast action strings and intent or extra keys, and integer codes for states, macro
 * ids, sounds and notification types. No logic runs here; a value matters only where other code
 * compares, concatenates or sends it, so changing one changes the wire format or breaks the match
 * between sender and receiver. The final fields with literal initializers are compile-time
 * constants copied into every class that reads them. The many non-final static Strings are
 * ordinary fields read at runtime that any code can reassign.
 */
package com.norrimex.logivim.Utilidades;

/**
 * Has only static members and no declared constructor, so the compiler supplies a public
 * no-argument one; creating an instance gains nothing because every member is reached through the
 * class name. Because the final fields are inlined into callers at compile time, changing one of
 * their values only takes effect in classes that are recompiled against the new value.
 */
public class Constantes {
    public static final String STRING_VACIO = "";
    /**
     * Stands in where a plate value would otherwise go, so a test for "no vehicle" must compare
     * against this exact text with equals, upper case and inner space included; a real plate
     * string never equals it unless it holds these same characters.
     */
    public static final String SIN_VEHICULO = "SIN PLACA";
    /**
     * A paired outcome marker with ERROR_IMAGEN below; code that checks a result with equals
     * against one of the two treats any third value, including null, as matching neither.
     */
    public static final String OK_IMAGEN = "OK_IMAGEN";
    public static final String ERROR_IMAGEN = "ERROR_IMAGEN";
    public static final String ORIGEN_CHAT_MOVIL = "MOVIL";
    /**
     * Declared long while the TIME_OUT_* values are int, so it fits a long parameter without a
     * cast; its unit is whatever the receiving API uses.
     */
    public static final long RETARDO_SPLASH = 3000;
    /**
     * Paired with CON_SONIDO_CARGAS as the two values of one text setting; the two literals differ
     * only in their first word, so a check must compare the whole string, not a suffix.
     */
    public static final String SIN_SONIDO_CARGAS = "SIN_SONIDO_CARGAS";
    public static final String CON_SONIDO_CARGAS = "CON_SONIDO_CARGAS";
    /**
     * Codes 0, 1 and 2 describe whether a photo goes with a macro; by name they correspond to
     * BROADCAST_MACRO_FOTOGRAFIA_SIN, _ADIC and _OBLI further down. Zero means "no photo", so an
     * int field left at its Java default of 0 reads as the no-photo case.
     */
    public static final int TIPO_FOTOGRAFIA_SIN = 0;
    public static final int TIPO_FOTOGRAFIA_ADICIONAL = 1;
    public static final int TIPO_FOTOGRAFIA_OBIGATORIA = 2;
    /**
     * Unlock is 0 and lock is 1, the same numbers as BANDERA_INACTIVA and BANDERA_ACTIVA. A bare
     * int cannot tell these flags apart; the field or extra that holds it decides the meaning.
     */
    public static final int DESBLOQUEO_CARGAS = 0;
    public static final int BLOQUEO_CARGAS = 1;
    /**
     * Load types start at 1 with no 0 entry, so a default 0 matches neither dry nor liquid and has
     * to be handled as a separate "unset" case by any switch over these values.
     */
    public static final int TIPO_CARGA_SECA = 1;
    public static final int TIPO_CARGA_LIQUIDA = 2;
    /**
     * Continues the company ESTADO_ sequence below: 13 is ESTADO_TICKET_EMPRESA and 15 is
     * ESTADO_TICKET_EMPRESA_ADMIN. A new state in that series needs a number not already taken
     * there.
     */
    public static final int ESTADO_CALIFICACION_EMPRESA = 14;
    public static final String NOMBRE_BOTON_ITAG = "ITAG";
    /**
     * Unlike NOMBRE_BOTON_ITAG, this label holds an accented letter and a space. An equals match
     * against text from elsewhere only succeeds when both sides use the same Unicode form, and the
     * literal only compiles as written when javac reads the source in its real encoding.
     */
    public static final String NOMBRE_BOTON_LOGIVIM = "Botón LogiVIM";
    /**
     * Message-kind codes 1 and 2; no 0, so an unset int falls outside both kinds.
     */
    public static final int TIPO_MENSAJE_CHAT = 1;
    public static final int TIPO_MENSAJE_CARGAS_COLTANQUES = 2;
    /**
     * Three int timeouts in falling order, 5000, 4000 and 3000, one per kind of call named in the
     * suffix. All three share the unit of the client that receives them, and they are never scaled
     * here.
     */
    public static final int TIME_OUT_VOLLEY = 5000;
    public static final int TIME_OUT_VOLLEY_RNDC = 4000;
    public static final int TIME_OUT_VOLLEY_REMESAS = 3000;
    /**
     * Sits in one numeric sequence with ESTADO_NUEVO 0, ESTADO_DESPACHO_NOTIFICADO 1 and
     * ESTADO_DESPACHO_FINALIZADO_SISTEMA 3, so a dispatch state field can hold 0 through 3 from
     * these constants.
     */
    public static final int ESTADO_DESPACHO_CONSULTADO = 2;

    // BANDERAS
    public static final int BANDERA_INACTIVA = 0;
    public static final int BANDERA_ACTIVA = 1;
    /**
     * Login-mode codes reuse 0 and 1, the values of BANDERA_INACTIVA and BANDERA_ACTIVA; 0 selects
     * the id-number-and-password form, so an unset int selects that mode by default.
     */
    public static final int BANDERA_LOGIN_CEDULA_PASSWORD = 0;
    public static final int BANDERA_LOGIN_CODIGO = 1;

    // PROGRESS DIALOG
    public static final int DETENER_PROGRESS_DIALOG = 1;
    public static final int INICIAR_PROGRESS_DIALOG = 2;

    // RUTA ESTANDAR
    public static final String RUTA_ESTANDAR_DES = "0";
    public static final String DETALLE_RUTA_ESTANDAR_DES = "0";
    public static final String CIRCULO_SERVICIO_ESTANDAR_DES = "2";
    /**
     * A type code written as text in the same way as TIPO_CONSTANTES_RESTRICCION_DESCARGA further
     * down; both are compared as strings, so "5004" and " 5004" do not match.
     */
    public static final String TIPO_DISTANCIA_AVISOS = "5004";
    public static final String DESCONTENERIZADOR = "DESCONTENERIZADOR";

    // SONIDOS
    public static final int SONIDO_MENSAJE_NUEVO = 1;
    public static final int SONIDO_REMESA_NUEVA = 2;
    public static final int SONIDO_MANTENIMIENTO = 3;
    public static final int SONIDO_NAVEGACION_ENTRADA_GEOCERCA = 4;
    public static final int SONIDO_NAVEGACION_SALIDA_GEOCERCA = 5;
    public static final int SONIDO_CARGAS_COLTANQUES = 6;
    public static final int SONIDO_HORAS_MANEJO = 7;
    public static final int SONIDO_AVISOS_VIM = 8;

    // ESTADOS DE ENVIO
    public static final int ENVIO_FOTO_NUEVA = 0;
    public static final int ENVIO_FOTO_OK = 1;
    public static final int ENVIO_FOTO_FALLA = 2;
    public static final int ENVIO_FOTO_PRE_GUARDADA = 3;
    public static final int ENVIO_INSPACCION_NUEVA = 0;
    public static final int ENVIO_INSPACCION_OK = 1;
    public static final int ENVIO_INSPACCION_FALLA = 2;
    public static final int ENVIO_INSPACCION_PRE_GUARDADA = 3;
    public static final int ENVIO_MACRO_NUEVA = 0;
    public static final int ENVIO_MACRO_OK = 1;
    public static final int ENVIO_MACRO_FALLA = 2;

    // NOTIFICACIONES
    public static final int ID_NOTIFICACION_CHAT = 101;
    /**
     * In chat state, unread is 1 and read is 2. The NOTIFICACION_ state pair just below uses the
     * opposite order, with 1 for read and 2 for unread, so a value copied between the two groups
     * flips its meaning.
     */
    public static final int ESTADO_MENSAJE_CHAT_NO_LEIDO = 1;
    public static final int ESTADO_MENSAJE_CHAT_LEIDO = 2;
    public static final int NOTIFICACION_LEIDA_ESTADO = 1;
    public static final int NOTIFICACION_NO_LEIDA_ESTADO = 2;
    /**
     * Notification kinds 1 to 5; a handler that switches on them needs a default branch for any
     * other number, including 0.
     */
    public static final int NOTIFICACION_TIPO_ASIGNACION_DESPACHO = 1;
    public static final int NOTIFICACION_TIPO_CHAT = 2;
    public static final int NOTIFICACION_TIPO_FINALIZAR_DESPACHO = 3;
    public static final int NOTIFICACION_MANTENIMIENTO = 4;
    public static final int NOTIFICACION_REINCIO = 5;

    // HORAS DE MANEJO
    public static final int HS_TIPO_MOVIMIENTO = 1;
    public static final int HS_TIPO_DESCANSO = 2;
    public static final int HS_TIPO_PAUSA_ACTIVA = 3;

    // TRAILER
    public static final int TRAILER_ENGANCHAR = 1;
    public static final int TRAILER_DESENGANCHAR = 2;


    //LOGIN
    public static final String PERFILES_AREA_HSEQ = "HSEQ";
    public static final String PERFILES_AREA_CALIFICACION = "CALIFICACION";
    public static final String PERFILES_AREA_CONTENEDORES = "Contenedores";
    public static final String PERFILES_AREA_TICKET = "TICKET";
    public static final String PERFILES_AREA_MANTENIMIENTO = "Mantenimiento";
    /**
     * "INSPECTOR" is the opening word of the general, trip, road and pre-trip titles below, so
     * matching by startsWith or contains would accept all of them as the plain inspector role;
     * only equals tells them apart.
     */
    public static final String CARGO_HSEQ_INSPECTOR = "INSPECTOR";
    public static final String CARGO_HSEQ_SUPERVISOR = "SUPERVISOR";
    public static final String CARGO_HSEQ_INSPECTOR_GENERAL = "INSPECTOR GENERAL";
    public static final String CARGO_HSEQ_INSPECTOR_VIAJE = "INSPECTOR VIAJE";
    public static final String CARGO_INSPECTOR_VIAL = "INSPECTOR VIAL";
    public static final String CARGO_INSPECTOR_PRE_VIAJE = "INSPECTOR PRE-VIAJE";
    /**
     * Unlike the area and role codes above, these two are sentence-like labels with spaces and
     * mixed case, so any match against them has to reproduce the whole text exactly.
     */
    public static final String EMPRESA_DESPACHO = "Estado 2 Con Logivim";
    public static final String EMPRESA_REPARTO = "Empresa reparto";
    //BROADCAST
    public static final String BROADCAST_VALIDAR_ACCESO_APP = "BROADCAST_VALIDAR_ACCESO_APP";
    public static final String BROADCAST_REGISTRAR_TEST_ARL= "BROADCAST_REGISTRAR_TEST_ARL";
    public static final String BROADCAST_VALIDACION_PROPIO_LOGIVIM = "BROADCAST_VALIDACION_PROPIO_LOGIVIM";
    public static final String BROADCAST_VERIFICAR_MACROS_LOGIVIM = "BROADCAST_VERIFICAR_MACROS_LOGIVIM";
    public static final String BROADCAST_UBICACION_LOGIVIM = "BROADCAST_UBICACION_LOGIVIM";
    public static final String BROADCAST_UBICACION_MASIVA_LOGIVIM = "BROADCAST_UBICACION_MASIVA_LOGIVIM";
    public static final String BROADCAST_UBICACION_LOGIVIM_GPS_OFF = "BROADCAST_UBICACION_LOGIVIM_GPS_OFF";
    public static final String BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM = "BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM";
    public static final String BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP = "BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_RP";
    public static final String BROADCAST_CONSULTAR_ORDENES_LOGIVIM = "BROADCAST_CONSULTAR_ORDENES_LOGIVIM";
    public static final String BROADCAST_SINCRONIZAR_INFORMACION_CRITICA = "BROADCAST_SINCRONIZAR_INFORMACION_CRITICA";
    /**
     * The _SINC suffix marks a second action next to the one above, with the same body and a
     * different ending. A receiver registered for one does not get intents sent with the other.
     */
    public static final String BROADCAST_SINCRONIZAR_INFORMACION_CRITICA_SINC = "BROADCAST_SINCRONIZAR_INFORMACION_CRITICA_SINC";
    public static final String BROADCAST_ADMIN_ERRORES_LOGIVIM = "BROADCAST_ADMIN_ERRORES_LOGIVIM";

    /**
     * Another download action beside those at 114 and 115; the _RP and _UM endings each make a
     * separate action, so every variant needs its own filter entry.
     */
    public static final String BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_UM= "BROADCAST_DESCARGAR_CONSTANTES_LOGIVIM_UM";
    public static final String BROADCAST_DESENGANCHE_RUTA_NACIONAL_LOGIVIM= "BROADCAST_DESENGANCHE_RUTA_NACIONAL_LOGIVIM";
    public static final String BROADCAST_UPLOAD_FOTO_ANDROID_LOGIVIM = "BROADCAST_UPLOAD_FOTO_ANDROID_LOGIVIM";
    public static final String BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM= "BROADCAST_ENVIAR_MACROS_ENTREGA_LOGIVIM";
    public static final String BROADCAST_CONSULTAR_ALERTA_ENTREGA= "BROADCAST_CONSULTAR_ALERTA_ENTREGA";
    public static final String BROADCAST_GENERAR_ALERTA_ENTREGA= "BROADCAST_GENERAR_ALERTA_ENTREGA";
    public static final String BROADCAST_FIN_PAUSA_ACTIVA= "BROADCAST_FIN_PAUSA_ACTIVA";

    /**
     * Container-related actions: removal from the container, photo upload, lookup and event
     * registration, each a separate string a receiver must list to get that event.
     */
    public static final String BROADCAST_DESCONTENERIZAR= "BROADCAST_DESCONTENERIZAR";
    public static final String BROADCAST_UPLOAD_FOTO_CONTENEDOR = "BROADCAST_UPLOAD_FOTO_CONTENEDOR";
    public static final String BROADCAST_CONSULTAR_CONTENEDOR = "BROADCAST_CONSULTAR_CONTENEDOR";
    public static final String BROADCAST_REGISTRO_CONTENEDOR = "BROADCAST_REGISTRO_CONTENEDOR";

    /**
     * Trip data actions; BROADCAST_CAMBIAR_VISTA_TAB and BROADCAST_SELECCIONAR_ASIGNACION carry UI
     * events rather than server calls, judging only by their names, and share the same matching
     * rules.
     */
    public static final String BROADCAST_DESCARGAR_GEOCERCA_VIM= "BROADCAST_DESCARGAR_GEOCERCA_VIM";
    public static final String BROADCAST_DESCARGAR_DATOS_OPERACION_VIAJE= "BROADCAST_DESCARGAR_DATOS_OPERACION_VIAJE";
    public static final String BROADCAST_VALIDAR_ESTADO_DESPACHO= "BROADCAST_VALIDAR_ESTADO_DESPACHO";
    public static final String BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA= "BROADCAST_UPLOAD_FOTO_NOVEDAD_REMESA";
    public static final String BROADCAST_FINALIZACION_ASIGNACION= "BROADCAST_FINALIZACION_ASIGNACION";
    public static final String BROADCAST_SELECCIONAR_ASIGNACION = "BROADCAST_SELECCIONAR_ASIGNACION";
    public static final String BROADCAST_CAMBIAR_VISTA_TAB = "BROADCAST_CAMBIAR_VISTA_TAB";



    /**
     * Core dispatch, macro, trailer and login actions. Several come in families with a suffix,
     * such as _ACTIVITY versus _SERVICIO, _QR versus _REMESA; each suffix is its own action, so a
     * component listening on the base name alone does not receive the suffixed ones.
     */
    public static final String BROADCAST_LOGIN_EMPRESA = "BROADCAST_LOGIN_EMPRESA";
    public static final String BROADCAST_FINALIZAR_DESPACHO = "BROADCAST_FINALIZAR_DESPACHO";
    public static final String BROADCAST_FINALIZAR_DESPACHO_REMESA = "BROADCAST_FINALIZAR_DESPACHO_REMESA";
    public static final String BROADCAST_FINALIZAR_DESPACHO_SERVICIO = "BROADCAST_FINALIZAR_DESPACHO_SERVICIO";
    public static final String BROADCAST_NUEVA_POSICION_SERVICIO = "BROADCAST_NUEVA_POSICION_SERVICIO";
    public static final String BROADCAST_ENVIAR_MACRO_ACTIVITY = "BROADCAST_ENVIAR_MACRO_ACTIVITY";
    public static final String BROADCAST_ENVIAR_MACRO_ACTIVITY_FIN = "BROADCAST_ENVIAR_MACRO_ACTIVITY_FIN";
    public static final String BROADCAST_ENVIAR_MACRO_SERVICIO = "BROADCAST_ENVIAR_MACRO_SERVICIO";
    public static final String BROADCAST_ENVIAR_CHAT_ACTIVITY = "BROADCAST_ENVIAR_CHAT_ACTIVITY";
    public static final String BROADCAST_FINALIZAR_DESPACHO_NOVEDAD = "BROADCAST_FINALIZAR_DESPACHO_NOVEDAD";
    public static final String BROADCAST_HORAS_MANEJO_SERVICIO = "BROADCAST_HORAS_MANEJO_SERVICIO";
    public static final String BROADCAST_INSPECCION_VEHICULO = "BROADCAST_INSPECCION_VEHICULO";
    public static final String BROADCAST_BOTON_PANICO = "BROADCAST_BOTON_PANICO";
    public static final String BROADCAST_EXCESO_VELOCIDAD = "BROADCAST_EXCESO_VELOCIDAD";
    public static final String BROADCAST_DESENGANCHAR_TRAILER = "BROADCAST_DESENGANCHAR_TRAILER";
    public static final String BROADCAST_DESENGANCHAR_TRAILER_QR = "BROADCAST_DESENGANCHAR_TRAILER_QR";
    public static final String BROADCAST_DESENGANCHAR_TRAILER_REMESA = "BROADCAST_DESENGANCHAR_TRAILER_REMESA";
    public static final String BROADCAST_ASIGNACION_TRAILER = "BROADCAST_ASIGNACION_TRAILER";
    public static final String BROADCAST_ASIGNACION_TRAILER_QR = "BROADCAST_ASIGNACION_TRAILER_QR";
    public static final String BROADCAST_ASIGNACION_TRAILER_REMESA = "BROADCAST_ASIGNACION_TRAILER_REMESA";
    public static final String BROADCAST_ENVIAR_MACRO_INSPECCION = "BROADCAST_ENVIAR_MACRO_INSPECCION";
    public static final String BROADCAST_INSPECCION_TRAILER = "BROADCAST_INSPECCION_TRAILER";
    public static final String BROADCAST_ENVIAR_MACRO_INSPECCION_TRAILER = "BROADCAST_ENVIAR_MACRO_INSPECCION_TRAILER";
    public static final String BROADCAST_ENVIAR_MACRO_NOVEDAD = "BROADCAST_ENVIAR_MACRO_NOVEDAD";
    public static final String BROADCAST_DOWNLOAD_FOTO = "BROADCAST_DOWNLOAD_FOTO";
    public static final String BROADCAST_DOWNLOAD_DOCUMENTOS = "BROADCAST_DOWNLOAD_DOCUMENTOS";
    /**
     * Only the action string identifies the event; any data travels in the intent extras, whose
     * keys are the CLAVE_ and EXTRA_ fields further down.
     */
    public static final String BROADCAST_SERVICIO_RESPUESTA_SYRUS = "BROADCAST_SERVICIO_RESPUESTA_SYRUS";
    public static final String BROADCAST_SERVICIO_MENSAJES_LOGIVIM = "BROADCAST_SERVICIO_MENSAJES_LOGIVIM";
    public static final String BROADCAST_RETOMAR_VIAJE = "BROADCAST_RETOMAR_VIAJE";
    public static final String BROADCAST_MANENIMIENTO_NOTIFICACION = "BROADCAST_MANENIMIENTO_NOTIFICACION";
    public static final String BROADCAST_CONSULTAR_MANTENIMIENTO = "BROADCAST_CONSULTAR_MANTENIMIENTO";
    public static final String BROADCAST_UPLOAD_FOTO_CONDUCTOR = "BROADCAST_UPLOAD_FOTO_CONDUCTOR";
    public static final String BROADCAST_SINCRONIZAR_FOTO_CONDUCTOR = "BROADCAST_SINCRONIZAR_FOTO_CONDUCTOR";
    public static final String BROADCAST_ASIGNAR_VEHICULO = "BROADCAST_ASIGNAR_VEHICULO";
    public static final String BROADCAST_INSCRPCION_TERCERO = "BROADCAST_INSCRPCION_TERCERO";
    public static final String BROADCAST_LOGOUT_CONDUCTOR = "BROADCAST_LOGOUT_CONDUCTOR";
    public static final String BROADCAST_LOGIN_CONDUCTOR = "BROADCAST_LOGIN_CONDUCTOR";
    public static final String BROADCAST_CREAR_DESPACHO = "BROADCAST_CREAR_DESPACHO";
    public static final String BROADCAST_CREAR_DESPACHO_REMESA = "BROADCAST_CREAR_DESPACHO_REMESA";
    public static final String BROADCAST_UBICACION_ACTUAL = "BROADCAST_UBICACION_ACTUAL";
    public static final String BROADCAST_CONSULTAR_UBICACION = "BROADCAST_CONSULTAR_UBICACION";
    public static final String BROADCAST_CHAT_NOTIFICACION = "BROADCAST_CHAT_NOTIFICACION";
    public static final String BROADCAST_API_TERRESTRE_NORRIMEX= "BROADCAST_API_TERRESTRE_NORRIMEX";
    public static final String BROADCAST_CONSULTAR_EMPRESA_RNDC= "BROADCAST_CONSULTAR_EMPRESA_RNDC";
    public static final String BROADCAST_ENVIAR_MACRO_SIN_DESPACHO = "BROADCAST_ENVIAR_MACRO_SIN_DESPACHO";
    /**
     * Actions ending in _SINCRONIZADOR mirror earlier ones: compare BROADCAST_FINALIZAR_DESPACHO
     * at 145 and BROADCAST_ENVIAR_MACRO_SERVICIO at 151. They are kept as separate strings so the
     * two paths can be received independently.
     */
    public static final String BROADCAST_DESCARGAR_CONSTANTES_SINCRONIZADOR = "BROADCAST_DESCARGAR_CONSTANTES_SINCRONIZADOR";
    public static final String BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR= "BROADCAST_FINALIZAR_DESPACHO_SINCRONIZADOR";
    public static final String BROADCAST_ENVIAR_MACRO_SINCRONIZADOR= "BROADCAST_ENVIAR_MACRO_SINCRONIZADOR";
    /**
     * The value keeps the same spelling as the field name, so a text search must use that exact
     * spelling to find senders and receivers of this action.
     */
    public static final String BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR = "BROADCAST_SICRONIZACION_FOTO_SINCRONIZADOR";
    public static final String BROADCAST_CONSULTAR_TEST_ARL = "BROADCAST_CONSULTAR_TEST_ARL";
    public static final String BROADCAST_SOLICITUD_LAVADA_LOGIVIM = "BROADCAST_SOLICITUD_LAVADA_LOGIVIM";
    public static final String BROADCAST_EJECUCION_LAVADA_LOGIVIM = "BROADCAST_EJECUCION_LAVADA_LOGIVIM";
    public static final String BROADCAST_CONSULTAR_PQR_LOGIVIM = "BROADCAST_CONSULTAR_PQR_LOGIVIM";
    public static final String BROADCAST_ENVIAR_PQR_LOGIVIM = "BROADCAST_ENVIAR_PQR_LOGIVIM";
    public static final String BROADCAST_CONSULTAR_JORNADA_HS = "BROADCAST_CONSULTAR_JORNADA_HS";
    public static final String BROADCAST_CONSULTAR_DOCUMENTOS_ADMIN = "BROADCAST_CONSULTAR_DOCUMENTOS_ADMIN";
    public static final String BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA = "BROADCAST_SICRONIZACION_FOTO_NOVEDAD_REMESA";
    public static final String BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM = "BROADCAST_ACTUALIZAR_CONDUCTORS_LOGIVIM";
    public static final String BROADCAST_ENVIAR_MACRO_VARADA = "BROADCAST_ENVIAR_MACRO_VARADA";
    public static final String BROADCAST_ENVIAR_MACRO_REMESA = "BROADCAST_ENVIAR_MACRO_REMESA";
    public static final String BROADCAST_CONSULTAR_CHAT_LOGIVIM = "BROADCAST_CONSULTAR_CHAT_LOGIVIM";
    public static final String BROADCAST_ENVIAR_CHAT_REMESA = "BROADCAST_ENVIAR_CHAT_REMESA";
    public static final String BROADCAST_ENVIAR_CHAT_COLTANQUES = "BROADCAST_ENVIAR_CHAT_COLTANQUES";
    public static final String BROADCAST_CONS_CALIFICACION_REM_LOGIVIM = "BROADCAST_CONS_CALIFICACION_REM_LOGIVIM";
    public static final String BROADCAST_CONSULTAR_CALIFICACION_REM_LOGIVIM = "BROADCAST_CONSULTAR_CALIFICACION_REM_LOGIVIM";
    public static final String BROADCAST_CONSULTAR_DATOS_EMPRESA_LOGIVIM = "BROADCAST_CONSULTAR_DATOS_EMPRESA_LOGIVIM";

    /**
     * Inspection, operation and query actions; BROADCAST_CONSULTAR_DESPACHO, _PRINCIPAL and
     * _REMESA are three separate actions, not one action with a parameter.
     */
    public static final String BROADCAST_ENVIAR_INSPECCION_EMPRESA_SERVICIO = "BROADCAST_ENVIAR_INSPECCION_EMPRESA_SERVICIO";
    public static final String BROADCAST_ENVIAR_INSPECCION_EMPRESA = "BROADCAST_ENVIAR_INSPECCION_EMPRESA";
    public static final String BROADCAST_CABINA_SINC = "BROADCAST_CABINA_SINC";
    public static final String BROADCAST_REGISTRAR_OPERACION = "BROADCAST_REGISTRAR_OPERACION";
    public static final String BROADCAST_ENVIAR_TERCERO_DESPACHO= "BROADCAST_ENVIAR_TERCERO_DESPACHO";
    public static final String BROADCAST_CONSULTAR_DESPACHO = "BROADCAST_CONSULTAR_DESPACHO";
    public static final String BROADCAST_CONSULTAR_DESPACHO_PRINCIPAL = "BROADCAST_CONSULTAR_DESPACHO_PRINCIPAL";
    public static final String BROADCAST_CONSULTAR_DESPACHO_REMESA = "BROADCAST_CONSULTAR_DESPACHO_REMESA";
    public static final String BROADCAST_MACRO_FOTOGRAFIA_OBLI = "BROADCAST_MACRO_FOTOGRAFIA_OBLI";
    /**
     * Unlike its neighbours, this value does not repeat the field name: it lacks the _ADIC ending.
     * Senders and receivers meet only on the value, so either side can use the field as long as
     * neither hard-codes the name.
     */
    public static final String BROADCAST_MACRO_FOTOGRAFIA_ADIC = "BROADCAST_MACRO_FOTOGRAFIA";
    public static final String BROADCAST_MACRO_FOTOGRAFIA_SIN = "BROADCAST_MACRO_FOTOGRAFIA_SIN";
    public static final String BROADCAST_CONSULTAR_DIRECCIONES_LOGIVIM= "BROADCAST_CONSULTAR_DIRECCIONES_LOGIVIM";

//BROADCAST SYRUS
    public static final String BROADCAST_CONECTADO_SYRUS_BLE = "BROADCAST_CONECTADO_SYRUS_BLE";
    public static final String BROADCAST_DATO_SYRUS_BLE = "BROADCAST_DATO_SYRUS_BLE";
    public static final String BROADCAST_CONECTADO_SYRUS_BLE_ACT = "BROADCAST_CONECTADO_SYRUS_BLE";
    public static final String BROADCAST_DATO_SYRUS_BLE_ACT = "BROADCAST_DATO_SYRUS_BLE";
    /**
     * Unlike the two _ACT fields above, this one has its own distinct value, which no other field
     * in this group shares.
     */
    public static final String BROADCAST_DES_CONECTADO_SYRUS_BLE_ACT = "BROADCAST_DES_CONECTADO_SYRUS_BLE_ACT";
    public static final String BROADCAST_SERVICIO_ACTIVAR_BLUETOOTH = "BROADCAST_SERVICIO_ACTIVAR_BLUETOOTH";
    /**
     * Inspection list and photo actions; BROADCAST_UPLOAD_FOTO_INSPECCION and its _SERVICIO
     * variant are two distinct actions.
     */
    public static final String BROADCAST_DESCARGAR_LISTA_INSPECCIONES_LOGIVIM = "BROADCAST_DESCARGAR_LISTA_INSPECCIONES_LOGIVIM";
    public static final String BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM = "BROADCAST_DESCARGAR_LISTADO_INSPECCIONVIM";
    public static final String BROADCAST_UPLOAD_FOTO_INSPECCION = "BROADCAST_UPLOAD_FOTO_INSPECCION";
    public static final String BROADCAST_UPLOAD_FOTO_INSPECCION_SERVICIO = "BROADCAST_UPLOAD_FOTO_INSPECCION_SERVICIO";
    public static final String BROADCAST_HISTORICO_INSPECCIONVIM = "BROADCAST_HISTORICO_INSPECCIONVIM";
//BROADCAST CONTROL GASTOS
    public static final String BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM = "BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM";
    public static final String BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_SINC = "BROADCAST_DESCARGAR_CONSTANTES_CONTROL_GASTOS_SINC";
//BROADCAST COLTANQUES
    public static final String BROADCAST_CONSULTA_CARGAS_COLTANQUES = "BROADCAST_CONSULTA_CARGAS_COLTANQUES";
    public static final String BROADCAST_CONSULTA_CARGAS_WORKER = "BROADCAST_CONSULTA_CARGAS_WORKER";
    public static final String BROADCAST_POSTULAR_CARGAS_COLTANQUES = "BROADCAST_POSTULAR_CARGAS_COLTANQUES";
    public static final String BROADCAST_CONSULTA_CIUDADES_COLTANQUES = "BROADCAST_CONSULTA_CIUDADES_COLTANQUES";
    public static final String BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES = "BROADCAST_CONSULTA_DESPACHO_TERCEROS_COLTANQUES";
// CONSTANTES CALIFICACION
    public static final String RESPUESTA_TABLA_PERFILES = "perfilesEmpresa";
    public static String PERFILES_ID = "id";
    public static String PERFILES_AREA = "area";
    public static String PERFILES_CARGO = "cargo";
    public static final String RESPUESTA_ERROR_DISPOSITIVO = "errorDispositivo";


    //URL
    //********************************************************************************
  public static final String URL_WEB_SERVICE = "http://203.0.113.10/TrackingApp/";
  public static final String URL_WEB_COLTANQUES = "http://carrier-portal.example:8081/TrackingApp/";


    //********************************************************************************
    //URL PARA EL RNDC
    public static final String URL_LOGI_RNDC = "http://203.0.113.10/TrackingApp/";

    //********************************************************************************
    // URL LOGICARGA
    public static final String URL_LOGI = "http://192.168.1.63:61068";
    public static final String URL_LOGICARGA = "http://192.168.1.63:61068";


    //***************************
    // TERRESTRE
    public static final String URL_API_TERRESTRE = "http://203.0.113.20/SyrusDesarrollo/api/syrus";

    //***************************
    // NORRIMEX
    public static final String URL_SINCRONIZADOR_VIM = "sincronizadorVim";
    public static final String URL_ENVIAR_COLLECT_DEVICE_INFO = "sincronizadorTableroRastreoVim";
    public static final String URL_CAMBIAR_ESTADO_RASTREO = "cambiarEstadoTableroRastreoVim";
    /**
     * Controller-style relative paths in the form api/Controller/Action; their case is part of the
     * path text and is sent exactly as written.
     */
    public static final String URL_LOGIN_CONDUCTOR = "api/Conductor/LoginConductor";
    public static final String URL_LOGIN_EMPRESA = "api/Conductor/LoginEmpresa";
    public static final String URL_LOGOUT_CONDUCTOR = "api/Conductor/LogoutConductor";
    public static final String URL_TERCEROS_INSCRIPCION = "api/Conductor/CrearConductor";
    public static final String URL_ASIGNAR_VEHICULO = "api/Conductor/AsignarVehiculo";
    public static final String URL_ASIGNAR_VEHICULO_TERCERO = "api/Conductor/AsignarVehiculoTercero";
    public static final String URL_CREAR_DESPACHO_ANDROID = "api/Despacho/CrearDespachoAndroid";
    public static final String URL_CONSULTAR_DESPACHO = "api/Despacho/ConsultarDespacho";
    public static final String URL_FINALIZAR_DESPACHO = "api/Despacho/FinalizarDespacho";
    public static final String URL_SUBIR_FOTO_CONDUCTOR = "api/Conductor/SubirFotoConductor";
    public static final String URL_SUBIR_FOTO_INSPECCION = "api/Conductor/SubirFotoInspeccion";
    public static final String URL_CONSULTAR_MANTENIENTO = "api/Mantenimiento/ConsultarMantenimiento";
    public static final String URL_ENVIAR_MACRO_ANDROID = "api/Macros/EnviarMacro";
    public static final String URL_SUBIR_FOTO_NOVEDAD_REMESA = "api/Macros/SubirFotoNovedad";
    public static final String URL_SUBIR_FOTO_MULTIPLE_NOVEDAD_REMESA = "api/Macros/SubirFotoNovedadMultiple";
    public static final String URL_ENVIAR_MACRO_SIN_DESPACHO_ANDROID = "api/Macros/EnviarMacroSinDespacho";
    public static final String URL_ENVIAR_CHAT = "api/Conductor/EnviarChat";
    public static final String URL_CONSULTAR_UBICACION = "api/Navegacion/UbicacionVehiculo";
    public static final String URL_CREAR_DESPACHO_TERCERO = "api/Integracion/CrearDespachoTercero";
    public static final String URL_CREAR_RESPARTO_TERCERO = "api/Integracion/CrearRepartoTercero";
    public static final String URL_REGISTAR_CONTENEDORES = "api/Integracion/RegistarEventoContenedor";
    public static final String URL_ASIGNAR_TRAILER_ANDROID = "api/Trailer/AsignarTrailer";
    public static final String URL_INSERTAR_INSPECCION_ANDROID = "api/Despacho/InsertarInspeccion";
    public static final String URL_INSERTAR_INSPECCION_TRAILER_ANDROID = "api/Despacho/InsertarInspeccionTrailer";
    public static final String URL_ENVIAR_MACRO_INSPECCION = "api/Despacho/InsertarInspeccionRemesa";
    public static final String URL_ENVIAR_MACRO_INSPECCION_TRAILER = "api/Despacho/InsertarInspeccionTrailerRemesa";
    /**
     * Ends in a query key and an equals sign, so the image name is appended directly after it and
     * becomes that parameter's value; a name with reserved URL characters would need encoding
     * first.
     */
    public static final String URL_DESCARGAR_FOTO = "api/Conductor/DescargarFotoConductord/?imagen=";
    public static final String URL_MACROS_DESPACHO_TERCERO_COLTANQUES = "api/Integracion/EnviarMacroTerceroColtanques";
    public static final String URL_FOTOS_DESPACHO_TERCERO_COLTANQUES = "api/Macros/SubirFotoNovedadTercerosColtanques";
    public static final String URL_INSPECCION_EMPRESA = "api/Conductor/InspeccionEmpresa";
    public static final String URL_CONSULTAR_EMPRESAS_RNDC = "api/Empresa/Consultar";
    public static final String URL_CONSULTAR_CARGAS_COLTANQUES = "api/Integracion/ConsultarCargasColtanques";
    public static final String URL_CONSULTAR_CIUDADES_COLTANQUES = "api/Integracion/SincronizarCiudadesColtanques";
    public static final String URL_POSTULAR_CARGAS_COLTANQUES = "api/Integracion/AplicarCargasColtanques";
    public static final String URL_BUSCAR_DESPACHO_TERCERO ="api/Integracion/BuscarDespachoTercero";
    public static final String URL_CONSULTAR_DESPACHO_TERCERO_COLTANQUES = "api/Integracion/ConsultarDespachoTerceroColtanques";

    /**
     * Bare method-name paths again, to be joined to a base ending in a slash.
     */
    public static final String URL_FINALIZAR_DESPACHO_API = "finalizarDespachoApi";
    public static final String URL_DESCARGAR_DESPACHO_ASIGNADO = "descargarDespachoAsignado";
    public static final String URL_MODIFICAR_INFO_CONDUCTOR = "modificarInformacionConductor";
    public static final String URL_AUTOCREAR_DESPACHO = "crearManifiestoConductor";


//    NORRIMEX APP TRABAJAR CON MACROS
    public static final String URL_DESCARGAR_CONSTANTES_LOGIVIM = "cargarConstantesApi";
    public static final String URL_CONSULTAR_DATOS_EMPRESA_LOGIVIM = "cargarDatosEmpresaApi";
    public static final String URL_UBICACION_LOGIVIM = "insertarPosicionAndroid";
    public static final String URL_VALIDAR_ACCESO_APP = "validarAccesoApp";
    public static final String URL_VALIDAR_ESTADO_DESPACHO = "validarEstadoDespacho";
    public static final String URL_UBICACION_MASIVA_LOGIVIM= "insertarPosicionMasivaAndroid";
    public static final String URL_VALIDACION_PROPIO_LOGIVIM= "consultarConductor";
    public static final String URL_VERIFICAR_MACROS_LOGIVIM= "verificacionMacros";
    public static final String URL_SINCRONIZAR_INFORMACION_CRITICA_LOGIVIM = "sincronizarInformacionCritica";
    public static final String URL_ENVIAR_ADMIN_ERRORES_LOGIVIM= "recibirAdministradorErrores";
    public static final String URL_DESCARGAR_GEOCERCA_VIM= "descargarGeocercaVim";
    public static final String URL_UPLOAD_FOTO_ANDROID_LOGIVIM= "uploadFotoAndroid";
    public static final String URL_SUBIR_FOTO_MACRO = "uploadFotoMedicion";
    public static final String URL_REGISTRAR_OPERACION= "registrarOperacion";
    public static final String URL_DESCARGAR_DATOS_OPERACION_VIAJE= "consultarMateriales";
    public static final String URL_CONSULTAR_ORDENES_LOGIVIM= "consultarOrdenes";
    public static final String URL_DESCONTENERIZAR_LOGIVIM= "descontenerizar";
    public static final String URL_DESENGANCHE_RUTA_NACIONAL_LOGIVIM = "desengancheRutaNacional";
    public static final String URL_REGISTRAR_CONTENDOR_LOGIVIM = "registrarEventoContenedor";
    public static final String URL_CONSULTAR_CONTENDOR_LOGIVIM = "consultarEventoContenedor";
    public static final String URL_ENVIAR_MACROS_ENTREGA_LOGIVIM= "insertarMacroEntrega";
    public static final String URL_CONSULTAR_ALERTA_ENTREGA= "consultaAlertaEntrega";
    public static final String URL_GENERAR_ALERTA_ENTREGA= "generarAlertaEntrega";
    /**
     * Send, service-booking, photo, fuelling, washing and test endpoints; each is a standalone
     * method name with no query part.
     */
    public static final String URL_SEND_MACRO_LIBRE = "sendMacrosLibres";
    public static final String URL_ENTURNE_MANTENIMIENTO= "registrarEnturneMantenimiento";
    public static final String URL_GUARDAR_FOTO_CONTEDOR_LOGIVIM = "guardarFotoContenedor";
    public static final String URL_SOLICITUD_TANQUEO_LOGIVIM = "nuevaSolicitudTanqueo";
    public static final String URL_REGISTRO_SOLICITUD_TANQUEO_LOGIVIM = "registrarTanqueo";
    public static final String URL_CONSULTAR_SOLICITUD_TANQUEO_LOGIVIM = "consultarSolicitudesTanqueo";
    public static final String URL_CONSULTAR_TEST_ARL_LOGIVIM = "consultarTestArl";
    public static final String URL_REGISTRAR_TEST_ARL_LOGIVIM = "guardarTestArl";
    public static final String URL_SOLICITUD_LAVADA_LOGIVIM = "solicitarLavada";
    public static final String URL_CONSULTAR_SOLICITUD_LAVADO_LOGIVIM = "consultarSolicitudesLavado";
    public static final String URL_EJECUCION_LAVADA_LOGIVIM = "registrarLavada";
    public static final String URL_CONSULTAR_PQR_LOGIVIM = "consultarListaPqr";
    public static final String URL_ENVIAR_PQR_LOGIVIM = "enviarPqr";
    public static final String URL_CONSULTAR_JORNADA_HS_LOGIVIM = "consultarJornadasApi";
    public static final String URL_CONSULTAR_DOCUMENTOS_ADMIN = "listarDocumentos";
    public static final String URL_ACTUALIZAR_CONDUCTOR_LOGIVIM = "actualizarConductor";
    public static final String URL_CONSULTAR_CHAT_LOGIVIM = "consultarChat";
    public static final String URL_CONSULTAR_ENTREGA_ACTUAL = "consultarEntregaActual";
    public static final String URL_ENVIAR_CHAT_COLTANUES= "chatTercero";
    public static final String URL_CONSULTAR_CHAT_COLT_LOGIVIM= "consultarMensajesColtanquesApi";
    public static final String URL_FINALIZAR_ENTREGA_LOGIVIM= "finalizarEntregaOrdenes";
    public static final String URL_CONS_CALIFICACION_REMESA_LOGIVIM= "consultarCalificacionRemesa";
    /**
     * Expense endpoints covering download, insert, query and edit; each name is sent as it stands.
     */
    public static final String URL_DESCARGAR_CONSTANTES_CONTROL_GASTOS_LOGIVIM = "descargarConstantesControlGastos";
    public static final String URL_ENVIAR_RELACION_GASTOS = "insertarRelacionGastos";
    public static final String URL_ENVIAR_CONSULTA_GASTOS = "consultarRelacionGastos";
    public static final String URL_ENVIAR_ACTUALIZAR_GASTOS = "editarSoporteGasto";
    /**
     * Rating and ticket endpoints. Driver-side names come first, company and admin names follow,
     * each a distinct path with no shared prefix built at runtime.
     */
    public static final String URL_DESCARGAR_CALIFICACION_MANIFIESTO = "consultarCalificacionConductorMes";
    public static final String URL_CONSULTAR_CALIFICACION_LOGI = "calificacionConductorLogiApi";
    public static final String URL_CONSULTAR_BLOQUE_CALIFICACION_LOGI = "calificacionBloquesConductorLogiApi";
    public static final String URL_CONSULTAR_TICKETS = "consultarTicketsConductorApi";
    public static final String URL_CONSULTAR_TICKET_DETALLE = "consultarTicketConductorApi";
    public static final String URL_CREAR_TICKET = "crearTicketConductorApi";
    public static final String URL_ENVIAR_CHAT_TICKET = "agregarChatTicketConductorApi";
    public static final String URL_CONSULTAR_TICKETS_EMPRESA = "consultarTicketsEmpresaApi";
    public static final String URL_CONSULTAR_TICKETS_PROPIOS_EMPRESA = "consultarTicketsAsignados";
    public static final String URL_ASIGNAR_DETALLE_TICKET_EMPRESA= "asignarDetalleTicketEmpresaApi";
    public static final String URL_CERRAR_TICKET_EMPRESA = "cerrarTicketEmpresaApi";
    public static final String URL_ACTUALIZAR_ORDEN_TICKET_EMPRESA = "actualizarOrdenTicketEmpresaApi";
    public static final String URL_CONSULTAR_DETALLE_TICKET_EMPRESA = "consultarDetalleTicketEmpresaApi";
    public static final String URL_CONSULTAR_IMAGEN_TICKET_EMPRESA = "consultarImagenTicketEmpresaApi";
    /**
     * Inspection download, item save and history endpoints, appended to a base just like the rest
     * of this group.
     */
    public static final String URL_DESCARGAR_LISTA_INSPECCIONES_LOGIVIM = "descargarInspeccionesVehiculo";
    public static final String URL_DESCARGAR_LISTADO_INSPECCIONVIM = "descargarItemsInspeccionConductor";
    public static final String URL_GUARDAR_ITEMS_INSPECCION = "guardarItemsInspeccionVim";
    public static final String URL_HISTORICO_INSPECCIONVIM = "consultarHistoricoInspecciones";

    public static final String URL_CONSULTAR_CHAT_TICKET_EMPRESA = "consultarChatDetalleTicketEmpresaApi";
    public static final String URL_ENVIAR_CHAT_TICKET_EMPRESA = "enviarChatDetalleTicketEmpresaApi";
    public static final String URL_CONSULTAR_ADMIN_TICKETS_EMPRESA = "datosGeneralesAdminTicket";
    public static final String URL_CONSULTAR_ADMIN_TICKETS_LIST = "consultarTicketsAdmin";

    //INSPECCION VIM
    public static String VEHICULO_INSPECCION_ID = "id";
    public static String VEHICULO_INSPECCION_VALOR_DETALLE = "valorDetalle";
    public static String VEHICULO_INSPECCION_NOMBRE = "nombre";
    public static String VEHICULO_INSPECCION_DEFECTO = "defecto";
    public static String VEHICULO_INSPECCION_OBSERVACIONES = "observaciones";
    public static String VEHICULO_INSPECCION_ESTADO = "estado";

    /**
     * History entries put the record id under "idWeb", not "id" as the item keys above do, so a
     * parser reading history with VEHICULO_INSPECCION_ID would not find the id.
     */
    public static String HISTORICO_INSPECCCION_VH_ID = "idWeb";
    public static String HISTORICO_INSPECCCION_VH_ID_CONDUCTOR = "idConductor";
    public static String HISTORICO_INSPECCCION_VH_ID_DESPACHO = "idDespacho";
    public static String HISTORICO_INSPECCCION_VH_ID_EMPRESA = "idEmpresa";
    public static String HISTORICO_INSPECCCION_VH_PLACA = "placa";
    public static String HISTORICO_INSPECCCION_VH_DEFECTO = "defecto";
    public static String HISTORICO_INSPECCCION_VH_DETALLE_DEFECTO = "detalleDefecto";
    public static String HISTORICO_INSPECCCION_VH_FECHA_INSPECCION = "fechaInspeccion";
    public static String HISTORICO_INSPECCCION_VH_ESTADO = "estado";
    public static String HISTORICO_INSPECCCION_VH_OBSERVACIONES_DEF = "observacionesDefecto";
    public static String HISTORICO_INSPECCCION_VH_LATITUD = "latitud";
    public static String HISTORICO_INSPECCCION_VH_LONGITUD = "longitud";
    public static String HISTORICO_INSPECCCION_VH_REMESA = "idRemesa";

    //INSPECCION EMPRESA
    public static String INSPECCION_EMPRESA_ID = "id";
    public static String INSPECCION_EMPRESA_ID_WEB = "idWeb";
    public static String INSPECCION_EMPRESA_ID_INSPECTOR = "idInspector";
    public static String INSPECCION_EMPRESA_TIPO_INSPECCION = "tipoInspeccion";
    public static String INSPECCION_EMPRESA_TIPO_CARGA = "tipoCarga";
    public static String INSPECCION_EMPRESA_PLACA = "placa";
    /**
     * The key text must equal the server's field name byte for byte, so the spelling in the value
     * is kept exactly as the payload uses it.
     */
    public static String INSPECCION_EMPRESA_COD_AUTORIZACION = "codigoAutorizacionManifieto";
    public static String INSPECCION_EMPRESA_DEFECTO = "defecto";
    public static String INSPECCION_EMPRESA_DETALLE_DEFECTO = "detalleDefecto";
    public static String INSPECCION_EMPRESA_OBS_DEFECTO = "observacionesDefecto";
    public static String INSPECCION_EMPRESA_LATITUD = "latitud";
    public static String INSPECCION_EMPRESA_LONGITIU = "longitud";
    public static String INSPECCION_EMPRESA_FECHAS_INSPECCION = "fechaInspeccion";
    public static String INSPECCION_EMPRESA_ALCOHOL = "alcoholimetria";
    public static String INSPECCION_EMPRESA_OBS_ALCOHOL = "obsAlcoholimetria";
    public static String INSPECCION_EMPRESA_VELOCIDAD = "radarVelocidad";
    public static String INSPECCION_EMPRESA_OBS_VELOCIDAD = "obsRadarVelocidad";
    public static String INSPECCION_EMPRESA_SENSIBILIZACION = "sensibilizacion";
    public static String INSPECCION_EMPRESA_OBS_SENSIBILIZACION = "obsSensibilizacion";
    public static String INSPECCION_EMPRESA_COMPORTAMIENTO_RUTA = "comportamientoRuta";
    public static String INSPECCION_EMPRESA_CONDUCTOR = "conductor";
    public static String INSPECCION_EMPRESA_COMPORTAMIENTO_VIAL = "comportamientoVial";
    public static String INSPECCION_EMPRESA_REVISION_CABINA = "revisionCabina";
    public static String INSPECCION_EMPRESA_OBS_REV_CABINA = "obsRevisionCabina";
    public static String INSPECCION_EMPRESA_ORDEN_ASEO = "ordenAseo";
    public static String INSPECCION_EMPRESA_OBS_ORDEN_ASEO = "obsOrdenAseo";
    public static String INSPECCION_EMPRESA_FUMAR = "fumar";
    public static String INSPECCION_EMPRESA_OBS_FUMAR = "obsFumar";
    public static String INSPECCION_EMPRESA_ACOMPANANTE = "acompanante";
    public static String INSPECCION_EMPRESA_OBS_ACOMPANTE = "obsAcompanante";
    public static String INSPECCION_EMPRESA_DROGAS = "drogas";
    public static String INSPECCION_EMPRESA_OBS_DROGAS = "obsDrogas";
    public static String INSPECCION_EMPRESA_ASC_DESC = "ascensoDescenso";
    public static String INSPECCION_EMPRESA_OBS_ASC_DESC = "obsAscensoDescenso";
    public static String INSPECCION_EMPRESA_CELULAR = "celular";
    public static String INSPECCION_EMPRESA_OBS_CELULAR = "obsCelular";
    public static String INSPECCION_EMPRESA_CINTURON = "cinturon";
    public static String INSPECCION_EMPRESA_OBS_CINTURON = "obsCinturon";
    public static String INSPECCION_EMPRESA_OTROS = "otros";


    /**
     * Inspection kinds 1 to 4 line up by name with RESPONSE keys
     * RESPUESTA_LISTA_INSPECCION_VEHICULO, _TRAILER, _VIAL and _PREVIAJE, so picking a list for a
     * kind means keeping these two groups in step.
     */
    public static final int TIPO_VEHICULO = 1;
    public static final int TIPO_TRAILER = 2;
    public static final int TIPO_VIAL = 3;
    public static final int TIPO_PREVIAJE = 4;
    /**
     * Device link kinds start at 0 for none, so an int left at its default reads as "no device"; 1
     * and 2 are the two link kinds and 3 covers the rest.
     */
    public static final int TIPO_SYRUS_SIN_SYRUS = 0;
    public static final int TIPO_SYRUS_SYRUS_BLE = 1;
    public static final int TIPO_SYRUS_SYRUS_SERIAL = 2;
    public static final int TIPO_SYRUS_OTRO = 3;
    /**
     * Error-report kinds 1 to 4; the kind goes in the payload under ADMIN_ERRORES_TIPO_JSON by
     * name, and 4 covers errors caught in exception handlers.
     */
    public static final int TIPO_ADMIN_ERRORES_MACRO_REMESA = 1;
    public static final int TIPO_ADMIN_ERRORES_FIN_ENTREGA = 2;
    public static final int TIPO_ADMIN_ERRORES_MACRO_LIBRE = 3;
    public static final int TIPO_ADMIN_ERRORES_CATCH = 4;
    /**
     * Three diagnostic groups, PR, VH and CM, each restart at 1, so the same number means a
     * different item in each; for example, 5 is input 4 in PR, speed in VH and the device itself
     * in CM.
     */
    public static final int ESTADO_DIAGNOSTICO_PR_SYRUS = 1;
    public static final int ESTADO_DIAGNOSTICO_PR_INPUT_1 = 2;
    public static final int ESTADO_DIAGNOSTICO_PR_INPUT_2 = 3;
    public static final int ESTADO_DIAGNOSTICO_PR_INPUT_3 = 4;
    public static final int ESTADO_DIAGNOSTICO_PR_INPUT_4 = 5;
    public static final int ESTADO_DIAGNOSTICO_PR_OUTPUT_1 = 6;
    public static final int ESTADO_DIAGNOSTICO_PR_OUTPUT_2 = 7;
    public static final int ESTADO_DIAGNOSTICO_VH_IGNICION = 1;
    public static final int ESTADO_DIAGNOSTICO_VH_BATERIA = 2;
    public static final int ESTADO_DIAGNOSTICO_VH_COMBISTIBLE = 3;
    public static final int ESTADO_DIAGNOSTICO_VH_RPM = 4;
    public static final int ESTADO_DIAGNOSTICO_VH_VELOCIDAD = 5;
    public static final int ESTADO_DIAGNOSTICO_CM_RED = 1;
    public static final int ESTADO_DIAGNOSTICO_CM_GPS = 2;
    public static final int ESTADO_DIAGNOSTICO_CM_OPERADOR = 3;
    public static final int ESTADO_DIAGNOSTICO_CM_STATUS = 4;
    public static final int ESTADO_DIAGNOSTICO_CM_SYRUS = 5;


    //CONTANTES GENERALES
    public static final int ESTADO_NUEVO = 0;
    public static final int ESTADO_DESPACHO_NOTIFICADO = 1;
    public static final int ESTADO_DESPACHO_FINALIZADO_SISTEMA = 3;
    public static final int ESTADO_EMPRESA_REPARTO = 1;
    public static final int ESTADO_EMPRESA = 2;
    public static final int ESTADO_EMPRESA_REPARTO_POSICION = 3;
    public static final int ESTADO_EMPRESA_POSICION = 4;
    public static final int ESTADO_EMPRESA_ULTIMA_MILLA = 5;
    public static final int ESTADO_EMPRESA_ULTIMA_MILLA_POSICION = 6;
    /**
     * Shares 6 with ESTADO_EMPRESA_ULTIMA_MILLA_POSICION just above, so a switch that has a case
     * for one cannot also list the other as a separate label.
     */
    public static final int ESTADO_LOGIN_EMPRESA = 6;
    public static final int ESTADO_EMPRESA_MACROS_LIBRES = 7;
    public static final int ESTADO_CONTENEDOR = 8;
    /**
     * The company-state numbers skip 9 between ESTADO_CONTENEDOR 8 and this 10; 11 to 15 follow,
     * with 14 defined near the top as ESTADO_CALIFICACION_EMPRESA.
     */
    public static final int ESTADO_EMPRESA_CIRCULO_SERVICIO = 10;
    public static final int ESTADO_INSPECCIONES_EMPRESA = 11;
    public static final int ESTADO_INSPECCIONES_VIAJE = 12;
    public static final int ESTADO_TICKET_EMPRESA = 13;
    public static final int ESTADO_LOGIN = 2;
    public static final int ESTADO_LOGOUT = 3;
    public static final int ESTADO_PAUSA_ACTIVA = 4;
    public static final int ESTADO_RETOMAR_VIAJE = 5;
    public static final int ESTADO_TICKET_EMPRESA_ADMIN = 15;
    /**
     * At 100, this sits far from every other state code, so it cannot collide with the small
     * numbers above.
     */
    public static final int ESTADO_REMESA_FINALIZADA = 100;


//    NORRIMEX ANDROID
    public static String APP_DIRECTORY = "LogiVIM/";
    public static String MEDIA_DIRECTORY = Constantes.APP_DIRECTORY + "ImagenesApp";
    public static String MEDIA_DIRECTORY_NOVEDAD = Constantes.APP_DIRECTORY+"Novedades";
    /**
     * Target photo sizes as floats. Documents and the driver photo are square, at 512 by 512;
     * incident photos are 1024 by 512, so their aspect ratio is 2:1.
     */
    public static float ANCHO_FOTO_DOCUMENTOS = 512;
    public static float ALTO_FOTO_DOCUMENTOS = 512;
    public static float ANCHO_FOTO_CONDUCTOR = 512;
    public static float ALTO_FOTO_CONDUCTOR = 512;
    public static float ANCHO_FOTO_NOVEDAD = 1024;
    public static float ALTO_FOTO_NOVEDAD = 512;
    /**
     * A fixed file name, so each new driver photo saved under it in the same folder reuses that
     * name; it sits with CARPETA_FOTO_CONDUCTOR, which ends in a slash so the two join directly.
     */
    public static String imageConductor = "conductor.jpg";
    public static final String CARPETA_FOTO_CONDUCTOR = "Conductor/";

    public static final String CLAVE_MACRO_ENVIO = "CLAVE_MACRO_ENVIO";
    public static String CLAVE_TIPO_NOTIFICACION = "tipoNotificacion";
    public static String CLAVE_DESTINO = "destino";
    public static String CLAVE_ORIGEN = "origen";
    public static String CLAVE_TITULO = "titulo";
    public static String CLAVE_MENSAJE_CORTO = "mensajeCorto";
    public static String CLAVE_MENSAJE = "mensaje";
    public static final String CLAVE_FECHA_ENVIO = "CLAVE_FECHA_ENVIO";
    public static final String CLAVE_REMESA_ENVIO = "CLAVE_REMESA_ENVIO";
    public static final String CLAVE_LATITUD_SERVICIO = "CLAVE_LATITUD_SERVICIO";
    public static final String CLAVE_LONGITUD_SERVICIO = "CLAVE_LONGITUD_SERVICIO";
    public static final String CLAVE_FOTO_NOMBRE = "CLAVE_FOTO_NOMBRE";
    /**
     * Key under which an intent carries the action to report back; it pairs by name with
     * CLAVE_BROADCAST_ERROR for the failure case.
     */
    public static final String CLAVE_BROADCAST = "CLAVE_BROADCAST";
    public static final String CLAVE_FOTO_INSPECCION_NOMBRE = "CLAVE_FOTO_INSPECCION_NOMBRE";
    public static final String CLAVE_FOTO_INSPECCION_FECHA = "CLAVE_FOTO_INSPECCION_FECHA";
    public static final String CLAVE_FOTO_INSPECCION_PLACA = "CLAVE_FOTO_INSPECCION_PLACA";
    public static final String CLAVE_BROADCAST_ERROR = "CLAVE_BROADCAST_ERROR";
    public static final String CLAVE_FOTO_REMESA = "CLAVE_FOTO_REMESA";
    public static final String CLAVE_ESTADO_HORAS_MANEJO_SERVICIO = "CLAVE_ESTADO_HORAS_MANEJO_SERVICIO";

    //CONDUCTOR
    public static String CONDUCTOR_ID = "id";
    public static String CONDUCTOR_NOMBRE = "nombre";
    public static String CONDUCTOR_APELLIDO = "apellido";
    public static String CONDUCTOR_CEDULA = "cedula";
    public static String CONDUCTOR_TIPO_DOC = "tipoDocumento";
    public static String CONDUCTOR_CODIGO_CONDUCTOR = "codigoConductor";
    public static String CONDUCTOR_CODIGO_INGRESO = "codigoIngreso";
    public static String CONDUCTOR_PASSWORD = "password";
    public static String CONDUCTOR_TOKEN = "tokenNotificacion";
    public static String CONDUCTOR_VEHICULO_ASIGNADO = "placaVehiculoAsignado";
    public static String CONDUCTOR_ESTADO_CIRCULO_SERVICIO = "estadoCirculoServicio";
    public static String CONDUCTOR_FOTO = "foto";
    public static String CONDUCTOR_ID_DOCUMENTO_ADICIONALES = "idDocumentosAdicionales";
    public static String CONDUCTOR_EMPRESA = "idEmpresa";
    public static String CONDUCTOR_ESTADO = "estado";
    public static String CONDUCTOR_TELEFONO = "telefono";
    public static String CONDUCTOR_CORREO = "correo";
    public static String CONDUCTOR_ID_DISPOSITIVO = "idDispositivoAndroid";
    public static String CONDUCTOR_BAND_LOGIN = "bandLoginAndroid";
    public static String CONDUCTOR_LISTA_DOCUMENTOS= "listaDocumentosConductor";
    public static String CONDUCTOR_ID_DESPACHO_ACTUAL= "idDespachoActual";
    public static String CONDUCTOR_PLACA_TRAILER = "placaTrailer";
    public static String CONDUCTOR_ID_SYRUS = "idVehiculoSyrus";
    public static String CONDUCTOR_LATITUD = "latitud";
    public static String CONDUCTOR_LONGITUD = "longitud";
    public static String CONDUCTOR_ID_PERFIL = "idPerfil";
    //DOCUMENTOS CONDUCTOR
    public static String DOCUMENTOS_ID = "id";
    public static String DOCUMENTOS_ID_CONDUCTOR = "idConductor";
    public static String DOCUMENTOS_PLACA = "placa";
    public static String DOCUMENTOS_TIPO_DOCUMENTO = "tipoDocumento";
    public static String DOCUMENTOS_CARPETA = "carpeta";
    public static String DOCUMENTOS_FOTO = "foto";
    public static String DOCUMENTOS_ESTADO = "estado";

    // DESPACHO
    public static String DESPACHO_ID = "id";
    public static String DESPACHO_ID_CONDUCTOR = "idConductor";
    public static String DESPACHO_PLACA = "placa";
    public static String DESPACHO_MANIFIESTO = "manifiesto";
    public static String DESPACHO_ID_CIRCULO_SERVICIO = "idCirculoServicio";
    public static String DESPACHO_ID_RUTA = "idRuta";
    public static String DESPACHO_ID_DETALLE_RUTA = "idDetalleRuta";
    public static String DESPACHO_ESTADO_ACTUAL = "estadoActual";
    public static String DESPACHO_IMAGEN_MANIFIESTA = "imagenManifiesto";
    public static String DESPACHO_IMAGEN_FIN_VIAJE = "imagenFinViaje";
    public static String DESPACHO_ID_CALIFICACION = "idCalificacion";
    public static String DESPACHO_ESTADO = "estado";
    public static String DESPACHO_FECHA_ASIGNACION = "fechaAsignacion";
    public static String DESPACHO_ID_EMPRESA = "idEmpresa";
    public static String DESPACHO_ID_DISPOSITIVO_ANDRO = "idDispositivoAndroid";
    public static String DESPACHO_CODIGO_AUTORIZACION = "codigoAutorizacion";
    public static String DESPACHO_BAND_ENVIO_RNDC = "bandEnvioRndc";
    public static String DESPACHO_FECHA_EXPEDICION = "fechaExpedicion";
    public static String DESPACHO_NUMERO_PARADAS = "numeroParadas";
    //REMESA
    public static String RESPUESTA_LISTA_REMESAS = "remesas";
    public static String RESPUESTA_LISTA_EJECUCION_REMESAS = "listaMacrosActuales";
    public static String RESPUESTA_LISTA_EMPRESAS = "listaEmpresas";
    public static String REMESA_ID_WEB = "id";
    public static String REMESA_ID_DESPACHO = "idDespacho";
    public static String REMESA_NUMERO_REMESA = "numeroRemesa";
    public static String REMESA_CODIGO_AUTORIZACION = "codigoAutorizacion";
    public static String REMESA_ID_EMPRESA = "idEmpresa";
    public static String REMESA_ESTADO = "estado";
    /**
     * Loading and unloading each have the same six parts: latitude, longitude, address,
     * municipality code, date and geofence. The two sets differ only by the Cargue and Descargue
     * endings in their values.
     */
    public static String REMESA_LATITUD_CITA_CARGUE = "latitudCitaCargue";
    public static String REMESA_LONGITUD_CITA_CARGUE = "longitudCitaCargue";
    public static String REMESA_DIRECCION_CITA_CARGUE = "direccionCitaCargue";
    public static String REMESA_CODIGO_MUNICIPIO_CITA_CARGUE = "codMunicipioCargue";
    public static String REMESA_FECHA_CITA_CARGUE = "fechaCitaCargue";
    public static String REMESA_GEOCERCA_CARGUE = "geocercaCargue";
    public static String REMESA_LATITUD_CITA_DESCARGUE = "latitudCitaDescargue";
    public static String REMESA_LONGITUD_CITA_DESCARGUE = "longitudCitaDescargue";
    public static String REMESA_DIRECCION_CITA_DESCARGUE = "direccionCitaDescargue";
    public static String REMESA_CODIGO_MUNICIPIO_CITA_DESCARGUE = "codMunicipioDescargue";
    public static String REMESA_FECHA_CITA_DESCARGUE = "fechaCitaDescargue";
    public static String REMESA_GEOCERCA_DESCARGUE = "geocercaDescargue";
    public static String REMESA_ID_USUARIO_CREADOR = "idUsuarioCreador";
    public static String REMESA_ID_USUARIO_MODIFICADOR = "idUsuarioModificador";
    public static String REMESA_FECHA_CREACION = "fechaCreacion";
    public static String REMESA_FECHA_MODIFICACION = "fechaModificacion";
    // EMPRESA
    public static String EMPRESA_ID_WEB = "id";
    public static String EMPRESA_NOMBRE = "nombre";
    public static String EMPRESA_NIT = "nit";
    public static String EMPRESA_WEB_SERVICE = "webService";
    public static String EMPRESA_ESTADO = "estado";
    public static String EMPRESA_OBSERVACIONES = "observaciones";
    public static String EMPRESA_CODIGO = "codigo";
    //  RELACION DESPACHO
    public static String RELACION_ID = "id";
    public static String RELACION_ID_MACRO = "idMacro";
    public static String RELACION_ID_CIRCULO_SERVICIO = "idCirculoServicio";
    public static String RELACION_ESTADO = "estado";
    public static String RELACION_ORDEN = "orden";
    // MACROS
    public static String MACRO_ID = "id";
    public static String MACRO_NOMBRE = "nombre";
    public static String MACRO_NUMERO = "numero";
    public static String MACRO_ESTADO = "estado";
    public static String MACRO_DESCRIPCION = "descripcion";
    public static String MACRO_ICONO = "icono";
    // HISTORICO MACROS
    public static String ENVIO_MACRO_ID = "id";
    public static String ENVIO_MACRO_ID_CONDUCTOR = "idConductor";
    public static String ENVIO_MACRO_PLACA = "placa";
    public static String ENVIO_MACRO_ID_MACRO = "idMacro";
    public static String ENVIO_MACRO_MENSAJE = "mensaje";
    public static String ENVIO_MACRO_FECHA_EVENTO = "fechaEvento";
    public static String ENVIO_MACRO_FECHA_ENVIO = "fechaEnvio";
    public static String ENVIO_MACRO_OBSERVACIONES = "observaciones";
    public static String ENVIO_MACRO_ESTADO = "estado";
    public static String ENVIO_MACRO_ID_DESPACHO = "idDespacho";
    public static String ENVIO_MACRO_ID_DISPOSITIVO_ANDROID = "idDispositivoAndroid";
    public static String ENVIO_MACRO_LATITUD = "latitud";
    public static String ENVIO_MACRO_LONGITUD = "longitud";
    public static String ENVIO_MACRO_ID_REMESA = "idRemesa";
    // TRAILER
    public static String TRAILER_ID = "id";
    public static String TRAILER_ID_CONDUCTOR = "idConductor";
    public static String TRAILER_PLACA_TRAILER = "placaTrailer";
    public static String TRAILER_EVENTO_TRAILER = "eventoTrailer";
    public static String TRAILER_FECHA_EVENTO = "fechaEvento";
    public static String TRAILER_LATITUD = "latitud";
    public static String TRAILER_LONGITUD = "longitud";
    public static String TRAILER_ID_DISPOSITIVO_ANDROID = "idDispositivoAndroid";
    //  MENSAJES CHAT
    public static String CHAT_ID = "id";
    public static String CHAT_MENSAJE = "mensaje";
    public static String CHAT_CEDULA = "cedula";
    public static String CHAT_USUARIO_SISTEMA = "usuarioSistema";
    public static String CHAT_ESTADO_LEIDO = "estadoLeido";
    public static String CHAT_ORIGEN = "origen";
    public static String CHAT_ESTADO = "estado";
    public static String CHAT_FECHA_EVENTO = "fechaEvento";
    public static String CHAT_FECHA_ENVIO = "fechaEnvio";
    public static String CHAT_DISPOSITIVO_ANDROID = "idDispositivoAndroid";
    public static String CHAT_USUARIO_CREADOR = "usuarioCreador";
    // CALIFICACION_TERCEROS
    public static String CALIFICACION_SOAP_ENVELOPE = "soap:Envelope";
    public static String CALIFICACION_SOAP_BODY = "soap:Body";
    /**
     * Rating element names are case-sensitive and mixed, for example "Eventos_Rpm" next to
     * "Exceso_de_rpm". For each measure there are events, excess and score names, and they must be
     * read with the exact casing of each.
     */
    public static String CALIFICACION_GPRS_RESPONSE = "CalificacionGprsResponse";
    public static String CALIFICACION_GPRS_RESULT = "CalificacionGprsResult";
    public static String CALIFICACION_GPRS = "calificacion_gprs";
    public static String CALIFICACION_DOCUMETO = "Documento";
    public static String CALIFICACION_NOMBRE = "Nombre";
    public static String CALIFICACION_EVENTOS_VELOCIDAD = "Eventos_velocidad";
    public static String CALIFICACION_EXCESO_VELOCIDAD = "Exceso_de_velocidad";
    public static String CALIFICACION_VELOCIDAD = "Calificacion_Velocidadcal";
    public static String CALIFICACION_EVENTOS_RPM = "Eventos_Rpm";
    public static String CALIFICACION_EXCESO_RPM = "Exceso_de_rpm";
    public static String CALIFICACION_RPM = "Calificacion_Rpmcal";
    public static String CALIFICACION_EVENTO_DELIZ = "Eventos_Desliz_sin_motor";
    public static String CALIFICACION_EXCESO_DESLIZ = "Exceso_Desliz_sin_motor";
    public static String CALIFICACION_DESLIZ = "Calificacion_Desliz_motorcal";
    public static String CALIFICACION_EVENTOS_ZVERDE = "Eventos_zVerde";
    public static String CALIFICACION_EXCESO_ZVERDE = "Exceso_zVerde";
    public static String CALIFICACION_ZVERDE = "Calificacion_zVerdecal";
    public static String CALIFICACION_EVENTOS_TMINIMA = "Eventos_Tminima";
    public static String CALIFICACION_EXCESO_TMINIMA = "Exceso_Tminima";
    public static String CALIFICACION_T_MINIMA = "Calificacion_Tminimacal";
    public static String CALIFICACION_EVENTOS_FRENADAS = "Eventos_Frenadas";
    public static String CALIFICACION_EXCESOS_FRENADAS = "Excesos_Frenadas";
    public static String CALIFICACION_FRENADAS = "Calificacion_Frenadascal";
    public static String CALIFICACION_KILOMETRAJE = "kilometraje";
    public static String CALIFICACION_MOTOR = "motor";
    public static String CALIFICACION_FINAL = "Final";
    public static String CALIFICACION_NIVEL = "Nivel";

    /**
     * Macro state codes 7, 9 and 10 share the ESTADO_ prefix with the general states but form a
     * separate numeric group.
     */
    public static final int ESTADO_MACRO_FOTOGRAFICA = 9;
    public static final int ESTADO_MACRO_MULTIFUNCIONAL = 10;
    public static final int ESTADO_MANTENIMIENTO = 7;
    /**
     * Cancel flags are the upper-case words "FALSE" and "TRUE". String.equals needs the exact
     * case, while Boolean.parseBoolean ignores case and so reads both correctly.
     */
    public static final String BANDERA_DESPACHO_CANCELADO_FALSE = "FALSE";
    public static final String BANDERA_DESPACHO_CANCELADO_TRUE = "TRUE";

    //  MANTENIMIENTO
    public static String MANTENIMIENTO_ = "listaMantenimiento";
    public static String MANTENIMIENTO_ID = "id";
    public static String MANTENIMIENTO_PLACA = "placa";
    public static String MANTENIMIENTO_ID_CONDUCTOR = "idConductor";
    public static String MANTENIMIENTO_ID_MACRO = "idMacro";
    public static String MANTENIMIENTO_DESCRIPCION = "descripcion";
    public static String MANTENIMIENTO_LAT_VEH = "latitudVehiculo";
    public static String MANTENIMIENTO_LON_VEH = "longitudVehiculo";
    public static String MANTENIMIENTO_LAT_COD = "latitudConductor";
    public static String MANTENIMIENTO_LON_COD = "longitudConductor";
    public static String MANTENIMIENTO_FECHA_EVENTO = "fechaEvento";
    public static String MANTENIMIENTO_ESTADO = "estado";

    // MANTENIMIENTO GESTION
    public static String MANTENIMIENTO_GESTION_ = "listaMantenimientoGestion";
    public static String MANTENIMIENTO_GESTION_ID = "id";
    public static String MANTENIMIENTO_GESTION_ID_MANTENIMIENTO = "idMantenimiento";
    public static String MANTENIMIENTO_GESTION_ID_INSPECTOR = "idInspector";
    public static String MANTENIMIENTO_GESTION_OBSERVACION = "observaciones";
    public static String MANTENIMIENTO_GESTION_FECHA_EVENTO = "fechaEvento";
    public static String MANTENIMIENTO_GESTION_ESTADO = "estado";
    public static String MANTENIMIENTO_GESTION_NOMBRE_CONDUCTOR = "nombreConductor";
    public static String MANTENIMIENTO_GESTION_APELLIDO_CONDUCTOR = "apellidoConductor";
    public static String MANTENIMIENTO_GESTION_TELEFONO = "telefono";
    public static String MANTENIMIENTO_GESTION_DISTANCIA = "distancia";
    public static String MANTENIMIENTO_GESTION_REFERENCIA_POS = "referenciaPosicion";
    public static String MANTENIMIENTO_GESTION_CIUDAD = "ciudad";
    public static String MANTENIMIENTO_GESTION_DESC_CODIGO = "descripcionCodigo";
    public static String MANTENIMIENTO_GESTION_CAUSA_CODIGO = "causaCodigo";
    public static String MANTENIMIENTO_GESTION_EFECTO_CODIGO = "efectoCodigo";

    // NAVEGACION
    public static String NAVEGACION_PLACA = "placa";
    public static String NAVEGACION_VEHICULO = "vehiculo";
    public static String NAVEGACION_VEHICULO_LAT = "latitud";
    public static String NAVEGACION_VEHICULO_LON = "longitud";



    //  JSON CARGAS COLTANQUES
    public static String CARGAS_COLTANUES = "cargasColtanques";
    public static String CARGAS_COLTANUES_ID_CIUDAD_ORIG = "idCiudadOrigen";
    public static String CARGAS_COLTANUES_CIUDAD_ORIGEN = "ciudadOrigen";
    public static String CARGAS_COLTANUES_ID_CIUDAD_DESTIN = "idCiudadDestino";
    public static String CARGAS_COLTANUES_CIUDAD_DESTINO = "ciudadDestino";
    public static String CARGAS_COLTANUES_DESCRIPCION_CARGA = "descripcionCarga";
    public static String CARGAS_COLTANUES_FLETE = "valorFlete";
    public static String CARGAS_COLTANUES_ID_PEDIDO = "idPedido";
    public static String CARGAS_COLTANUES_ID_AGENCIA = "idAgenciaPedido";
    public static String CARGAS_COLTANUES_ID_ESTADO = "idEstado";
    public static String CARGAS_COLTANUES_BAND_SEPARACION = "bandSeparacion";
    public static String CARGAS_COLTANUES_GRADO_INTERES = "gradoInteres";
    public static String CARGAS_COLTANUES_PLACA = "placa";
    public static String CARGAS_COLTANUES_DESC_UNIDAD_VIAJE = "descripcionUnidadViaje";
    public static String CARGAS_COLTANUES_CEDULA = "cedula";
    public static String CARGAS_COLTANUES_MANIFIESTO = "manifiesto";
    public static String CARGAS_COLTANUES_AGENCIA_MANI = "agenciaManifiesto";
    public static String ENVIO_CARGAS_COLTANUES_CEDULA = "cedulaConductor";
    public static String ENVIO_CARGAS_COLTANUES_PLACA = "placaVehiculo";
    public static String ENVIO_CARGAS_COLTANUES_MANIFIESTO = "manifiesto";
    /**
     * The field name speaks of an origin city, but the value sent is "observaciones"; the server
     * reads only the value.
     */
    public static String ENVIO_CARGAS_COLTANUES_CIUDAD_ORIGEN = "observaciones";
    public static String ENVIO_CARGAS_COLTANUES_COD_AGENCIA = "codAgencia";
    /**
     * The city list array name, then per-city keys covering city, department and regional codes
     * and names, plus a state key.
     */
    public static String CIUDADES_COLTANUES = "listaCiudadesColtanques";
    public static String CIUDADES_COLTANUES_COD_CIUDAD = "codigoCiudad";
    public static String CIUDADES_COLTANUES_NOMBRE_CIUDAD = "nombreCiudad";
    public static String CIUDADES_COLTANUES_ID_DEPARTAMENTO = "idDepartamento";
    public static String CIUDADES_COLTANUES_NOMBRE_DEPARTAMENTO = "nombreDepartamento";
    public static String CIUDADES_COLTANUES_ID_REGIONAL = "idRegional";
    public static String CIUDADES_COLTANUES_NOMBRE_REGIONAL = "nombreRegional";
    public static String CIUDADES_COLTANUES_ESTADO = "estado";
//CONTENEDORES

        public static String LISTADO_CONTENEDORES= "listaContenedores";
        public static String CONTENEDORES_ID= "id";
        public static String CONTENEDORES_ID_OPERADOR= "idOperador";
        public static String CONTENEDORES_ID_CONTENEDOR= "idContenedor";
        public static String CONTENEDORES_MENSAJE = "mensaje";
        public static String CONTENEDORES_FECHA_EVENTO = "fechaEvento";
        public static String CONTENEDORES_FECHA_EVENTO_S = "sFechaEvento";
        public static String CONTENEDORES_ESTADO_CONTENEDOR = "estadoContenedor";
        public static String CONTENEDORES_DISPOSITIVO_ANDROID = "idDispositivoAndroid";
        public static String CONTENEDORES_LATITUD = "latitud";
        public static String CONTENEDORES_LONGITUD = "longitud";
        public static String CONTENEDORES_NOVEDAD = "novedad";
        public static String CONTENEDORES_OBS = "observacion";
        public static String CONTENEDORES_TIPO = "tipo";

    /**
     * A type code written as text, like TIPO_DISTANCIA_AVISOS near the top; it is compared as a
     * string.
     */
    public static final String TIPO_CONSTANTES_RESTRICCION_DESCARGA = "4000";



    //  UBICACIONES LOGIVIM
    public static String UBICACION_PLACA = "placa";
    public static String UBICACION_CONDUCTOR = "idConductor";
    public static String UBICACION_LATITUD = "latitud";
    public static String UBICACION_LONGITUD = "longitud";
    public static String UBICACION_VELOCIDAD = "velocidad";
    public static String UBICACION_EXACTITUD = "exactitud";
    public static String UBICACION_GRADOS = "grados";
    public static String UBICACION_FECHA_EVENTO = "fechaEvento";
    public static String UBICACION_DIRECCION = "direccion";
    public static String UBICACION_EMPRESA = "nitEmpresa";
    public static String UBICACION_DESPACHO = "idDespacho";
    public static String UBICACION_REMESA = "idRemesa";
    public static String UBICACION_MACRO = "idMacro";
    public static String UBICACION_OBSERVACIONES = "observaciones";
    public static String UBICACION_ESTADO = "estado";
    /**
     * Version, GPS time, speed accuracy, GPS state, altitude and provider keys add device detail
     * to each position beyond the basic fix.
     */
    public static String UBICACION_VERSION = "versionApp";
    public static String UBICACION_FECHA_GPS = "fechaGps";
    public static String UBICACION_PRECISION_VELOCIDAD = "precisionVelocidad";
    public static String UBICACION_ESTADO_GPS = "estadoGPS";
    public static String UBICACION_ALTITUD = "altitud";
    public static String UBICACION_PROVEEDOR_GPS = "proveedorGPS";
    public static String UBICACION_OTRO = "otro";
    public static String UBICACION_ADICIONAL = "adicional";

    // HORAS_DE_MANEJO
    public static String JORNADAS_HS_ID_CONDUCTOR = "idJornadaConductor";
    public static String JORNADAS_HS = "jornadas";
    public static String JORNADAS_HS_ID = "id";
    public static String JORNADAS_HS_NOMBRE = "nombre";
    public static String JORNADAS_HS_HORA_INICIO = "horaInicio";
    public static String JORNADAS_HS_CONDUCCION_TOTAL = "tiempoConduccionTotal";
    public static String JORNADAS_HS_CONDUCCION_SEGUIDO = "tiempoConduccionSeguido";
    public static String JORNADAS_HS_DESCANSO = "tiempoDescanso";
    public static String JORNADAS_HS_CANTIDAD_PA = "cantidadPausasActivas";
    public static String JORNADAS_HS_DURACION_PA = "duracionPausaActiva";
    public static String JORNADAS_HS_ESTADO = "estado";
    public static String JORNADAS_HS_PERIODO_GPS = "periodoGPS";

    /**
     * A user-facing message kept as a constant, so a check against it must compare the full
     * sentence exactly, including its accents or their absence.
     */
    public static final String VALIDACION_LOGIN_USUARIO_ERROR = "Otro dispositivo se ingreso con su cuenta";
    /**
     * Plain-word start and stop actions without a package prefix; any intent carrying the same
     * word matches them.
     */
    public static final String ACTION_START_LOCATION_SERVICE = "startLocationService";
    public static final String ACTION_STOP_LOCATION_SERVICE = "stopLocationService";
    public static final int LOCATION_SERVICE_ID = 175;

     // CONSTANTES TEST_ARL
    public static String TEST_ARL= "testArl";
    public static String TEST_ARL_ID= "id";
    public static String TEST_ARL_VALOR_DETALLE= "valorDetalle";
    public static String TEST_ARL_NOMBRE= "nombre";
    public static String TEST_ARL_OBSERVACION= "observacion";
    public static String TEST_ARL_ESTADO= "estado";
    public static String REGISTRO_ARL= "registroArl";
    public static String REGISTRO_ARL_ID_CONDUCTOR= "idConductor";
    public static String REGISTRO_ARL_RESPUESTA_TEST= "respuestaTest";
    public static String REGISTRO_ARL_OBS_TEST= "obsTest";
    public static String REGISTRO_ARL_FECHA_NACIMIENTO= "fechaNacimiento";
    public static String REGISTRO_ARL_FECHA_REGISTRO= "fechaRegistro";
    public static String REGISTRO_ARL_ESTADO= "estado";
    public static String REGISTRO_ARL_RH= "rh";

    // CONSTANTES PQRs
    public static String PQR= "pqr";
    public static String PQR_ID= "id";
    public static String PQR_VALOR_DETALLE= "valorDetalle";
    public static String PQR_NOMBRE= "nombre";
    public static String PQR_OBSERVACION= "observacion";
    public static String PQR_ESTADO= "estado";
    public static String HISTORICO_PQR= "idWeb";
    public static String HISTORICO_PQR_ID_CONDUCTOR= "idConductor";
    public static String HISTORICO_PQR_PLACA = "placa";
    public static String HISTORICO_PQR_TIPO = "tipoPqr";
    public static String HISTORICO_PQR_DEFECTO = "bandPqr";
    public static String HISTORICO_PQR_DETALLE_DEFECTO = "detallePqr";
    public static String HISTORICO_PQR_OBSERVACIONES = "observacionesPqr";
    public static String HISTORICO_PQR_FECHA_INSPECCION = "fechaPqr";
    public static String HISTORICO_PQR_LATITUD = "latitud";
    public static String HISTORICO_PQR_LONGITUD = "longitud";
    public static String HISTORICO_PQR_ESTADO= "estado";

    //     KEYS DATOS DE LA EMPRESA DE DESPACHO
    public static String DATOS_EMPRESA= "datosEmpresa";
    public static String DATOS_EMPRESA_ID= "id";
    public static String DATOS_EMPRESA_CONTACTO_NOMBRE= "contacto1";
    public static String DATOS_EMPRESA_CONTACTO_TELEFONO= "telefono1";

    //     KEYS CONSTANTES DE LA EMPRESA DE DESPACHO
    public static String CONSTANTES_VIM= "constantesVim";
    public static String CONSTANTES_VIM_ID_SERVER= "id";
    public static String CONSTANTES_VIM_TIPO_CONSTANTES= "tipoConstantes";
    public static String CONSTANTES_VIM_ID_WEB= "idWeb";
    public static String CONSTANTES_VIM_COD_EMPRESA= "codigoEmpresa";
    public static String CONSTANTES_VIM_NOMBRE= "nombre";
    public static String CONSTANTES_VIM_VALOR= "valor";
    public static String CONSTANTES_VIM_LAT= "latitud";
    public static String CONSTANTES_VIM_LONG= "longitud";
    public static String CONSTANTES_VIM_OBS= "observacion";
    public static String CONSTANTES_VIM_OTRO= "otro";
    public static String CONSTANTES_VIM_ORIGEN= "origen";
    public static String CONSTANTES_VIM_DESTINO= "destino";
    public static String CONSTANTES_VIM_ESTADO= "estado";
    public static String CONSTANTES_VIM_ID_AUX= "idAux";

    // KEYS ORDENES DE SERVICIOS
    public static String ORDENES_VIM= "ordenes";
    public static String ORDENES_PLACA= "placa";
    public static String ORDENES_CEDULA= "cedula";


    //KEYS DETALLE_ADMIN_ERRORES
    public static String ADMIN_ERRORES_PLACA_JSON="placa";
    public static String ADMIN_ERRORES_ID_CONDUCTOR_JSON="idConductor";
    public static String ADMIN_ERRORES_MARCA_TELEFONO_JSON="marcaTelefono";
    public static String ADMIN_ERRORES_MODELO_TELEFONO_JSON="modeloTelefono";
    public static String ADMIN_ERRORES_LISTA_ERRORES_JSON="listaErrores";
    public static String ADMIN_ERRORES_TIPO_JSON="tipo";
    public static String ADMIN_ERRORES_ERRORES_JSON="error";
    public static String ADMIN_ERRORES_FECHA_EVENTO_JSON="fechaEvento";
    public static String ADMIN_ERRORES_DATOS_JSON="datos";
    public static String ADMIN_ERRORES_VERSION_APP_JSON="versionApp";
    public static String ADMIN_ERRORES_LATITUD_JSON = "latitud";
    public static String ADMIN_ERRORES_LONGITUD_JSON = "longitud";


    // KEYS EJECUCION DE MACROS EN ENTREGAS
    public static String EJECUCION_REMESA_ID_REMESA="idRemesa";
    public static String EJECUCION_REMESA_ID_MACRO="idMacro";

    // CONSTANTES BAND_ULTIMA MILLA  VARIABLES CRITICAS
    public static String BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON = "bandUltimaMilla";
    public static String ID_COND_VARIABLES_CRITICAS_JSON = "idConductor";
    public static String TIPO_UPDATE_VARIABLES_CRITICAS_JSON = "tipoActualizacion";

    // KEYS ADMINISTRADOR DE FOTOS
    public static String ADMIN_FOTOS_LISTA_JSON = "listaFotos";
    public static String ADMIN_FOTOS_PLACA_JSON = "placa";
    public static String ADMIN_FOTOS_ID_CONDUCTOR_JSON = "idConductor";
    public static String NOMBRE_FOTO_JSON = "nombreFoto";
    public static String RUTA_FOTO_JSON = "rutaFoto";
    public static String ID_MACRO_FOTO_JSON = "idMacro";
    public static String ID_CONDUCTOR_FOTO_JSON = "idConductor";
    public static String PLACA_FOTO_JSON = "placa";
    public static String ID_DESPECHO_FOTO_JSON = "idDespacho";
    public static String ID_REMESA_FOTO_JSON = "idRemesa";
    public static String VALOR_FOTO_JSON = "valor";
    public static String OBSERVACION_FOTO_JSON = "observacion";
    public static String INFO_ADICIONAL_FOTO_JSON = "infoAdicional";
    public static String FECHA_EVENTO_FOTO_JSON = "fechaEventoUnix";
    public static String BITMAP_FOTO_JSON = "bitmapFoto";


    // VISTAS LOGIVIM
    public static final String CLAVE_VISTA_SELECCIONADA = "CLAVE_VISTA_SELECCIONADA";
    public static final String TERCERO_LOGIVIM = "TERCERO_LOGIVIM";
    public static final String LOGIVIM_EMPRESA = "LOGIVIM_EMPRESA TERCERO_LOGIVIM";

    /**
     * Uses 2, the same number as MACRO_INICIAL_REPARTO further down; the two are told apart only
     * by where they are read.
     */
    public static final int MACRO_PRE_INSPECCION = 2;

    /**
     * Response keys. RESPUESTA_VALIDACION_PROPIO and RESPUESTA_PQR_LOGIVIM both read "pqr", so
     * they fetch the same field from a response.
     */
    public static final String RESPUESTA_CALIFICACION_LOGIVIM = "calificacion";
    public static final String RESPUESTA_PQR_LOGIVIM = "pqr";
    public static final String RESPUESTA_VALIDACION_PROPIO = "pqr";
    public static final String  RESPUESTA_CHAT_LOGIVIM = "chat";
    public static final String RESPUESTA_SERVIDOR = "respuesta";
    public static final String RESPUESTA_SERVIDOR_CODE = "code";
    /**
     * Two error-message keys exist: "mensajeError" and the "message" key below it. Which one a
     * response uses depends on the server that sent it, so a reader picks the key to match.
     */
    public static final String RESPUESTA_SERVIDOR_MENSAJE_ERROR = "mensajeError";
    //RESPUESTA SERVER LOGIVIM
    public static final String RESPUESTA_SERVIDOR_MENSAJE_ERROR_LOGIVIM = "message";
    public static final String RESPUESTA_SERVIDOR_CONDUCTOR = "conductor";
    /**
     * Response keys for the status flag, driver, dispatch, sent macro, macro relation and table;
     * each must match the server's field name exactly.
     */
    public static final String RESPUESTA_SERVIDOR_OK = "ok";
    public static final String RESPUESTA_SERVIDOR_DESPACHO = "despacho";
    public static final String RESPUESTA_SERVIDOR_MACRO_ENVIO = "macroAndroid";
    public static final String RESPUESTA_RELACION_MACROS = "relacionMacros";
    public static final String RESPUESTA_TABLA_MACROS = "tablaMacros";
    /**
     * Inspection list keys, lined up by name with TIPO_VEHICULO to TIPO_PREVIAJE, codes 1 to 4.
     */
    public static final String RESPUESTA_LISTA_INSPECCION_VEHICULO = "listaInspeccionVehiculo";
    public static final String RESPUESTA_LISTA_INSPECCION_TRAILER = "listaInspeccionTrailer";
    public static final String RESPUESTA_LISTA_INSPECCION_VIAL = "listaInspeccionVial";
    public static final String RESPUESTA_LISTA_INSPECCION_PREVIAJE = "listaInspeccionPreviaje";

    // Intent Keys
    public static final String EXTRA_NOMBRE_DISPOSITIVO = "NOMBRE_DISPOSITIVO";
    public static final String EXTRA_DIRECCION_DISPOSITIVO = "DIRECCION_DISPOSITIVO";

    // CONSTANTES MAESTROS DE BROADCAST DE BLUETOOTH
    public static final String ESTADO_BLE_CONECTADO = "ESTADO_BLE_CONECTADO";
    public static final String ESTADO_BLE_DESCONECTADO= "ESTADO_BLE_DESCONECTADO";

    // CONSTANTES MACROS
    public static final int MACRO_RETOMAR_VIAJE = 24;
    public static final int MACRO_PAUSA_ACTIVA = 15;
    public static final int MACRO_FIN_PAUSA_ACTIVA = 17;

    public static final int MACRO_SOLICITUD_TANQUEO = 39;
    public static final int MACRO_SOLICITUD_DESBLOQUEO = 40;

    /**
     * The load and unload macros run in order: arrived to load is 4, loading 5, left 6, arrived to
     * unload 8, unloading 9, finished 10. Number 7 is not among them.
     */
    public static final int MACRO_LLEGUE_CARGAR = 4;
    public static final int MACRO_CARGAR = 5;
    public static final int MACRO_SALI_CARGAR = 6;
    public static final int MACRO_LLEGUE_DESCARGAR = 8;
    public static final int MACRO_DESCARGAR = 9;
    public static final int MACRO_TERMINO_DESCARGAR = 10;
    public static final int MACRO_PARADA_COMER = 11;
    public static final int MACRO_TANQUEO = 12;
    public static final int MACRO_PARADA_DORMIR = 16;
    public static final int MACRO_BOTON_PANICO = 18;
    public static final int MACRO_INSPECCION_TRAILER = 19;
    public static final int MACRO_NOVEDAD_TRANSITO = 20;
    public static final int MACRO_NOVEDAD_MANTENIMIENTO = 21;
    public static final int MACRO_SOBRECOSTO = 22;
    public static final int MACRO_NOVEDAD_ENTREGA = 23;
    public static final int MACRO_LLEGUE_SITIO_CARGUE = 25;
    public static final int MACRO_VARADA = 26;
    public static final int MACRO_NOVEDAD_TRANSITO_GENERAL = 27;
    public static final int MACRO_PARADA_ADICIONAL_GENERAL = 28;
    public static final int MACRO_MEDICION = 31;
    public static final int MACRO_NOVEDAD_SALUD = 32;
    public static final int MACRO_PUESTO_CONTROL = 33;
    public static final int MACRO_NOVEDAD_RUTA = 34;
    /**
     * 35 is shared by MACRO_NOVEDAD_DE_LA_CARGA and MACRO_ODOMETRO, and 36 by
     * MACRO_NOVEDAD_DEL_CLIENTE and MACRO_HOROMETRO. An id of 35 or 36 alone cannot say which one
     * is meant, and a switch can list only one name per number.
     */
    public static final int MACRO_NOVEDAD_DE_LA_CARGA = 35;
    public static final int MACRO_ODOMETRO = 35;
    public static final int MACRO_NOVEDAD_DEL_CLIENTE = 36;
    public static final int MACRO_HOROMETRO = 36;
    public static final int MACRO_NOVEDAD_LLANTAS = 37;
    public static final int MACRO_LEGALIZACION = 45;
    public static final int MACRO_TICKET = 46;
    /**
     * A user-facing message kept as one literal, so a check against it must match the full text
     * exactly, accents included.
     */
    public static final String MESNSAJE_CONFIG_SYRUS_SIN_DATO="Ningún dispositivo seleccionado";

    // MACRO FINALIZAR ENTREGA
    public static final int MACRO_FINALIZAR_ENTREGA = 30;
    public static final int MACRO_INICIAL_REPARTO = 2;

    /**
     * Inspection kinds 1 to 9; 1 is the complete inspection and 2 to 9 are the single checks that
     * the INSPECCION_EMPRESA_ keys cover by name.
     */
    public static final int INSPECCION_COMPLETA= 1;
    public static final int INSPECCION_ALCOHOL= 2;
    public static final int INSPECCION_VELOCIDAD= 3;
    public static final int INSPECCION_SENSIBILIZACION= 4;
    public static final int INSPECCION_COMPORTAMIENTO_RUTA= 5;
    public static final int INSPECCION_CONDUCTOR= 6;
    public static final int INSPECCION_COMPORTAMIENTO_VIAL= 7;
    public static final int INSPECCION_CONDUCTOR_INSPECCION= 8;
    public static final int INSPECCION_VELOCIDAD_VIAL= 9;

    // PANTALLA REGISTROS
    public static final String termsText = "Al registrarme, declaro que soy mayor de edad y acepto las";
    public static final String politicaLink = " <a href=https://www.vendor.example/terminos-y-condiciones/ >Políticas de Privacidad</a>";
    public static final String terminosLink = " y los <a href=http://203.0.113.30/portal/public/politica >Términos y Codiciones de LogiVIM</a>";

}
