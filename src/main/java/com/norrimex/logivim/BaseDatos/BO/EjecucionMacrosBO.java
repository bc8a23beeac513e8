/*
 * Holds seven identifier and macro values and turns them into an org.json JSONObject whose keys
 * match the field names. Fields are package-private, so classes in the same package can also read
 * them without the getters.
 */
package com.norrimex.logivim.BaseDatos.BO;

import org.json.JSONObject;

public class EjecucionMacrosBO {
    int id;
    long idRemesa;
    long idVehiculoConductor;
    long idRelacionMacroCirculo;
    /**
     * The three macro fields are independent ints; nothing here checks that macroAnterior,
     * macroActual and macroSiguiente follow each other.
     */
    int macroActual;
    int macroAnterior;
    int macroSiguiente;

    public EjecucionMacrosBO() {
    }

    public EjecucionMacrosBO(int id, long idRemesa, long idVehiculoConductor, long idRelacionMacroCirculo, int macroActual, int macroAnterior, int macroSiguiente) {
        this.id = id;
        this.idRemesa = idRemesa;
        this.idVehiculoConductor = idVehiculoConductor;
        this.idRelacionMacroCirculo = idRelacionMacroCirculo;
        this.macroActual = macroActual;
        this.macroAnterior = macroAnterior;
        this.macroSiguiente = macroSiguiente;
    }

    /**
     * Builds the JSON by calling each getter, so overriding a getter in a subclass changes the
     * output. For new EjecucionMacrosBO(1, 20, 3, 4, 5, 4, 6) the result holds id 1, idRemesa 20,
     * idVehiculoConductor 3, idRelacionMacroCirculo 4, macroActual 5, macroAnterior 4 and
     * macroSiguiente 6.
     */
    public JSONObject jsonObjectEjecucionMacros() {
        JSONObject jsonObjectMacros = new JSONObject();
        try {
            jsonObjectMacros.put("id", this.getId());
            jsonObjectMacros.put("idRemesa", this.getIdRemesa());
            jsonObjectMacros.put("idVehiculoConductor", this.getIdVehiculoConductor());
            jsonObjectMacros.put("idRelacionMacroCirculo", this.getIdRelacionMacroCirculo());
            jsonObjectMacros.put("macroActual", this.getMacroActual());
            jsonObjectMacros.put("macroAnterior", this.getMacroAnterior());
            jsonObjectMacros.put("macroSiguiente", this.getMacroSiguiente());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectMacros;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdRemesa() {
        return idRemesa;
    }

    public void setIdRemesa(long idRemesa) {
        this.idRemesa = idRemesa;
    }

    public long getIdVehiculoConductor() {
        return idVehiculoConductor;
    }

    public void setIdVehiculoConductor(long idVehiculoConductor) {
        this.idVehiculoConductor = idVehiculoConductor;
    }

    public long getIdRelacionMacroCirculo() {
        return idRelacionMacroCirculo;
    }

    public void setIdRelacionMacroCirculo(long idRelacionMacroCirculo) {
        this.idRelacionMacroCirculo = idRelacionMacroCirculo;
    }

    public int getMacroActual() {
        return macroActual;
    }

    public void setMacroActual(int macroActual) {
        this.macroActual = macroActual;
    }

    public int getMacroAnterior() {
        return macroAnterior;
    }

    public void setMacroAnterior(int macroAnterior) {
        this.macroAnterior = macroAnterior;
    }

    public int getMacroSiguiente() {
        return macroSiguiente;
    }

    public void setMacroSiguiente(int macroSiguiente) {
        this.macroSiguiente = macroSiguiente;
    }
}
