/*
 * Describes a work-day configuration: a name, a start time string, driving and rest limits held as
 * ints, an active-pause count and length, a status and a GPS period. It is a passive holder; no
 * method enforces, compares or combines the limits.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class JornadaHs {
    /**
     * All limits are plain ints with no unit attached in this code and no range check; the
     * no-argument constructor leaves them 0 and nombre and horaInicio null.
     */
    public int id, tiempoConduccionTotal, tiempoConduccionSeguido, tiempoDescanso, cantidadPausasActivas, duracionPausaActiva, estado, periodoGPS;
    public long idWeb;
    /**
     * horaInicio is text, so its format is set by whoever writes it and nothing here parses it.
     */
    public String nombre, horaInicio;

    public JornadaHs() {
    }

    /**
     * The seven consecutive int parameters from tiempoConduccionTotal to periodoGPS can be swapped
     * without a compile error, so callers must follow this exact order.
     */
    public JornadaHs(int id, long idWeb, String nombre, String horaInicio, int tiempoConduccionTotal, int tiempoConduccionSeguido, int tiempoDescanso, int cantidadPausasActivas, int duracionPausaActiva, int estado, int periodoGPS) {
        this.id = id;
        this.idWeb = idWeb;
        this.nombre = nombre;
        this.horaInicio = horaInicio;
        this.tiempoConduccionTotal = tiempoConduccionTotal;
        this.tiempoConduccionSeguido = tiempoConduccionSeguido;
        this.tiempoDescanso = tiempoDescanso;
        this.cantidadPausasActivas = cantidadPausasActivas;
        this.duracionPausaActiva = duracionPausaActiva;
        this.estado = estado;
        this.periodoGPS = periodoGPS;
    }

    /**
     * periodoGPS is stored as given; zero or negative values are not rejected.
     */
    public int getPeriodoGPS() {
        return periodoGPS;
    }

    public void setPeriodoGPS(int periodoGPS) {
        this.periodoGPS = periodoGPS;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(long idWeb) {
        this.idWeb = idWeb;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public int getTiempoConduccionTotal() {
        return tiempoConduccionTotal;
    }

    public void setTiempoConduccionTotal(int tiempoConduccionTotal) {
        this.tiempoConduccionTotal = tiempoConduccionTotal;
    }

    public int getTiempoConduccionSeguido() {
        return tiempoConduccionSeguido;
    }

    public void setTiempoConduccionSeguido(int tiempoConduccionSeguido) {
        this.tiempoConduccionSeguido = tiempoConduccionSeguido;
    }

    public int getTiempoDescanso() {
        return tiempoDescanso;
    }

    public void setTiempoDescanso(int tiempoDescanso) {
        this.tiempoDescanso = tiempoDescanso;
    }

    public int getCantidadPausasActivas() {
        return cantidadPausasActivas;
    }

    public void setCantidadPausasActivas(int cantidadPausasActivas) {
        this.cantidadPausasActivas = cantidadPausasActivas;
    }

    public int getDuracionPausaActiva() {
        return duracionPausaActiva;
    }

    public void setDuracionPausaActiva(int duracionPausaActiva) {
        this.duracionPausaActiva = duracionPausaActiva;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
