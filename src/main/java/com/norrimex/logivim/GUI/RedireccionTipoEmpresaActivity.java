/*
 * Chooses the screen to open next and then finishes itself, so it acts only as a router. It first
 * copies an error dialog title and message from the locally stored constants into preferences.
 * configurarVistas then checks, in order, the last-mile flag, the operation type and the estado of
 * the client's locally stored company. Depending on the result it opens UltimaMillaActivity,
 * EntregaActivity or a screen chosen by estado. Every company-based path and every fallback sets
 * the main process flag to "2" before starting its screen, and any exception during the choice
 * falls back to PrincipalActivity.
 */
package com.norrimex.logivim.GUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.EmpresasBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.EmpresaBusiness;
import com.norrimex.logivim.Entregas.EntregaActivity;
import com.norrimex.logivim.MacrosLibres.MacrosLibresActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.UltimaMilla.UltimaMillaActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.util.List;

public class RedireccionTipoEmpresaActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redireccion_tipo_empresa);

        cargarDatosConstantes();

        configurarVistas();
    }

    /**
     * Failures here are caught and printed, so a missing constant never stops the redirection that
     * follows.
     */
    private void cargarDatosConstantes() {
        try {
            ClassSharedPreferences preferences = new ClassSharedPreferences(getApplicationContext());
            String codigoCliente = preferences.getCodigoCliente();
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getApplicationContext());
            //Consultar titulo y mensaje del dialogo de error
            List<ConstantesVIM> constantesVims = constantesVimBusiness.consultarConstantesEspecificaActiva("4001", "1", codigoCliente, "1");
            // Only the first matching row is used: its observacion becomes the title and its
            // origen the message. With no rows, the values already stored are left unchanged.
            if (constantesVims.size() > 0) {
                String titulo = constantesVims.get(0).observacion;
                String mensaje = constantesVims.get(0).origen;

                preferences.setTituloDialogoError(titulo);
                preferences.setMensajeDialogoError(mensaje);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarVistas() {
        //Manejo del dialogo
        progressDialog = new Utilidades().manejoDialogoProgreso(2, RedireccionTipoEmpresaActivity.this, null);
        // configurarVistas is called from onCreate on the main thread, so runOnUiThread runs the
        // routing immediately rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Cargar datos preferencia
                Context context = getApplicationContext();
                ClassSharedPreferences preferences=new ClassSharedPreferences(context);
                String codigoCliente = preferences.getCodigoCliente();
                Context contextEmpresaBusiness = getApplicationContext();
                EmpresaBusiness empresaBusiness =new EmpresaBusiness(contextEmpresaBusiness);

                try {
                    int ultimaMilla = preferences.getUltimaMilla();
                    // The last-mile flag takes priority over every other check; when it is 1,
                    // neither the operation type nor the company lookup is consulted.
                    if (ultimaMilla==1){
                        Intent intent = new Intent(RedireccionTipoEmpresaActivity.this, UltimaMillaActivity.class);
                        RedireccionTipoEmpresaActivity.this.startActivity(intent);
                        RedireccionTipoEmpresaActivity.this.finish();
                    }else {
                        int tipoOperacionVim=preferences.getTipoOperacionVim();
                        // Any operation type above 1 goes to deliveries: for example, 2 opens
                        // EntregaActivity, while 0 or 1 continue to the company lookup.
                        if (tipoOperacionVim>1){
                            //Cerrar ventanas de la entrega
                            if (EntregaActivity.entregaActivity!=null){
                                EntregaActivity.entregaActivity.finish();
                            }
                            //Redireciconar a la ventana de entrega
                            Intent intent = new Intent(RedireccionTipoEmpresaActivity.this, EntregaActivity.class);
                            RedireccionTipoEmpresaActivity.this.startActivity(intent);
                            RedireccionTipoEmpresaActivity.this.finish();
                        }else {
                            List<EmpresasBO> listaEmpresa=empresaBusiness.consultarEmpresa(codigoCliente);
                            // With no local company for the client code, PrincipalActivity is
                            // opened and this activity finishes.
                            if (listaEmpresa.size()>0){
                                listaEmpresa.get(0).getObservaciones();
                                // The company estado both sets the GPS flag in preferences and
                                // selects the screen below.
                                preferences.setBandGpsAndroid(listaEmpresa.get(0).getEstado());
                                int tipoEmpresa=listaEmpresa.get(0).getEstado();
                                // Estado 1 or 3 opens PrincipalRepartoActivity, 7 opens
                                // MacrosLibresActivity, 10 opens CirculoServicioActivity, and any
                                // other value opens PrincipalActivity. For example, estado 3
                                // finishes an open reparto screen and then starts a new one.
                                switch (tipoEmpresa){
                                    case 1:
                                    case 3:
                                        preferences.setProcesoPrincipal(Integer.toString(2));
                                        if (PrincipalRepartoActivity.principalActivity!=null){
                                            PrincipalRepartoActivity.principalActivity.finish();
                                        }
                                        Intent intent = new Intent(RedireccionTipoEmpresaActivity.this, PrincipalRepartoActivity.class);
                                        RedireccionTipoEmpresaActivity.this.startActivity(intent);
                                        RedireccionTipoEmpresaActivity.this.finish();
                                        break;
                                    case 7:
                                        preferences.setProcesoPrincipal(Integer.toString(2));
                                        if (PrincipalActivity.principalActivity!=null){
                                            PrincipalActivity.principalActivity.finish();
                                        }
                                        Intent intentMacros = new Intent(RedireccionTipoEmpresaActivity.this, MacrosLibresActivity.class);
                                        RedireccionTipoEmpresaActivity.this.startActivity(intentMacros);
                                        RedireccionTipoEmpresaActivity.this.finish();
                                        break;
                                    case 10:
                                        preferences.setProcesoPrincipal(Integer.toString(2));
                                        if (CirculoServicioActivity.circuloServicioActivity!=null){
                                            CirculoServicioActivity.circuloServicioActivity.finish();
                                        }
                                        Intent intentCirculo = new Intent(RedireccionTipoEmpresaActivity.this, CirculoServicioActivity.class);
                                        RedireccionTipoEmpresaActivity.this.startActivity(intentCirculo);
                                        RedireccionTipoEmpresaActivity.this.finish();
                                        break;
                                    default:
                                        preferences.setProcesoPrincipal(Integer.toString(2));
                                        if (PrincipalActivity.principalActivity!=null){
                                            PrincipalActivity.principalActivity.finish();
                                        }
                                        Intent intentD = new Intent(RedireccionTipoEmpresaActivity.this, PrincipalActivity.class);
                                        RedireccionTipoEmpresaActivity.this.startActivity(intentD);
                                        RedireccionTipoEmpresaActivity.this.finish();
                                        break;
                                }

                            }else {
                                preferences.setProcesoPrincipal(Integer.toString(2));
                                if (PrincipalActivity.principalActivity!=null){
                                    PrincipalActivity.principalActivity.finish();
                                }
                                Intent intentSinEmpresa = new Intent(RedireccionTipoEmpresaActivity.this, PrincipalActivity.class);
                                RedireccionTipoEmpresaActivity.this.startActivity(intentSinEmpresa);
                                RedireccionTipoEmpresaActivity.this.finish();
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception, including one from the preference or database reads, ends
                    // here and routes to PrincipalActivity.
                    preferences.setProcesoPrincipal(Integer.toString(2));
                    Intent intent = new Intent(RedireccionTipoEmpresaActivity.this, PrincipalActivity.class);
                    RedireccionTipoEmpresaActivity.this.startActivity(intent);
                    RedireccionTipoEmpresaActivity.this.finish();
                }
                //Manejo del dialogo
                new Utilidades().manejoDialogoProgreso(1, RedireccionTipoEmpresaActivity.this, progressDialog);
            }
        });
    }
}
