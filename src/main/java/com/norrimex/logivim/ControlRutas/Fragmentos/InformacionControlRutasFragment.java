/*
 * Asks the server for the plan of the stored route and shows it. onCreateView registers a receiver
 * and sends the request, and the reply comes back as a broadcast. leerRespuesta parses the reply
 * and stores it in the static planRuta, and mostrarPlan fills the texts and the control point
 * list. MapaControlRutasFragment shares planRuta and the static helpers and listens for the same
 * broadcast, so one reply serves both tabs.
 */
package com.norrimex.logivim.ControlRutas.Fragmentos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.ControlRutas.Adaptador.PuntoControlAdapter;
import com.norrimex.logivim.ControlRutas.Objetos.PuntoControl;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route plan tab: origin, destination, road and the list of control points of the dispatch's
 * route. The route, manifest, plate and company were stored in preferences by the trip screen.
 * The plan received for the route shown is kept here so the map tab draws it without asking again.
 */
public class InformacionControlRutasFragment extends Fragment {

    public static final String BROADCAST_CONSULTAR_PLAN_RUTA = "BROADCAST_CONSULTAR_PLAN_RUTA";
    /**
     * Static so that it outlives a tab's view and the map tab can read it. It stays null until a
     * reply with respuesta ok arrives.
     */
    static JSONObject planRuta;

    View vista;

    public InformacionControlRutasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_informacion_control_rutas, container, false);
        // Registered before the request is sent, so a fast reply is not missed.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts sent from inside this app.
        requireActivity().registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_CONSULTAR_PLAN_RUTA), Context.RECEIVER_NOT_EXPORTED);
        // A plan kept from an earlier route is not this route's: the map tab waits for this one.
        planRuta = null;
        // Because planRuta was just cleared, a failed reply to this request shows the error toast
        // instead of being hidden by an older plan.
        consultarPlanRuta(getContext());
        return vista;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Unregistering a receiver that is not registered throws, so that failure is only
            // logged.
            requireActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the route plan; the reply arrives as BROADCAST_CONSULTAR_PLAN_RUTA.
     */
    static void consultarPlanRuta(Context context) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        JSONObject parametros = new JSONObject();
        try {
            // All four values are read from preferences at call time, so they follow whatever
            // route was last saved there.
            parametros.put("idRuta", classSharedPreferences.getIdRutaControlRutas());
            parametros.put("manifiesto", classSharedPreferences.getManifiestoRutaControlRutas());
            parametros.put("placa", classSharedPreferences.getPlacaRutaControlRutas());
            parametros.put("idEmpresa", classSharedPreferences.getIdEmpresaRutaControlRutas());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("consultarPlanRuta", parametros, context, BROADCAST_CONSULTAR_PLAN_RUTA);
    }

    /**
     * Reads a plan reply; returns null unless "respuesta" is "ok". A successful plan is kept for
     * the map tab.
     */
    static JSONObject leerRespuesta(Intent intent) {
        String mensaje = intent.getStringExtra("CLAVE_BROADCAST");
        // A missing or empty CLAVE_BROADCAST extra counts as no plan.
        if (mensaje == null || mensaje.equals("")) {
            return null;
        }
        try {
            JSONObject respuesta = new JSONObject(mensaje);
            // getString throws when respuesta is absent. That JSONException is caught below, so
            // the result is null, just as for any value other than ok.
            if (respuesta.getString("respuesta").equals("ok")) {
                // Stored on every call, so whichever tab reads a reply first also updates the plan
                // the other tab will use.
                planRuta = respuesta;
                return respuesta;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    static List<PuntoControl> obtenerPuntosControl(JSONObject plan) {
        List<PuntoControl> puntos = new ArrayList<>();
        // A plan without a puntosControl array gives an empty list. Entries that are not objects
        // are skipped, a point without coordinates gets 0, 0, and a missing name becomes the empty
        // string.
        JSONArray lista = plan.optJSONArray("puntosControl");
        if (lista != null) {
            for (int i = 0; i < lista.length(); i++) {
                JSONObject punto = lista.optJSONObject(i);
                if (punto != null) {
                    puntos.add(new PuntoControl(punto.optString("nombrePunto"), punto.optDouble("latitud", 0), punto.optDouble("longitud", 0)));
                }
            }
        }
        return puntos;
    }

    private void mostrarPlan(JSONObject plan) {
        if (vista == null) {
            return;
        }
        ((TextView) vista.findViewById(R.id.textViewOrigenControlRutas)).setText(plan.optString("origen"));
        ((TextView) vista.findViewById(R.id.textViewDestinoControlRutas)).setText(plan.optString("destino"));
        ((TextView) vista.findViewById(R.id.textViewViaControlRutas)).setText(plan.optString("via"));
        RecyclerView recyclerView = vista.findViewById(R.id.recyclerViewControlRutas);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is set on every reply, replacing the previous list rather than updating
        // it.
        recyclerView.setAdapter(new PuntoControlAdapter(obtenerPuntosControl(plan)));
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_CONSULTAR_PLAN_RUTA.equals(intent.getAction())) {
                JSONObject plan = leerRespuesta(intent);
                if (plan != null) {
                    mostrarPlan(plan);
                } else if (planRuta == null) {
                    Toast.makeText(context, "No fue posible consultar el plan de ruta", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
