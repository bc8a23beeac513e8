/*
 * Runs the container yard flows through the signed-in screens. An operator records a container
 * entry from a photo, and entries with no readable number or of a container already in are
 * refused. Staff empty a container with six photos and a novelty note, a van is recognised while
 * one already emptied is refused, and a third-party driver hooks a trailer by QR. The text written
 * into each camera photo decides which number the screen finds, and a photo with no text leads to
 * the not-found dialog. Results are checked in the server's collections, the local history table
 * and the preferences.
 */
package com.norrimex.logivim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrimex.logivim.BaseDatos.BO.HistoricoContenedorBO;
import com.norrimex.logivim.BaseDatos.Business.HistoricoContenedorBusiness;
import com.norrimex.logivim.GUI.ContenedorQRActivity;
import com.norrimex.logivim.GUI.Contenedores.CamaraContenedorActivity;
import com.norrimex.logivim.GUI.Contenedores.ContenedorActivity;
import com.norrimex.logivim.GUI.Contenedores.DescontenerizarActivity;
import com.norrimex.logivim.GUI.Contenedores.DescontenerizarVanActivity;
import com.norrimex.logivim.GUI.Contenedores.InstruccionActivity;
import com.norrimex.logivim.GUI.Contenedores.InstruccionVanActivity;
import com.norrimex.logivim.GUI.Contenedores.PrincipalDescontenerizarActivity;
import com.norrimex.logivim.GUI.Contenedores.RegistrarContenedorActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.List;

/** Container entry and exit, un-containerizing a container or a van, a trailer by QR. */
public class EntregasContenedoresTest extends EntregasBase {

    @Test
    public void operadorRegistraLaEntradaDeUnContenedorPorSuFoto() throws Exception {
        // This company user's login lands on the container register.
        RegistrarContenedorActivity registro = abrir(RegistrarContenedorActivity.class, iniciarSesionEmpresa("LOGI", "7010000008", "clave456"));
        ContenedorActivity contenedor = abrirContenedor(registro);
        contenedor.findViewById(R.id.floatingActionContenedor).performClick();
        // The photo's text gives the container number, and "Entrada" then records it as an entry.
        tomarFoto(contenedor, "TCLU7654321");
        contenedor.findViewById(R.id.buttonContenedor).performClick();
        pulsarEnDialogo("Entrada");

        // After the entry the app goes back to the register, whose history should then list one
        // container.
        RegistrarContenedorActivity historico = abrir(RegistrarContenedorActivity.class, pantallaDe(contenedor, RegistrarContenedorActivity.class));
        // The server event must carry state 1 and the operator id 208.
        JsonObject evento = donde("eventosContenedor", "idContenedor", "TCLU7654321").get(0).getAsJsonObject();
        assertEquals("1", evento.get("estadoContenedor").getAsString());
        assertEquals("208", evento.get("idOperador").getAsString());
        // The local history of operator 208 must hold the same container, with estadoEnvio 1.
        List<HistoricoContenedorBO> locales = new HistoricoContenedorBusiness(RuntimeEnvironment.getApplication()).consultarContenedor(208L);
        assertEquals("TCLU7654321", locales.get(0).identificacionContenedor);
        assertEquals(1, locales.get(0).estadoEnvio);
        assertEquals(1, ((RecyclerView) historico.findViewById(R.id.RecyclerViewHistoricoContenedor)).getAdapter().getItemCount());
    }

    @Test
    public void contenedorSinNumeroLegibleOYaIngresadoNoSeRegistra() throws Exception {
        RegistrarContenedorActivity registro = abrir(RegistrarContenedorActivity.class, iniciarSesionEmpresa("LOGI", "7010000008", "clave456"));
        ContenedorActivity contenedor = abrirContenedor(registro);
        contenedor.findViewById(R.id.floatingActionContenedor).performClick();
        // With no text in the photo the screen finds no number and shows the not-found dialog
        // instead of the entry choice.
        tomarFoto(contenedor, null);
        contenedor.findViewById(R.id.buttonContenedor).performClick();
        assertEquals("Contenedor no encontrado", shadowOf(dialogo()).getTitle().toString());

        // MSCU4587123 already entered the yard: a second entry is refused.
        pulsarEnDialogo("Tomar foto");
        // "Tomar foto" starts a new camera request, answered here with a number that is already in
        // the yard.
        tomarFoto(contenedor, "MSCU4587123");
        contenedor.findViewById(R.id.buttonContenedor).performClick();
        pulsarEnDialogo("Entrada");
        assertTrue(esperar(() -> "Error".contentEquals(shadowOf(dialogo()).getTitle())));
        // Nothing is stored on the server for the refused container.
        assertEquals(0, donde("eventosContenedor", "idContenedor", "MSCU4587123").size());
    }

    @Test
    public void descontenerizadorVaciaUnContenedorConSeisFotosYNovedad() throws Exception {
        // The un-containerizing user's menu offers separate entries for containers and vans.
        PrincipalDescontenerizarActivity principal = principalDescontenerizar();
        principal.findViewById(R.id.imageViewDescontContenedor).performClick();
        InstruccionActivity instruccion = abrir(InstruccionActivity.class, pantallaDe(principal, InstruccionActivity.class));
        instruccion.findViewById(R.id.buttonIntruccionContenedor).performClick();
        ContenedorActivity contenedor = abrir(ContenedorActivity.class, pantallaDe(instruccion, ContenedorActivity.class));
        contenedor.findViewById(R.id.floatingActionContenedor).performClick();
        tomarFoto(contenedor, "MSCU4587123");
        contenedor.findViewById(R.id.buttonContenedor).performClick();
        // Choosing "Consultar" instead of "Entrada" takes the number on to the emptying screen.
        pulsarEnDialogo("Consultar");

        DescontenerizarActivity descontenerizar = abrir(DescontenerizarActivity.class, pantallaDe(contenedor, DescontenerizarActivity.class));
        // Sending before six photos are taken is blocked with a message.
        descontenerizar.findViewById(R.id.buttonEnviarDescontenrerizar).performClick();
        assertEquals("No se han registrado las 6 fotos", mensajeDialogo());
        pulsarEnDialogo("Entendido");
        // Each extra photo goes through a dialog and then the camera; six answered requests meet
        // the required count.
        for (int i = 0; i < 6; i++) {
            descontenerizar.findViewById(R.id.floatingActionFotoAdicionalDescot).performClick();
            pulsarEnDialogo("Tomar Foto");
            tomarFoto(descontenerizar, null);
        }
        descontenerizar.findViewById(R.id.buttonEnviarDescontenrerizar).performClick();
        // The observation dialog asks whether there is a novelty; "Si" together with a text
        // records it.
        android.app.AlertDialog observacion = dialogo();
        ((RadioButton) observacion.findViewById(R.id.radioButtonSi_Descont)).setChecked(true);
        ((EditText) observacion.findViewById(R.id.editTextObsDesconten)).setText("Sello violentado");
        pulsarEnDialogo("Enviar");

        // The screen closing marks the end of the send. The container must then show as emptied
        // with the novelty and text, and the server must hold six photo records for it.
        assertTrue(esperar(descontenerizar::isFinishing));
        JsonObject vaciado = donde("contenedores", "idContenedor", "MSCU4587123").get(0).getAsJsonObject();
        assertEquals(1, vaciado.get("descontenerizado").getAsInt());
        assertEquals("Novedad", vaciado.get("novedad").getAsString());
        assertEquals("Sello violentado", vaciado.get("observacion").getAsString());
        assertEquals(6, donde("fotosContenedor", "idContenedor", "MSCU4587123").size());
    }

    @Test
    public void descontenerizadorReconoceLaVanYNoLaYaVaciada() throws Exception {
        PrincipalDescontenerizarActivity principal = principalDescontenerizar();
        // The vans entry leads to instructions and then to a camera screen that reads the van from
        // a single photo.
        principal.findViewById(R.id.imageViewDescontVanes).performClick();
        InstruccionVanActivity instruccion = abrir(InstruccionVanActivity.class, pantallaDe(principal, InstruccionVanActivity.class));
        instruccion.findViewById(R.id.buttonIntruccionVanContenedor).performClick();
        CamaraContenedorActivity camara = abrir(CamaraContenedorActivity.class, pantallaDe(instruccion, CamaraContenedorActivity.class));
        tomarFoto(camara, "VAN2145");
        DescontenerizarVanActivity van = abrir(DescontenerizarVanActivity.class, pantallaDe(camara, DescontenerizarVanActivity.class));
        van.findViewById(R.id.buttonVanContenedor).performClick();
        pulsarEnDialogo("Descontenerizar");

        // "Descontenerizar" passes the van to the same emptying screen that containers use.
        // TIPO_CONTENDOR must be 1; getIntExtra's default of 0 would mean the extra was missing.
        Intent vaciado = pantallaDe(van, DescontenerizarActivity.class);
        assertEquals("VAN2145", vaciado.getStringExtra("CONTENDOR"));
        assertEquals(1, vaciado.getIntExtra("TIPO_CONTENDOR", 0));

        // A van already emptied is not taken again.
        CamaraContenedorActivity otraFoto = abrir(CamaraContenedorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CamaraContenedorActivity.class).putExtra("TIPO_RECONOCIMIENTO_EXTRA", "MANIFIESTO_COLTANQUES"));
        // The camera screen is opened directly here, with a TIPO_RECONOCIMIENTO_EXTRA value,
        // instead of through the vans menu.
        tomarFoto(otraFoto, "VAN1877");
        DescontenerizarVanActivity otraVan = abrir(DescontenerizarVanActivity.class, pantallaDe(otraFoto, DescontenerizarVanActivity.class));
        otraVan.findViewById(R.id.buttonVanContenedor).performClick();
        pulsarEnDialogo("Descontenerizar");
        // The refusal shows an Error dialog and the van screen stays open.
        assertTrue(esperar(() -> "Error".contentEquals(shadowOf(dialogo()).getTitle())));
        assertFalse(otraVan.isFinishing());
    }

    @Test
    public void conductorEngancheElTrailerLeyendoSuQR() throws Exception {
        // The third-party driver's trailer button offers the QR choice; without a hooked trailer it hooks.
        PrincipalActivity inicio = abrirInicio(PrincipalActivity.class, iniciarSesionConductor("TERC", "8181818181", "clave123"));
        // The trailer button offers a choice, and "QR" opens the reader.
        inicio.findViewById(R.id.floatingActionButtonTrailer).performClick();
        pulsarEnDialogo("QR");
        Intent qr = pantallaDe(inicio, ContenedorQRActivity.class);
        // CONTENEDOR is "0", which goes with the driver having no hooked trailer yet.
        assertEquals("0", qr.getStringExtra("CONTENEDOR"));
        ContenedorQRActivity lector = abrir(ContenedorQRActivity.class, qr);
        // Robolectric creates no real surface, so the test calls surfaceCreated on each registered
        // callback itself; the camera is read only after that.
        SurfaceView vista = lector.findViewById(R.id.camera_view_contenedor);
        ShadowSurfaceView.FakeSurfaceHolder superficie = shadowOf(vista).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback llamada : superficie.getCallbacks()) {
            llamada.surfaceCreated(superficie);
        }
        // The reader keeps its camera in a private field named camera; reflection reads it to
        // learn the preview size and to feed it a frame.
        Field campoCamara = ContenedorQRActivity.class.getDeclaredField("camera");
        campoCamara.setAccessible(true);
        Camera camara = (Camera) campoCamara.get(lector);
        Camera.Size tamano = camara.getParameters().getPreviewSize();
        // One preview frame with the QR of R80001, sized to that preview, goes to the preview
        // callback; "Enganchar" then confirms the hook.
        shadowOf(camara).invokePreviewCallback(cuadroConQR("R80001", tamano.width, tamano.height));
        pulsarEnDialogo("Enganchar");

        // The flow ends back on the home screen. The trailer plate is then in the preferences, and
        // the server links the trailer to driver 809.
        pantallaDe(lector, PrincipalActivity.class);
        assertEquals("R80001", new ClassSharedPreferences(RuntimeEnvironment.getApplication()).getConductor().getPlacaTrailer());
        assertEquals("809", donde("trailers", "placaTrailer", "R80001").get(0).getAsJsonObject().get("idConductor").getAsString());
    }

    //#region Helpers

    /** The registration button, the instructions (shown until the operator turns them off), the container screen. */
    private static ContenedorActivity abrirContenedor(RegistrarContenedorActivity registro) {
        registro.findViewById(R.id.buttonRegistrarContendor).performClick();
        InstruccionActivity instruccion = abrir(InstruccionActivity.class, pantallaDe(registro, InstruccionActivity.class));
        instruccion.findViewById(R.id.buttonIntruccionContenedor).performClick();
        return abrir(ContenedorActivity.class, pantallaDe(instruccion, ContenedorActivity.class));
    }

    /** The un-containerizing staff member's login: the containers screen sends them to their menu. */
    private static PrincipalDescontenerizarActivity principalDescontenerizar() {
        // This user's login lands on the register, which then starts the un-containerizing menu.
        RegistrarContenedorActivity registro = abrir(RegistrarContenedorActivity.class, iniciarSesionEmpresa("LOGI", "7010000012", "clave456"));
        return abrir(PrincipalDescontenerizarActivity.class, pantallaDe(registro, PrincipalDescontenerizarActivity.class));
    }

    private static String mensajeDialogo() {
        // String.valueOf turns a null message into the text "null" instead of failing.
        return String.valueOf(shadowOf(dialogo()).getMessage());
    }

    /** A camera preview frame (NV21) showing the QR code of the text. */
    private static byte[] cuadroConQR(String texto, int ancho, int alto) throws Exception {
        // The QR takes three quarters of the shorter side and is centred: for a 640x480 preview
        // that is a 360-pixel square at offset (140,60).
        int lado = Math.min(ancho, alto) * 3 / 4;
        BitMatrix codigo = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, lado, lado);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter size each, so
        // width*height*3/2 bytes in all; 640x480 gives 460800.
        byte[] cuadro = new byte[ancho * alto * 3 / 2];
        // Luma 0xFF gives a white background, and chroma 128 is neutral, so the frame has no
        // colour.
        java.util.Arrays.fill(cuadro, (byte) 0xFF);
        java.util.Arrays.fill(cuadro, ancho * alto, cuadro.length, (byte) 128);
        int x0 = (ancho - lado) / 2;
        int y0 = (alto - lado) / 2;
        for (int y = 0; y < lado; y++) {
            for (int x = 0; x < lado; x++) {
                // Dark modules set luma to 0 inside the centred square; only the luma plane is
                // written.
                if (codigo.get(x, y)) {
                    cuadro[(y0 + y) * ancho + x0 + x] = 0;
                }
            }
        }
        return cuadro;
    }

    //#endregion
}
