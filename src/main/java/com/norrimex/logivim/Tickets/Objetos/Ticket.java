/*
 * Plain data holder for one ticket record, with every value stored as a public String field and no
 * parsing, validation or behaviour of its own. It can be built empty and filled field by field, or
 * built with one of two positional constructors. The shorter constructor sets every field from id
 * through estadoTicket. The longer one also sets the ten trailing fields from cliente to
 * tipoAsistencia.
 */
package com.norrimex.logivim.Tickets.Objetos;

public class Ticket {

    /**
     * Kept separate from idTicket; nothing here links the two or checks that either is set.
     */
    public String id;
    public String idTicket;
    public String tipoCanal;
    public String estado;
    /**
     * Dates are held as raw strings, so no format is enforced and any text, null or empty value is
     * accepted unchanged.
     */
    public String fechaCreacion;
    public String asunto;
    public String categoria;
    /**
     * Stored as text like every other field, so any arithmetic on it needs parsing first.
     */
    public String tiempoResolucion;
    public String fechaLimite;
    public String tipoCreador;
    public String nombreCreador;
    public String placa;
    public String cedulaCreador;
    public String mensaje;
    public String idUsuarioCreador;
    public String idUsuarioAsignado;
    public String nombreUsuarioAsignado;
    public String fechaAsignacion;
    public String nombreCobertura;
    /**
     * Coordinates are strings, not doubles; a non-numeric or empty value is stored as given and
     * only fails when something tries to parse it.
     */
    public String latitud;
    public String longitud;
    /**
     * A second coordinate pair, held apart from latitud/longitud and never compared with them
     * here.
     */
    public String latitudVh;
    public String longitudVh;
    public String direccion;
    public String tipoNovedad;
    public String novedad;
    /**
     * Kept as a String, so formatting such as separators or currency symbols passes through
     * untouched.
     */
    public String valor;
    public String nombreAsistente;
    public String cedulaAsistente;
    public String idAsistente;
    public String idUsuarioCierre;
    public String nombreUsuarioCierre;
    public String fechaCierre;
    public String mensajeCierre;
    public String prioridad;
    /**
     * The four band* flags are strings rather than booleans, so whatever encoding the caller uses
     * is stored verbatim and not checked.
     */
    public String bandOrdenTrabajo;
    public String bandArchivo;
    public String bandAutomatizacion;
    public String bandNotificacion;
    public String idEmpresa;
    public String fechaCreacionServidor;
    public String nombreTicket;
    public String estadoTicket;
    /**
     * The fields from here to tipoAsistencia are set only by the 53-argument constructor or by
     * direct assignment; the 43-argument constructor leaves them null.
     */
    public String cliente;
    public String ruta;
    public String fechaCitaCargue;
    public String fechaCitaDescargue;
    public String tiempoTranscurrido;
    public String celularConductor;
    public String informacionAdicional;
    public String numeroManifiesto;
    public String concepto;
    public String tipoAsistencia;


    /**
     * Leaves every field null, so callers must assign fields directly after construction.
     */
    public Ticket() {
    }

    /**
     * Takes 43 positional Strings in field-declaration order; because every parameter is a String,
     * swapping two arguments still compiles and silently stores values in the wrong fields.
     * cliente, ruta, fechaCitaCargue, fechaCitaDescargue, tiempoTranscurrido, celularConductor,
     * informacionAdicional, numeroManifiesto, concepto and tipoAsistencia stay null after this
     * constructor.
     */
    public Ticket(String id, String idTicket, String tipoCanal, String estado, String fechaCreacion, String asunto, String categoria, String tiempoResolucion, String fechaLimite, String tipoCreador, String nombreCreador, String placa, String cedulaCreador, String mensaje, String idUsuarioCreador, String idUsuarioAsignado, String nombreUsuarioAsignado, String fechaAsignacion, String nombreCobertura, String latitud, String longitud, String latitudVh, String longitudVh, String direccion, String tipoNovedad, String novedad, String valor, String nombreAsistente, String cedulaAsistente, String idAsistente, String idUsuarioCierre, String nombreUsuarioCierre, String fechaCierre, String mensajeCierre, String prioridad, String bandOrdenTrabajo, String bandArchivo, String bandAutomatizacion, String bandNotificacion, String idEmpresa, String fechaCreacionServidor, String nombreTicket, String estadoTicket) {
        this.id = id;
        this.idTicket = idTicket;
        this.tipoCanal = tipoCanal;
        this.estado = estado;
        this.fechaCreacion = fechaCreacion;
        this.asunto = asunto;
        this.categoria = categoria;
        this.tiempoResolucion = tiempoResolucion;
        this.fechaLimite = fechaLimite;
        this.tipoCreador = tipoCreador;
        this.nombreCreador = nombreCreador;
        this.placa = placa;
        this.cedulaCreador = cedulaCreador;
        this.mensaje = mensaje;
        this.idUsuarioCreador = idUsuarioCreador;
        this.idUsuarioAsignado = idUsuarioAsignado;
        this.nombreUsuarioAsignado = nombreUsuarioAsignado;
        this.fechaAsignacion = fechaAsignacion;
        this.nombreCobertura = nombreCobertura;
        this.latitud = latitud;
        this.longitud = longitud;
        this.latitudVh = latitudVh;
        this.longitudVh = longitudVh;
        this.direccion = direccion;
        this.tipoNovedad = tipoNovedad;
        this.novedad = novedad;
        this.valor = valor;
        this.nombreAsistente = nombreAsistente;
        this.cedulaAsistente = cedulaAsistente;
        this.idAsistente = idAsistente;
        this.idUsuarioCierre = idUsuarioCierre;
        this.nombreUsuarioCierre = nombreUsuarioCierre;
        this.fechaCierre = fechaCierre;
        this.mensajeCierre = mensajeCierre;
        this.prioridad = prioridad;
        this.bandOrdenTrabajo = bandOrdenTrabajo;
        this.bandArchivo = bandArchivo;
        this.bandAutomatizacion = bandAutomatizacion;
        this.bandNotificacion = bandNotificacion;
        this.idEmpresa = idEmpresa;
        this.fechaCreacionServidor = fechaCreacionServidor;
        this.nombreTicket = nombreTicket;
        this.estadoTicket = estadoTicket;
    }

    /**
     * Same order as the 43-argument constructor followed by ten more Strings, so its first 43
     * arguments must line up exactly with that one; a new field needs an added parameter and
     * assignment here, or it stays null.
     */
    public Ticket(String id, String idTicket, String tipoCanal, String estado, String fechaCreacion, String asunto, String categoria, String tiempoResolucion, String fechaLimite, String tipoCreador, String nombreCreador, String placa, String cedulaCreador, String mensaje, String idUsuarioCreador, String idUsuarioAsignado, String nombreUsuarioAsignado, String fechaAsignacion, String nombreCobertura, String latitud, String longitud, String latitudVh, String longitudVh, String direccion, String tipoNovedad, String novedad, String valor, String nombreAsistente, String cedulaAsistente, String idAsistente, String idUsuarioCierre, String nombreUsuarioCierre, String fechaCierre, String mensajeCierre, String prioridad, String bandOrdenTrabajo, String bandArchivo, String bandAutomatizacion, String bandNotificacion, String idEmpresa, String fechaCreacionServidor, String nombreTicket, String estadoTicket, String cliente, String ruta, String fechaCitaCargue, String fechaCitaDescargue, String tiempoTranscurrido, String celularConductor, String informacionAdicional, String numeroManifiesto, String concepto, String tipoAsistencia) {
        this.id = id;
        this.idTicket = idTicket;
        this.tipoCanal = tipoCanal;
        this.estado = estado;
        this.fechaCreacion = fechaCreacion;
        this.asunto = asunto;
        this.categoria = categoria;
        this.tiempoResolucion = tiempoResolucion;
        this.fechaLimite = fechaLimite;
        this.tipoCreador = tipoCreador;
        this.nombreCreador = nombreCreador;
        this.placa = placa;
        this.cedulaCreador = cedulaCreador;
        this.mensaje = mensaje;
        this.idUsuarioCreador = idUsuarioCreador;
        this.idUsuarioAsignado = idUsuarioAsignado;
        this.nombreUsuarioAsignado = nombreUsuarioAsignado;
        this.fechaAsignacion = fechaAsignacion;
        this.nombreCobertura = nombreCobertura;
        this.latitud = latitud;
        this.longitud = longitud;
        this.latitudVh = latitudVh;
        this.longitudVh = longitudVh;
        this.direccion = direccion;
        this.tipoNovedad = tipoNovedad;
        this.novedad = novedad;
        this.valor = valor;
        this.nombreAsistente = nombreAsistente;
        this.cedulaAsistente = cedulaAsistente;
        this.idAsistente = idAsistente;
        this.idUsuarioCierre = idUsuarioCierre;
        this.nombreUsuarioCierre = nombreUsuarioCierre;
        this.fechaCierre = fechaCierre;
        this.mensajeCierre = mensajeCierre;
        this.prioridad = prioridad;
        this.bandOrdenTrabajo = bandOrdenTrabajo;
        this.bandArchivo = bandArchivo;
        this.bandAutomatizacion = bandAutomatizacion;
        this.bandNotificacion = bandNotificacion;
        this.idEmpresa = idEmpresa;
        this.fechaCreacionServidor = fechaCreacionServidor;
        this.nombreTicket = nombreTicket;
        this.estadoTicket = estadoTicket;
        // Only this constructor assigns the trailing fields; nulls passed in are stored as null.
        this.cliente = cliente;
        this.ruta = ruta;
        this.fechaCitaCargue = fechaCitaCargue;
        this.fechaCitaDescargue = fechaCitaDescargue;
        this.tiempoTranscurrido = tiempoTranscurrido;
        this.celularConductor = celularConductor;
        this.informacionAdicional = informacionAdicional;
        this.numeroManifiesto = numeroManifiesto;
        this.concepto = concepto;
        this.tipoAsistencia = tipoAsistencia;
    }
}
