/*
 * Draws a monthly driving score as a five-axis radar chart. When the view is created, onCreateView
 * takes the selected score record from the application object, finds the chart and calls
 * cargarRadarGrafica. That method styles the chart, has setData parse the record's five percentage
 * strings into entries, then labels the axes. The entry order in setData and the label array in
 * the axis formatter must stay aligned, because each entry's index is the axis position whose
 * label the formatter looks up. The record passed to the constructor only lasts until
 * onCreateView, which always overwrites it.
 */
package com.norrimex.logivim.GUI.Calificacion;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;

import java.util.ArrayList;
import java.util.List;

public class GraficaCalificacionFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RadarChart radar;
    List<RadarEntry> list;
    /**
     * Read by setData. Whatever the constructor stored is replaced in onCreateView by the record
     * held on the application object, so a null here at chart time comes from that object.
     */
    CalificacionMensualBO calificacionMensualSeleccionado = null;

    private String mParam1;
    private String mParam2;

    public GraficaCalificacionFragment() {
    }

    /**
     * Logs the record's calificacion only when a record is given; newInstance passes null, so
     * fragments built there log nothing.
     */
    public GraficaCalificacionFragment(CalificacionMensualBO calificacionMensualSeleccionado) {
        if (calificacionMensualSeleccionado != null) {
            Log.d("Calificacion",calificacionMensualSeleccionado.calificacion);
        }
        this.calificacionMensualSeleccionado = calificacionMensualSeleccionado;
    }

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2; the score record is not passed here but picked up later in onCreateView.
     */
    public static GraficaCalificacionFragment newInstance(String param1, String param2) {
        GraficaCalificacionFragment fragment = new GraficaCalificacionFragment(null);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void cargarGrafica(){
        list = new ArrayList<>();
        list.add( new RadarEntry(30));
        list.add( new RadarEntry(35));
        list.add( new RadarEntry(40));
        list.add( new RadarEntry(35));
        list.add( new RadarEntry(20));

        RadarDataSet radarDataSet = new RadarDataSet(list,"masculino");
        radarDataSet.setColor(Color.RED);
        RadarData data = new RadarData(radarDataSet);
        radar.setData(data);
        radar.getYAxis().setAxisMinimum(0);
        radar.setWebColor(Color.BLACK);
        radar.setWebColorInner(Color.CYAN);
        final XAxis xAxis = radar.getXAxis();
        xAxis.setTextColor(Color.RED);
        xAxis.setTextSize(16);
        xAxis.setValueFormatter( new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value ==0){
                    return "Chino";
                }else if(value ==1){
                    return "matemáticas";
                }else if(value ==2){
                    return "Inglés";
                }else if(value ==3){
                    return "biológico";
                }else if(value ==4){
                    return "geografía";
                }
                return "";
            }
        });
        YAxis axis = radar.getYAxis();
        axis.setDrawLabels(true);
        axis.setTextColor(Color.GRAY);
        axis.setAxisMaximum(80);
        axis.setAxisMinimum(0);
        axis.setLabelCount(10,false);
    }


    /**
     * setData must run before the loop at the end of this method, because that loop walks
     * radar.getData(), which stays null until setData has called radar.setData.
     */
    private void cargarRadarGrafica() {
        radar.setBackgroundColor(Color.rgb(60, 65, 82));

        radar.getDescription().setEnabled(false);

        radar.setWebLineWidth(1f);
        radar.setWebColor(Color.LTGRAY);
        radar.setWebLineWidthInner(1f);
        radar.setWebColorInner(Color.LTGRAY);
        radar.setWebAlpha(100);

        radar.setRotationEnabled(false);

        setData();

        // Animates both axes over 1400 ms; it comes after setData so there is data to animate.
        radar.animateXY(1400, 1400);


        XAxis xAxis = radar.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // Labels follow entry order, index 0 "Velocidad" through index 4 "Zona verde",
            // matching the case order in setData.
            private final String[] mActivities = new String[]{"Velocidad", "Rpm", "Frenada", "Manejo en neutro", "Zona verde"};

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is truncated to an int and wrapped by the array length, so every
                // index maps to a label; for example 5.0 gives 5 % 5 = 0, which is "Velocidad".
                return mActivities[(int) value % mActivities.length];
            }
        });
        xAxis.setTextColor(Color.WHITE);

        YAxis yAxis = radar.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setAxisMinimum(0);
        // Fixed 0 to 100 scale so the five percentages are drawn against the same range whatever
        // the data holds.
        yAxis.setAxisMaximum(100);
        yAxis.setDrawLabels(false);

        //Leyenda
        radar.getDescription().setEnabled(false);
        radar.getLegend().setEnabled(false);

        // setData already turned value drawing off for the set through data.setDrawValues(false),
        // so flipping each flag here turns the value labels back on; running this loop a second
        // time would turn them off again.
        for (IRadarDataSet set : radar.getData().getDataSets()) {
            set.setDrawValues(!set.isDrawValuesEnabled());
        }
    }

    /**
     * Builds the single data set from the selected record's five percentage strings and hands it
     * to the chart.
     */
    private void setData() {
        int cnt = 5;

        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        int velocidad = 0;
        // Each field is parsed in its own try, so one bad value zeroes only that axis: a null
        // record, a null string or text like "abc" throws and leaves 0, while "87.6" parses and
        // rounds to 88.
        try{
            velocidad = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.velocidadPorcentaje)).doubleValue());
        }catch (Exception ex) {

        }
        int rpm = 0;
        try{
            rpm = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.rpmPorcentaje)).doubleValue());
        }catch (Exception ex) {

        }
        int frenada = 0;
        int delizMotor = 0;
        try{
             delizMotor = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.delizMotorPorcentaje)).doubleValue());
        }catch (Exception ex) {

        }
        int zonaVerde = 0;
        try{
             zonaVerde = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.zonaVerdePorcentaje)).doubleValue());
        }catch (Exception ex) {

        }
        try{
            frenada = (int) Math.round(Double.valueOf(Double.parseDouble(calificacionMensualSeleccionado.frenadaPorcentaje)).doubleValue());
        }catch (Exception ex) {

        }


        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        for (int i = 0; i < cnt; i++) {

            // Frenada is parsed last but added third, so it lines up with the third label
            // "Frenada"; delizMotor sits at index 3, under "Manejo en neutro".
            switch(i){
                case 0:
                    entries1.add(new RadarEntry((velocidad)));
                    break;
                case 1:
                    entries1.add(new RadarEntry((rpm)));
                    break;
                case 2:
                    entries1.add(new RadarEntry((frenada)));
                    break;
                case 3:
                    entries1.add(new RadarEntry((delizMotor)));
                    break;
                case 4:
                    entries1.add(new RadarEntry((zonaVerde)));
                    break;
            }
        }

        // One filled data set; its label is never shown because cargarRadarGrafica disables the
        // legend.
        RadarDataSet set1 = new RadarDataSet(entries1, "Parametros");
        set1.setColor(Color.rgb(121, 162, 175));
        set1.setFillColor(Color.rgb(121, 162, 175));
        set1.setDrawFilled(true);
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(10f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        radar.setData(data);
        // Forces a redraw so the chart shows the new data.
        radar.invalidate();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grafica_calificacion, container, false);
        // Replaces any record given to the constructor. The cast requires the activity's
        // application to be AplicationClass, and getActivity() is non-null while the view is being
        // created.
        calificacionMensualSeleccionado = ((AplicationClass) getActivity().getApplication()).calificacionMensualSeleccionado;
        radar = view.findViewById(R.id.radarCalificacion);

        // Chart setup needs both the record and the radar view found above, so it runs only after
        // both are assigned.
        cargarRadarGrafica();
        return view;
    }
}
