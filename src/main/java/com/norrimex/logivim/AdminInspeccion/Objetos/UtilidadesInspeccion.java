/*
 * Bridges the inspection server API and local storage through static methods. Three request
 * builders read the stored driver and settings from ClassSharedPreferences and pass a payload, an
 * operation name and the caller's ACTION_SERVIDOR value to ComunicacionVolley.
 * respuestaServerItemsInsp is the parsing side: it checks the server's respuesta flag and hands
 * categoriasInspeccion to obternesCategoriasServer, which converts each category with Gson, stores
 * it and feeds its items array to obtenerItemsServer. Every method catches its own exceptions, so
 * failures surface as logs, partial lists or a non-ok respuesta rather than thrown errors.
 */
package com.norrimex.logivim.AdminInspeccion.Objetos;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CategoriaInspeccionBusiness;
import com.norrimex.logivim.BaseDatos.Business.ItemInspeccionBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilidadesInspeccion {


    /**
     * Returns an object whose respuesta is ok, falla or Excepcion: plus a message. It starts at
     * falla, so a null response or any respuesta other than exactly ok stays falla. It is switched
     * to ok before the categories are read, so a missing categoriasInspeccion array replaces it
     * with the exception text, while errors inside obternesCategoriasServer are caught there and
     * leave ok.
     */
    public static JSONObject respuestaServerItemsInsp(JSONObject respServer, Context contexto)
    {
        JSONObject JSonRet = null;
        try
        {
            JSonRet = new JSONObject();
            JSonRet.put("respuesta","falla");
            if (respServer != null)
            {
                ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);
                try {
                    // getString throws when the key is absent, which lands in the inner catch and
                    // yields an Excepcion: result.
                    String respJSON = respServer.getString("respuesta");
                    if(respJSON.equals("ok"))
                    {
                        JSonRet.put("respuesta","ok");

                        JSONArray JSONCategorias = respServer.getJSONArray("categoriasInspeccion");
                        List<CategoriaInspeccion>categoriaList = UtilidadesInspeccion.obternesCategoriasServer(JSONCategorias,contexto);
                        Log.d("ADMIN_INSPECCION","Cantidad Categorias: " + Integer.toString(categoriaList.size()));
                    }

                }catch (Exception exec){
                    Log.d("CONSTANTESVIM", "Excepcion:" + exec.getMessage());
                    JSonRet.put("respuesta","Excepcion:" + exec.getMessage());
                }

            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return JSonRet;
    }

    /**
     * Sends the stored driver's cedula as a JSON body under validarAccesoApp. If getConductor
     * yields null, getCedula throws a NullPointerException that passes the inner JSONException
     * catch, reaches the outer one, and no request is sent.
     */
    public static void validacionAccesoApp(String ACTION_SERVIDOR, Context contexto) {

        try {

            ConductorBO conductorBO;
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);
            conductorBO = sharedPreferences.getConductor();

            JSONObject jsonObject = new JSONObject();



            try {
                jsonObject.put("cedula", conductorBO.getCedula());


            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // aqui se llama al volley

            ComunicacionVolley c = new ComunicacionVolley();
            c.enviarDatosServidorJsonLogiVIM("validarAccesoApp",jsonObject,contexto,ACTION_SERVIDOR);

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    public static void validacionDespachoServer(String ACTION_SERVIDOR, Context contexto) {

        try {

            ConductorBO conductorBO;
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);
            conductorBO = sharedPreferences.getConductor();

            String idDespacho;
            long longDespaho = 0;
            idDespacho = sharedPreferences.getDespachoActual();

            // The stored dispatch id must parse to a positive long before anything is sent: null
            // or empty gives 0, "125" sends idDespacho 125, and non-numeric text throws
            // NumberFormatException, which the outer catch absorbs, so nothing is sent.
            if (idDespacho != null) {
                if (!idDespacho.equals("")) {
                    longDespaho = Long.parseLong(idDespacho);
                }
            }

            // Zero and negative ids are treated as having no current dispatch, so no request is
            // made.
            if (longDespaho > 0) {

                JSONObject jsonObject = new JSONObject();


                try {
                    jsonObject.put("idConductor", conductorBO.getIdBaseDatos());
                    jsonObject.put("idDespacho", longDespaho);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // aqui se llama al volley

                ComunicacionVolley c = new ComunicacionVolley();
                c.enviarDatosServidorJsonLogiVIM("validarEstadoDespacho",jsonObject,contexto,ACTION_SERVIDOR);

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Unlike the other two requests, the payload goes as a String map to
     * enviarDatosServidorLogiVIM rather than as a JSONObject; it carries the driver's cedula and
     * the stored client code under codigoEmpresa.
     */
    public static void downloadServerListadoInspeccion(String ACTION_SERVIDOR, Context contexto) {


        try {
            /* llamada al volley*/

            ConductorBO conductorBO;
            ClassSharedPreferences sharedPreferences = new ClassSharedPreferences(contexto);
            conductorBO = sharedPreferences.getConductor();

            String codigoCliente = sharedPreferences.getCodigoCliente();

            // se envia la info

            HashMap<String, String> params = new HashMap<>();
            params.put("cedula", conductorBO.getCedula());
            params.put("codigoEmpresa", codigoCliente);

            ComunicacionVolley c = new ComunicacionVolley();
            c.enviarDatosServidorLogiVIM("descargarItemsInspeccionConductor",params,contexto,ACTION_SERVIDOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the categories converted so far. Each entry is converted, added to the list and
     * stored before its items are read. If one entry lacks an items array, getJSONArray throws and
     * the outer catch ends the loop: that category is still returned, but later ones are neither
     * returned nor stored.
     */
    public static List<CategoriaInspeccion> obternesCategoriasServer(JSONArray JSONListadoCategorias, Context contexto)
    {

        List<CategoriaInspeccion>categoriaInspeccionList = new ArrayList<>();

        try
        {
            int numCategorias = JSONListadoCategorias.length();

            for (int i = 0; i < numCategorias; i++) {

                JSONObject JSONCategoria = JSONListadoCategorias.getJSONObject(i);

                String cadJson = String.valueOf(JSONCategoria);
                CategoriaInspeccion categoriaInspeccion = new Gson().fromJson(cadJson,CategoriaInspeccion.class);
                categoriaInspeccionList.add(categoriaInspeccion);

                CategoriaInspeccionBusiness lbCategorias = new CategoriaInspeccionBusiness(contexto);
                lbCategorias.crearActualizarCategoria (categoriaInspeccion);

                //se obtienen los items
                JSONArray JSONItems = JSONCategoria.getJSONArray("items");
                // An empty items array skips item handling; the returned item list is used only
                // for the log count.
                if (JSONItems.length() > 0)
                {
                    List<ItemInspeccion> itemInspeccionList = obtenerItemsServer(JSONItems,contexto);
                    Log.d("ADMIN_INSPECCION","Cantidad items: " + Integer.toString(itemInspeccionList.size()));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return categoriaInspeccionList;
    }

    /**
     * Converts and stores each item in order; the first failing entry, such as a non-object
     * element, stops the loop, and the items before it stay stored and returned.
     */
    public static List<ItemInspeccion> obtenerItemsServer(JSONArray JSONListadoItems,Context contexto){

        List<ItemInspeccion>itemInspeccionList = new ArrayList<>();

        try
        {
            int numItems = JSONListadoItems.length();

            for (int i = 0; i < numItems; i++) {

                JSONObject jsonServer = JSONListadoItems.getJSONObject(i);

                String cadJson = String.valueOf(jsonServer);
                ItemInspeccion iItemInspeccion = new Gson().fromJson(cadJson,ItemInspeccion.class);

                itemInspeccionList.add(iItemInspeccion);

                ItemInspeccionBusiness lbItemSub = new ItemInspeccionBusiness(contexto);
                lbItemSub.crearActualizarItem(iItemInspeccion);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return itemInspeccionList;

    }

    /**
     * Same conversion as the two methods above, but nothing is stored. Gson bypasses the
     * Inspeccion constructor, so absent keys leave fields null and idAndroid 0.
     */
    public static List<Inspeccion> obternesInspeccionesServer(JSONArray JSONListadoInspecciones, Context contexto)
    {

        List<Inspeccion> inspeccionList = new ArrayList<>();

        try
        {
            int numInspecciones = JSONListadoInspecciones.length();

            for (int i = 0; i < numInspecciones; i++) {

                JSONObject JSONInspeccion = JSONListadoInspecciones.getJSONObject(i);

                String cadJson = String.valueOf(JSONInspeccion);
                Inspeccion inspeccion = new Gson().fromJson(cadJson,Inspeccion.class);
                inspeccionList.add(inspeccion);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return inspeccionList;
    }


}
