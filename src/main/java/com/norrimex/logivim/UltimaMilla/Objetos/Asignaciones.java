/*
 * Holds one assignment as plain fields and converts it, with its deliveries and macros, to the
 * JSON kept in preferences. ListaAsignacionesFragment stores both the list and the current order
 * in that form. NovedadEntregaUMActivity reads back the manifest, order, circle and macro list it
 * sends. setEstado is how the list keeps local progress across server refreshes.
 */
package com.norrimex.logivim.UltimaMilla.Objetos;

import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A last-mile assignment: the manifest (idHomManifiesto, numero), its deliveries and the macros of
 * its service circle. It is kept in preferences as the JSON of jsonEntrega and read back with
 * Gson, so every key of jsonEntrega is the name of a field. estado is 1 while the assignment is in
 * process and 2 once finished.
 */
public class Asignaciones {

    long id;
    String carrier;
    /**
     * orden and numero are text; numero is sent as the manifest number of a macro.
     */
    String orden;
    String numero;
    String trailer;
    long idHomManifiesto;
    int estado;
    int tipo;
    /**
     * Service circle of the assignment; NovedadEntregaUMActivity writes it as
     * idRelacionMacroCirculo of the macro progress.
     */
    int idCirculoServicio;
    List<Entrega> entregas;
    /**
     * Macros of the circle; only those with estado 1 count when the next macro is chosen.
     */
    List<RelacionMacroCirculoBO> listadoMacros;

    public Asignaciones(long id, String carrier, String orden, String numero, String trailer, long idHomManifiesto,
                        int estado, int tipo, int idCirculoServicio, List<Entrega> entregas,
                        List<RelacionMacroCirculoBO> listadoMacros) {
        this.id = id;
        this.carrier = carrier;
        this.orden = orden;
        this.numero = numero;
        this.trailer = trailer;
        this.idHomManifiesto = idHomManifiesto;
        this.estado = estado;
        this.tipo = tipo;
        this.idCirculoServicio = idCirculoServicio;
        this.entregas = entregas;
        this.listadoMacros = listadoMacros;
    }

    /**
     * Builds the JSON kept in preferences, deliveries and macros included. Null entries of the
     * lists are left out, and a null list is written empty.
     */
    public JSONObject jsonEntrega() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("carrier", carrier);
            json.put("orden", orden);
            json.put("numero", numero);
            json.put("trailer", trailer);
            json.put("idHomManifiesto", idHomManifiesto);
            json.put("estado", estado);
            json.put("tipo", tipo);
            json.put("idCirculoServicio", idCirculoServicio);

            // A field added to the class must also be written here, or it is lost on the trip
            // through preferences.
            JSONArray jsonEntregas = new JSONArray();
            if (entregas != null) {
                for (Entrega entrega : entregas) {
                    if (entrega != null) {
                        jsonEntregas.put(entrega.jsonEntrega());
                    }
                }
            }
            json.put("entregas", jsonEntregas);

            JSONArray jsonMacros = new JSONArray();
            if (listadoMacros != null) {
                for (RelacionMacroCirculoBO macro : listadoMacros) {
                    if (macro != null) {
                        // Each macro is written field by field with its six values; a field of
                        // RelacionMacroCirculoBO not listed here is not stored.
                        JSONObject jsonMacro = new JSONObject();
                        jsonMacro.put("id", macro.id);
                        jsonMacro.put("idWeb", macro.idWeb);
                        jsonMacro.put("idMacro", macro.idMacro);
                        jsonMacro.put("idCirculoServicio", macro.idCirculoServicio);
                        jsonMacro.put("estado", macro.estado);
                        jsonMacro.put("orden", macro.orden);
                        jsonMacros.put(jsonMacro);
                    }
                }
            }
            json.put("listadoMacros", jsonMacros);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getOrden() {
        return orden;
    }

    public String getNumero() {
        return numero;
    }

    public String getTrailer() {
        return trailer;
    }

    public long getIdHomManifiesto() {
        return idHomManifiesto;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getIdCirculoServicio() {
        return idCirculoServicio;
    }

    public List<Entrega> getEntregas() {
        return entregas;
    }

    public void setEntregas(List<Entrega> entregas) {
        this.entregas = entregas;
    }

    public List<RelacionMacroCirculoBO> getListadoMacros() {
        return listadoMacros;
    }
}
