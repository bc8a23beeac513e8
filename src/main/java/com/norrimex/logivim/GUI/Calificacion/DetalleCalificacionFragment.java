/*
 * Shows one monthly rating's five driving percentages (speed, rpm, neutral, green zone, braking)
 * as rounded figures beside icons tinted green, red or a middle color, and swaps to an advice
 * panel when an icon is tapped. onCreateView takes the selected rating from the application object
 * and calls cargarDatosConstantes to load per-client thresholds and texts into shared fields. It
 * then parses each percentage, tints its icon and wires a click to verConsejoParametro. That
 * method fills the advice panel from the same fields and thresholds and hides the data panel, and
 * the back image restores it. The fields must be loaded before any tinting, so that call order
 * matters.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;

import java.util.List;

/**
 * Fragment holding both the data panel and the advice panel, with all advice texts and thresholds
 * kept as instance fields that start with built-in defaults.
 */
public class DetalleCalificacionFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The data panel and the advice panel; the click handlers keep exactly one of them visible by
     * toggling VISIBLE and GONE.
     */
    ConstraintLayout constrainDatosFragCalificacion, constrainConsejoFragCalificacion;

    /**
     * Replaced in onCreateView by the rating held in AplicationClass, so the value passed to the
     * constructor is not the one displayed.
     */
    CalificacionMensualBO calificacionMensualSeleccionado = null;
    TextView textViewVelocidadPorcFragCal, textViewRpmPorcFragCal, textViewNeutroPorcFragCal, textViewZverdePorcFragCal, textViewFrenadaPorcFragCal;
    TextView textViewTituloConsejoCal, textViewParrafoConsejoCal, textViewListConsejoCal;
    ImageView imageViewVelocidadFragCal, imageViewRpmFragCal, imageViewFrenadaFragCal, imageViewZonaVerdeFragCal, imageViewNeutroFragCal, imageViewConsejoCal, imageViewBackConsejo;

    /**
     * Advice titles for the high, low and middle bands; cargarDatosConstantes overwrites them from
     * the constants store when a row exists.
     */
    String tituloExcelente = "FELICITACIONES", tituloMalo = "SE PUEDE MEJORAR", tituloMedio = "BUEN TRABAJO";
    /**
     * Per-parameter paragraphs shown on the advice panel only in the high band, because the other
     * two bands replace the paragraph with parrafoMejora.
     */
    String parrafoVelocidad = "Muy buen trabajo, manteniendo los limites de velocidad disminuirá los riesgos de un accidente",
            parrafoRpm = "Muy buen trabajo, evitando los excesos de rpm aumenta la vida útil del vehículo",
            parrafoNeutro = "Muy buen trabajo, evitando manejar en neutro disminuye los riesgos de accidente",
            parrafoZonaVerde = "Muy buen trabajo, manteniendo la zona verde mejora el rendimiento del vehículo",
            parrafoFrenada = "Muy buen trabajo, evitando frenar bruscamente disminuye dolores de espalda y disminuye los riesgos de accidente";
    /**
     * Lead-in paragraph that verConsejoParametro uses in the middle and low bands in place of the
     * parameter's own paragraph.
     */
    String parrafoMejora = "Para mejorar recomendamos:";
    /**
     * Per-parameter tip texts; verConsejoParametro blanks the tip in the high band, so they appear
     * only in the middle and low bands.
     */
    String listConsejoVelocidad = "Mantenga la velocidad por debajo de 75 km/h", listConsejoRpm = "No sobre revolucione el motor",
            listConsejoNeutro = "No maneje en neutro", listConsejoZonaVerde = "Mantenga el vehiculo entre las 1000 y 2000 rpm",
            listConsejoFrenada = "Disminuir la velocidad antes de una curva";

    /**
     * Band thresholds in whole percent: above valorVerde is the high band, and the low band starts
     * at valorRojo. Both may be replaced by configured values.
     */
    int valorVerde = 90, valorRojo = 60;
    private String mParam1;
    private String mParam2;

    public DetalleCalificacionFragment() {
    }

    /**
     * Stores the rating and logs it when present; onCreateView later overwrites the field, so this
     * argument only affects the logging.
     */
    public DetalleCalificacionFragment(CalificacionMensualBO calificacionMensualSeleccionado) {
        this.calificacionMensualSeleccionado = calificacionMensualSeleccionado;
        if (calificacionMensualSeleccionado != null) {
            Log.d("Calificacion",calificacionMensualSeleccionado.calificacion);
            Log.d("calSeleccionado", "DetalleCalificacionFragment" + this.calificacionMensualSeleccionado.calificacion);
        }
    }

    /**
     * Builds the fragment with no rating and packs the two strings into the arguments bundle,
     * which onCreate copies into mParam1 and mParam2.
     */
    public static DetalleCalificacionFragment newInstance(String param1, String param2) {
        DetalleCalificacionFragment fragment = new DetalleCalificacionFragment(null);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        bundle.putString(ARG_PARAM2, param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with a constructor directly, in which
        // case mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detalle_calificacion, container, false);

        // The rating shown always comes from the application object, regardless of which
        // constructor built the fragment.
        calificacionMensualSeleccionado = ((AplicationClass) getActivity().getApplication()).calificacionMensualSeleccionado;
        // This must run before the icon colors are chosen, so the configured thresholds replace
        // the defaults of 90 and 60 for valorVerde and valorRojo.
        cargarDatosConstantes();

        constrainDatosFragCalificacion = view.findViewById(R.id.ConstrainDatosFragCalificacion);
        constrainConsejoFragCalificacion = view.findViewById(R.id.ConstrainConsejoFragCalificacion);

        textViewVelocidadPorcFragCal = view.findViewById(R.id.textViewVelocidadPorcFragCal);
        textViewRpmPorcFragCal = view.findViewById(R.id.textViewRpmPorcFragCal);
        textViewNeutroPorcFragCal = view.findViewById(R.id.textViewNeutroPorcFragCal);
        textViewZverdePorcFragCal = view.findViewById(R.id.textViewZverdePorcFragCal);
        textViewFrenadaPorcFragCal = view.findViewById(R.id.textViewFrenadaPorcFragCal);

        imageViewVelocidadFragCal = view.findViewById(R.id.imageViewVelocidadFragCal);
        imageViewRpmFragCal = view.findViewById(R.id.imageViewRpmFragCal);
        imageViewFrenadaFragCal = view.findViewById(R.id.imageViewFrenadaFragCal);
        imageViewZonaVerdeFragCal = view.findViewById(R.id.imageViewZonaVerdeFragCal);
        imageViewNeutroFragCal = view.findViewById(R.id.imageViewNeutroFragCal);

        textViewTituloConsejoCal = view.findViewById(R.id.textViewTituloConsejoCal);
        textViewParrafoConsejoCal = view.findViewById(R.id.textViewParrafoConsejoCal);
        textViewListConsejoCal = view.findViewById(R.id.textViewListConsejoCal);
        imageViewConsejoCal = view.findViewById(R.id.imageViewConsejoCal);
        imageViewBackConsejo = view.findViewById(R.id.imageViewBackConsejo);

        // Tapping back only swaps panel visibility; the advice texts stay in their views until the
        // next icon tap overwrites them.
        imageViewBackConsejo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constrainDatosFragCalificacion.setVisibility(View.VISIBLE);
                constrainConsejoFragCalificacion.setVisibility(View.GONE);
            }
        });

        Log.d("calSeleccionado", "onCreateView" + calificacionMensualSeleccionado.calificacion);
        //Cargar datos

        String porcVelocidad = "-";
        // Parses the speed percentage as a double and rounds it to the nearest int, so "90.4"
        // gives 90. With default thresholds 90 is not above 90 and gets the middle color, while 60
        // is at most 60 and gets red. If parsing fails (null or non-numeric text), the exception
        // is swallowed: the icon keeps no filter and no click listener, and the label shows "-".
        try {
            final int velocidadInt = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.velocidadPorcentaje)));
            if (velocidadInt > valorVerde) {
                imageViewVelocidadFragCal.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (velocidadInt <= valorRojo) {
                imageViewVelocidadFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imageViewVelocidadFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.calificacion_medio), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            // The rounded value is final so the click handler can capture it; option 1 selects the
            // speed texts in verConsejoParametro.
            imageViewVelocidadFragCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verConsejoParametro(velocidadInt, 1);
                }
            });
            // Only reached after a successful parse, so "-" survives as the label whenever
            // anything above threw.
            porcVelocidad = Integer.toString(velocidadInt) + "%";
        } catch (Exception e) {
        }

        String porcRpm = "-";
        try {
            // Same parse, round, tint and listener pattern as speed, using the rpm percentage and
            // option 2.
            final int rpmInt = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.rpmPorcentaje)));
            if (rpmInt > valorVerde) {
                imageViewRpmFragCal.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (rpmInt <= valorRojo) {
                imageViewRpmFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imageViewRpmFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.calificacion_medio), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            imageViewRpmFragCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verConsejoParametro(rpmInt, 2);
                }
            });
            porcRpm = Integer.toString(rpmInt) + "%";
        } catch (Exception e) {
        }

        String porcNeutro = "-";
        try {
            // Same pattern for the neutral percentage, which is read from delizMotorPorcentaje and
            // passed as option 3.
            final int neutroInt = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.delizMotorPorcentaje)));
            if (neutroInt > valorVerde) {
                imageViewNeutroFragCal.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (neutroInt <= valorRojo) {
                imageViewNeutroFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imageViewNeutroFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.calificacion_medio), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            imageViewNeutroFragCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verConsejoParametro(neutroInt, 3);
                }
            });
            porcNeutro = Integer.toString(neutroInt) + "%";
        } catch (Exception e) {
        }

        String porcZonaVerde = "-";
        try {
            // Same pattern for the green-zone percentage, passed as option 4.
            final int zonaVerdeInt = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.zonaVerdePorcentaje)));
            if (zonaVerdeInt > valorVerde) {
                imageViewZonaVerdeFragCal.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (zonaVerdeInt <= valorRojo) {
                imageViewZonaVerdeFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imageViewZonaVerdeFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.calificacion_medio), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            imageViewZonaVerdeFragCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verConsejoParametro(zonaVerdeInt, 4);
                }
            });
            porcZonaVerde = Integer.toString(zonaVerdeInt) + "%";
        } catch (Exception e) {
        }

        String porcFrenada = "-";
        try {
            // Same pattern for the braking percentage, passed as option 5; as in the other blocks,
            // a value exactly equal to valorRojo gets the red tint.
            final int frenadaInt = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.frenadaPorcentaje)));
            if (frenadaInt > valorVerde) {
                imageViewFrenadaFragCal.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            else if (frenadaInt <= valorRojo) {
                imageViewFrenadaFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.rojocoltanques), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imageViewFrenadaFragCal.setColorFilter(ContextCompat.getColor(getContext(), R.color.calificacion_medio), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            imageViewFrenadaFragCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verConsejoParametro(frenadaInt, 5);
                }
            });
            porcFrenada = Integer.toString(frenadaInt) + "%";
        } catch (Exception e) {
        }

        // Labels are written once, after all five blocks, each holding either the rounded
        // percentage with "%" or "-".
        textViewVelocidadPorcFragCal.setText(porcVelocidad);
        textViewRpmPorcFragCal.setText(porcRpm);
        textViewNeutroPorcFragCal.setText(porcNeutro);
        textViewZverdePorcFragCal.setText(porcZonaVerde);
        textViewFrenadaPorcFragCal.setText(porcFrenada);

        return view;
    }

    /**
     * Loads the band titles, lead-in paragraph and thresholds from constant 6000, and each
     * parameter's paragraph and tip from constants 6001 to 6005. Every lookup uses the client code
     * and restores the built-in text when it finds no row.
     */
    public void cargarDatosConstantes() {

        // The client code stored in shared preferences scopes every constants lookup, so each
        // client can have its own texts and thresholds.
        String codigoCliente = new ClassSharedPreferences(getContext()).getCodigoCliente();

        ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(getContext());
        List<ConstantesVIM> listConstantes = constantesVimBusiness.consultarConstantesEspecificaActiva("6000", "1", codigoCliente, "1");//generales

        // When several active rows match, only the first one is used. Its columns are reused as
        // observacion for the high title, otro for the low title, origen for the middle title,
        // destino for the lead-in, valor for valorVerde and latitud for valorRojo.
        if (listConstantes.size() > 0) {
            ConstantesVIM constantesVIM = listConstantes.get(0);

            tituloExcelente = constantesVIM.observacion;
            tituloMalo = constantesVIM.otro;
            tituloMedio = constantesVIM.origen;
            parrafoMejora = constantesVIM.destino;

            try {
                // Rounded like the percentages, so a stored "85.5" gives 86. Any parse failure
                // puts back the default of 90.
                valorVerde = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.valor)));
            } catch (Exception ex) {
                valorVerde = 90;
            }

            try {
                // The low threshold falls back to 60 when latitud is null or not numeric.
                valorRojo = (int) Math.round(Double.valueOf(Double.parseDouble(constantesVIM.latitud)));
            } catch (Exception ex) {
                valorRojo = 60;
            }

        } else {
            // Only the texts are reset here; valorVerde and valorRojo keep whatever value they
            // already hold, which is 90 and 60 on a fresh fragment.
            tituloExcelente = "FELICITACIONES";
            tituloMalo = "SE PUEDE MEJORAR";
            tituloMedio = "BUEN TRABAJO";
            parrafoMejora = "Para mejorar recomendamos:";
        }

        //consultar constante 6001 parrafo y lista-velocidad
        List<ConstantesVIM> listConstantesVelocidad = constantesVimBusiness.consultarConstantesEspecificaActiva("6001", "1", codigoCliente, "1");
        // Each parameter lookup follows the same rule: observacion becomes the paragraph and otro
        // the tip, and with no row both return to their built-in defaults.
        if (listConstantesVelocidad.size() > 0) {
            ConstantesVIM constantesVIM = listConstantesVelocidad.get(0);
            parrafoVelocidad = constantesVIM.observacion;
            listConsejoVelocidad = constantesVIM.otro;
        } else {
            parrafoVelocidad = "Muy buen trabajo, manteniendo los limites de velocidad disminuirá los riesgos de un accidente";
            listConsejoVelocidad = "Mantenga la velocidad por debajo de 75 km/h";
        }

        //consultar constante 6002 parrafo y lista-rpm
        List<ConstantesVIM> listConstantesRpm = constantesVimBusiness.consultarConstantesEspecificaActiva("6002", "1", codigoCliente, "1");
        if (listConstantesRpm.size() > 0) {
            ConstantesVIM constantesVIM = listConstantesRpm.get(0);
            parrafoRpm = constantesVIM.observacion;
            listConsejoRpm = constantesVIM.otro;
        } else {
            parrafoRpm = "Muy buen trabajo, evitando los excesos de rpm aumenta la vida útil del vehículo";
            listConsejoRpm = "No sobre revolucione el motor";
        }

        //consultar constante 6003 parrafo y lista-neutro
        List<ConstantesVIM> listConstantesNeutro = constantesVimBusiness.consultarConstantesEspecificaActiva("6003", "1", codigoCliente, "1");
        if (listConstantesNeutro.size() > 0) {
            ConstantesVIM constantesVIM = listConstantesNeutro.get(0);
            parrafoNeutro = constantesVIM.observacion;
            listConsejoNeutro = constantesVIM.otro;
        } else {
            parrafoNeutro = "Muy buen trabajo, evitando manejar en neutro disminuye los riesgos de accidente";
            listConsejoNeutro = "No maneje en neutro";
        }

        //consultar constante 6004 parrafo y lista-zona verde
        List<ConstantesVIM> listConstantesZonaVerde = constantesVimBusiness.consultarConstantesEspecificaActiva("6004", "1", codigoCliente, "1");
        if (listConstantesZonaVerde.size() > 0) {
            ConstantesVIM constantesVIM = listConstantesZonaVerde.get(0);
            parrafoZonaVerde = constantesVIM.observacion;
            listConsejoZonaVerde = constantesVIM.otro;
        } else {
            parrafoZonaVerde = "Muy buen trabajo, manteniendo la zona verde mejora el rendimiento del vehículo";
            listConsejoZonaVerde = "Mantenga el vehiculo entre las 1000 y 2000 rpm";
        }

        //consultar constante 6005 parrafo y lista-frenada
        List<ConstantesVIM> listConstantesFrenada = constantesVimBusiness.consultarConstantesEspecificaActiva("6005", "1", codigoCliente, "1");
        if (listConstantesFrenada.size() > 0) {
            ConstantesVIM constantesVIM = listConstantesFrenada.get(0);
            parrafoFrenada = constantesVIM.observacion;
            listConsejoFrenada = constantesVIM.otro;
        } else {
            parrafoFrenada = "Muy buen trabajo, evitando frenar bruscamente disminuye dolores de espalda y disminuye los riesgos de accidente";
            listConsejoFrenada = "Disminuir la velocidad antes de una curva";
        }
    }

    /**
     * Fills the advice panel for one parameter and shows it. The switch first loads the
     * parameter's tip and paragraph (option 6 blanks both). The band check then overrides part of
     * that text, so the switch result is never shown unchanged.
     */
    public void verConsejoParametro(int valor, int opcionConsejo) {
        switch (opcionConsejo) {
            case 1:
                textViewListConsejoCal.setText(listConsejoVelocidad);
                textViewParrafoConsejoCal.setText(parrafoVelocidad);
                break;
            case 2:
                textViewListConsejoCal.setText(listConsejoRpm);
                textViewParrafoConsejoCal.setText(parrafoRpm);
                break;
            case 3:
                textViewListConsejoCal.setText(listConsejoNeutro);
                textViewParrafoConsejoCal.setText(parrafoNeutro);
                break;
            case 4:
                textViewListConsejoCal.setText(listConsejoZonaVerde);
                textViewParrafoConsejoCal.setText(parrafoZonaVerde);
                break;
            case 5:
                textViewListConsejoCal.setText(listConsejoFrenada);
                textViewParrafoConsejoCal.setText(parrafoFrenada);
                break;
            case 6://Ocultar
                textViewListConsejoCal.setText("");
                textViewParrafoConsejoCal.setText("");
                break;
        }

        // With valorVerde 90, a speed of 95 shows the high title and keeps parrafoVelocidad, but
        // clears the tip. A speed of 75 falls to the middle branch, keeps listConsejoVelocidad and
        // replaces the paragraph with parrafoMejora.
        if (valor > valorVerde) {
            constrainConsejoFragCalificacion.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));
            imageViewConsejoCal.setImageResource(R.drawable.emoticon_cool_outline);
            textViewTituloConsejoCal.setText(tituloExcelente);
            textViewListConsejoCal.setText("");
        } else if (valor < valorRojo) {
            constrainConsejoFragCalificacion.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rojocoltanques));
            imageViewConsejoCal.setImageResource(R.drawable.emoticon_cry_outline);
            textViewTituloConsejoCal.setText(tituloMalo);
            textViewParrafoConsejoCal.setText(parrafoMejora);
        } else {
            constrainConsejoFragCalificacion.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calificacion_medio));
            imageViewConsejoCal.setImageResource(R.drawable.emoticon_happy_outline);
            textViewTituloConsejoCal.setText(tituloMedio);
            textViewParrafoConsejoCal.setText(parrafoMejora);
        }

        // Hiding the data panel and showing the advice panel after the texts are set means the
        // panel is never visible half filled; the back image reverses this swap.
        constrainDatosFragCalificacion.setVisibility(View.GONE);
        constrainConsejoFragCalificacion.setVisibility(View.VISIBLE);
    }
}
