package com.norrimex.logivim.Utilidades;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norrimex.logivim.AdminGastos.Objetos.ConceptoGastos;
import com.norrimex.logivim.AdminGastos.Objetos.Documentos;
import com.norrimex.logivim.BaseDatos.BO.CargasColtaques;
import com.norrimex.logivim.BaseDatos.BO.NetworkStatusSyrus;
import com.norrimex.logivim.BaseDatos.Business.CargasColtanquesBusiness;
import com.norrimex.logivim.BaseDatos.Business.ConceptoGastosBusiness;
import com.norrimex.logivim.BaseDatos.Business.DocumentoCgBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utilidades  {

    /**
     * Upserts each document from the server, going from the last row to the first, and returns the
     * stored documents with filter 1 for the client. Any missing field stops the loop, but rows
     * already saved stay saved.
     */
    private static List<Documentos> descargarDocumentosGastos(JSONArray jsonArray, Context context, String codCliente) {
        List<Documentos> listaDocumentos = new ArrayList<>();
        try {
            int tama単oLista = jsonArray.length();
            JSONObject row;
            DocumentoCgBusiness documentoCgBusiness = new DocumentoCgBusiness(context);
            for (int x = tama単oLista - 1; x >= 0; x--) {
                row = jsonArray.getJSONObject(x);
                int id = row.getInt("id");
                String nombre = row.getString("nombre");
                int tipo = row.getInt("tipo");
                String fechaCreacion = row.getString("fechaCreacion");
                int estado = row.getInt("estado");

                Documentos documentos = new Documentos(0, id, nombre, tipo, fechaCreacion, estado, codCliente);
                documentoCgBusiness.crearActualizarTercero(documentos);
            }
            listaDocumentos = documentoCgBusiness.consultarDocumentos(codCliente, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaDocumentos;
    }

    /**
     * Always returns "falla" in respuesta, even after the concepts are downloaded successfully.
     * The download itself runs only when the server reply is "ok".
     */
    public static JSONObject respuestaServerControlGastos(JSONObject jsonObject, Context context) {
        JSONObject salida = null;
        try {
            salida = new JSONObject();
            salida.put("respuesta", "falla");
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            if (jsonObject.getString("respuesta").equals("ok")) {
                String codCliente = classSharedPreferences.getCodigoCliente();
                descargarConceptoGastos(jsonObject.getJSONArray("listaConceptoGastos"), context, codCliente).size();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return salida;
    }

    /**
     * Replaces the locally stored expense concepts with the server list and returns the active
     * ones for the client. The table is truncated only when the list is non-empty, so an empty
     * server response keeps the existing data.
     */
    private static List<ConceptoGastos> descargarConceptoGastos(JSONArray jsonArray, Context context, String codCliente) {
        List<ConceptoGastos> listaConceptoGastos = new ArrayList<>();
        try {
            int tama単oLista = jsonArray.length();
            JSONObject row;
            ConceptoGastosBusiness documentoCgBusiness = new ConceptoGastosBusiness(context);
            if (tama単oLista > 0) {
                documentoCgBusiness.truncateConceptosGastos();
            }
            // Rows are processed from the last to the first. id, nombre, fechaCreacion and
            // descripcion are required, and a missing one aborts the remaining rows after the
            // truncate has already run.
            for (int x = tama単oLista - 1; x >= 0; x--) {
                row = jsonArray.getJSONObject(x);
                long id = row.getLong("id");
                String nombre = row.getString("nombre");
                String fechaCreacion = row.getString("fechaCreacion");
                // Optional integer fields fall back to defaults when they are absent or not
                // numeric, instead of failing the row.
                int estado = 0;
                try {
                    estado = row.getInt("estado");
                } catch (Exception ex) {
                }
                int confVista = 0;
                try {
                    confVista = row.getInt("confVista");
                } catch (Exception ex) {
                }
                int confObligacion = 0;
                try {
                    confObligacion = row.getInt("confObligacion");
                } catch (Exception ex) {
                }
                String descripcion = row.getString("descripcion");
                int bandTercero = 0;
                try {
                    bandTercero = row.getInt("bandTercero");
                } catch (Exception ex) {
                }
                long idHomologacion = 0;
                try {
                    idHomologacion = row.getLong("idHomologacion");
                } catch (Exception ex) {
                }

                // These are the limits used when the server sends no valid valorMaximo or
                // valorMinimo.
                int valorMaximo = 10000000;
                try {
                    valorMaximo = row.getInt("valorMaximo");
                } catch (Exception ex) {
                }
                int valorMinimo = 1000;
                try {
                    valorMinimo = row.getInt("valorMinimo");
                } catch (Exception ex) {
                }

                ConceptoGastos conceptoGastos = new ConceptoGastos(0, id, nombre, fechaCreacion, estado, confVista, confObligacion, descripcion, bandTercero, idHomologacion, codCliente, valorMaximo, valorMinimo);
                documentoCgBusiness.crearActualizarConcepto(conceptoGastos);
            }
            // Returns what is stored for the client with filter 1. It is not the parsed list, so
            // rows saved before a failure are still included.
            listaConceptoGastos = documentoCgBusiness.consultarConceptos(codCliente, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaConceptoGastos;
    }

    /**
     * Downloads the driver photo when no path is saved, when the saved file cannot be decoded as a
     * bitmap, or when reading it throws. Otherwise the cached photo is kept.
     */
    public static void downloadImagenConductor(String codCliente, Context context) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        // This call is outside the try, so an exception here reaches the caller instead of
        // triggering a download.
        String cedula = classSharedPreferences.getConductor().getCedula();
        try {
            String path = classSharedPreferences.getPathFotoConductor();
            if (path == null || path.isEmpty()) {
                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                comunicacionVolleyImagenes.descargarFotoConductor(cedula, context, codCliente);
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
                comunicacionVolleyImagenes.descargarFotoConductor(cedula, context, codCliente);
                return;
            }
        } catch (Exception exception) {
            ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
            comunicacionVolleyImagenes.descargarFotoConductor(cedula, context, codCliente);
        }
    }

    /**
     * Sends the database id as idConductor. Errors while building or queuing the request are only
     * logged.
     */
    public static void sincronizadorLogivim(String codCliente, Context context, long idBaseDatos) {
        try {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("idConductor", Long.toString(idBaseDatos));
            ComunicacionVolley comunicacion = new ComunicacionVolley();
            comunicacion.enviarDatosServidorLogiVIM("sincronizadorVim", parametros, context, codCliente);
        } catch (Exception e) {
            Log.d("SINCRONIZADOR_VIM", "sincronizadorLogivim exc" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the driver id and app version to load constants. If there is no stored driver, the
     * call throws before anything is sent, and the error is only printed.
     */
    public static void downloadServerConstantes(String codigoCliente, Context context, String versionCode, String versonName) {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            long idConductor = classSharedPreferences.getConductor().getIdBaseDatos();
            Map<String, String> parametros = new HashMap<>();
            parametros.put("idConductor", Long.toString(idConductor));
            parametros.put("versionCode", versionCode);
            parametros.put("versionName", versonName);
            ComunicacionVolley comunicacion = new ComunicacionVolley();
            comunicacion.enviarDatosServidorLogiVIM("cargarConstantesApi", parametros, context, codigoCliente);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result is set to "ok" before both inspection lists are read. A missing list or
     * processing error is printed but still leaves "ok".
     */
    public static JSONObject respuestaDescargaListaInspecciones(JSONObject jsonObject, Context context) {
        JSONObject salida = null;
        try {
            salida = new JSONObject();
            salida.put("respuesta", "falla");
            if (jsonObject.getString("respuesta").equals("ok")) {
                salida.put("respuesta", "ok");
                obtenerListaInspeccionVehiculoServidor(jsonObject.getJSONArray("listaInspeccionVehiculo"), context);
                obtenerListaInspeccionTrailerServidor(jsonObject.getJSONArray("listaInspeccionTrailer"), context);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return salida;
    }

    /**
     * Builds a summary of the constants download. respuesta is "falla" for a null input, "ok" on
     * success, the server's own text on a non-ok reply, or "Excepcion:" plus the message when
     * parsing fails.
     */
    public static JSONObject respuestaServerConstantes(JSONObject jsonObject, Context context) {
        JSONObject salida = null;
        try {
            salida = new JSONObject();
            salida.put("respuesta", "falla");
            if (jsonObject != null) {
                List<?> listaConstantesApi;
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                try {
                    String respuesta = jsonObject.getString("respuesta");
                    if (respuesta.equals("ok")) {
                        salida.put("respuesta", "ok");
                        String codCliente = classSharedPreferences.getCodigoCliente();
                        listaConstantesApi = descargarConstantesVim(jsonObject.getJSONArray(Constantes.CONSTANTES_VIM), context, codCliente);
                        salida.put("listaConstantes", listaConstantesApi.size());
                        // The driver block is optional. Failures in it are printed and do not
                        // change the "ok" result or the constants count.
                        try {
                            JSONObject jsonConductor = jsonObject.getJSONObject("conductor");
                            if (jsonConductor != null) {
                                salida.put("conductor", jsonConductor);
                                JSONObject objBandEvidenciaRemesas = procesarBanderasConductor(jsonConductor, context, null);
                                if (objBandEvidenciaRemesas != null)
                                    salida.put("bandUltimaMilla", objBandEvidenciaRemesas.getInt(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Errors in tracking-constant handling are ignored so that they cannot
                        // change the response.
                        try {
                            UtilidadesCabina.gestionConstantesRastreo(context);
                        } catch (Exception ex) {
                        }
                        Log.d("CONSTANTESVIM", "Cantidad de registros descargados: " + Integer.toString(listaConstantesApi.size()));
                    } else {
                        salida.put("respuesta", respuesta);
                        Log.d("CONSTANTESVIM", "Error: " + respuesta);
                    }
                } catch (Exception ex) {
                    Log.d("CONSTANTESVIM", "Excepcion:" + ex.getMessage());
                    salida.put("respuesta", "Excepcion:" + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return salida;
    }

    /**
     * Upserts each cargo row in order, from first to last, and returns the parsed objects. If a
     * row fails, the rows before it are still returned.
     */
    public static List<CargasColtaques> obtenerCargasColtanques(JSONArray jsonArray, Context context) {
        List<CargasColtaques> listaCargasColtanques = new ArrayList<>();
        try {
            int tamanioLista = jsonArray.length();
            JSONObject row;
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            CargasColtanquesBusiness cargasColtanquesBusiness = new CargasColtanquesBusiness(context);
            for (int i = 0; i < tamanioLista; i++) {
                row = jsonArray.getJSONObject(i);
                String idCiudadOrig = row.getString(Constantes.CARGAS_COLTANUES_ID_CIUDAD_ORIG);
                String ciudadOrigen = row.getString(Constantes.CARGAS_COLTANUES_CIUDAD_ORIGEN);
                String idCiudadDestin = row.getString(Constantes.CARGAS_COLTANUES_ID_CIUDAD_DESTIN);
                String ciudadDestino = row.getString(Constantes.CARGAS_COLTANUES_CIUDAD_DESTINO);
                String descripcionCarga = row.getString(Constantes.CARGAS_COLTANUES_DESCRIPCION_CARGA);
                String flete = row.getString(Constantes.CARGAS_COLTANUES_FLETE);
                String idPedido = row.getString(Constantes.CARGAS_COLTANUES_ID_PEDIDO);
                String idAgencia = row.getString(Constantes.CARGAS_COLTANUES_ID_AGENCIA);
                String idEstado = row.getString(Constantes.CARGAS_COLTANUES_ID_ESTADO);
                String bandSeparacion = row.getString(Constantes.CARGAS_COLTANUES_BAND_SEPARACION);
                String gradoInteres = row.getString(Constantes.CARGAS_COLTANUES_GRADO_INTERES);
                String descUnidadViaje = row.getString(Constantes.CARGAS_COLTANUES_DESC_UNIDAD_VIAJE);

                CargasColtaques cargasColtaques = new CargasColtaques(idCiudadOrig, ciudadOrigen, idCiudadDestin, ciudadDestino,
                        descripcionCarga, flete, idPedido, idAgencia, idEstado, bandSeparacion,
                        gradoInteres, "", descUnidadViaje, "-", "0");

                int consultarExistencia = cargasColtanquesBusiness.crearActualizarVehiculo(cargasColtaques);
                // The flag is set only when the upsert returns 1. It is never cleared here, so an
                // earlier new-cargo flag survives later runs.
                if (consultarExistencia == 1) {
                    classSharedPreferences.setBandNuevasCargasColtanques(consultarExistencia);
                }
                listaCargasColtanques.add(cargasColtaques);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaCargasColtanques;
    }

    /**
     * Returns 1 when enough time has passed since the last cargo query and 0 otherwise. The stored
     * period is in minutes and is converted to milliseconds, for example 10 minutes becomes 600000
     * ms.
     */
    public static int validarTiempoConsultarCargas(Context context, String tag) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tmpConsulta = 10 * 60 * 1000;
        try {
            tmpConsulta = classSharedPreferences.getPeriodoConsultaCargas();
        } catch (Exception ex) {
        }
        tmpConsulta = tmpConsulta * 60 * 1000;
        long ultimaConsulta = classSharedPreferences.getFechaConsultaCargas();
        Date fechaActual = new Date();
        // The last-query timestamp is in epoch milliseconds, the same unit as Date.getTime(). If
        // no query has been stored yet, the difference is large and the method returns 1.
        long diferencia = fechaActual.getTime() - ultimaConsulta;
        LogArchivoTexto logArchivoTexto = new LogArchivoTexto();
        if (diferencia < tmpConsulta) {
            logArchivoTexto.EscribirArchivoWorker(tag + ":validarTiempoConsultarCargas 0");
            Log.d("CargasColtanquesWorker", tag + ":validarTiempoConsultarCargas 0");
            return 0;
        }
        logArchivoTexto.EscribirArchivoWorker(tag + ": validarTiempoConsultarCargas 1");
        Log.d("CargasColtanquesWorker", tag + ":validarTiempoConsultarCargas 1");
        return 1;
    }

    /**
     * Checks only pending jobs in JobScheduler, and a job ID is unique per app. A job that is
     * currently running may not be listed, depending on the platform version.
     */
    public static boolean isJobActive(Context context, int ID) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == ID) {
                return true;

            }
        }
        return false;
    }


    /**
     * Great-circle distance by the haversine formula, in meters. The inputs are degrees and the
     * Earth radius is 6371 km, so the km result is scaled by 1000 at the end. For example, two
     * points 0.01 degrees of latitude apart on the same meridian give about 1112 m.
     */
    public static double distanciaCoord(double lat1, double lng1, double lat2, double lng2) {
        double radioTierra = 6371;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double va1 = Math.pow(sindLat, 2)
                + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2));
        // atan2(sqrt(a), sqrt(1 - a)) keeps the central angle stable when a is close to 0 or 1,
        // where asin(sqrt(a)) would lose precision.
        double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1 - va1));
        double distancia = radioTierra * va2;
        return distancia * 1000;
    }

    /**
     * Parses a network-status reply into a NetworkStatusSyrus. estado stays 0 if any step throws,
     * for example on a null reply, a reply shorter than 6 characters, or a missing field. It
     * becomes 2 when the reply is for another command, and 1 only after every field has been read.
     */
    public static NetworkStatusSyrus getNetworkStatus(Context context, String respuesta) {
        NetworkStatusSyrus networkStatusSyrus = new NetworkStatusSyrus();
        networkStatusSyrus.setEstado(0);
        try {
            // Characters 1 to 5 of the reply, skipping the first character, must match the
            // expected response tag before anything else is parsed.
            String rtaComando = respuesta.substring(1, 6);
            if (rtaComando.equals(ComandosSyrus.CONSULTAR_NETWORK_STATUS_RESPUESTA)) {
                // The reply has three sections separated by ';': interface, SIM and socket. Fewer
                // than three makes the indexing below throw, and estado stays 0.
                String[] arrayRtaNetworkStatus = respuesta.split(";");
                String tramaStatusInterface = arrayRtaNetworkStatus[0];
                String tramaStatusSim = arrayRtaNetworkStatus[1];
                String tramaStatusSocket = arrayRtaNetworkStatus[2];
                // Status Interface
                String[] arrayStatusInerface = tramaStatusInterface.split(",");
                int tama単oTramaStatusInterface = arrayStatusInerface[0].length();
                // Only the last character of the first interface field is read as the
                // air-interface flag. "0" means not working, and any other value is reported as
                // active.
                String tramaAirInterfaceStatus = arrayStatusInerface[0].substring(tama単oTramaStatusInterface - 1, tama単oTramaStatusInterface);
                String tramaApn = arrayStatusInerface[1];
                String airInterfaceStatus = "";

                if (tramaAirInterfaceStatus.equals("0"))
                    airInterfaceStatus = "Interfaz aérea no funciona";
                else
                    airInterfaceStatus = "Interfaz aérea está activa";
                networkStatusSyrus.setAirInterfaceStatus(airInterfaceStatus);
                networkStatusSyrus.setApn(tramaApn);
                // Status SIM
                String[] arrayStatusSIM = tramaStatusSim.split(",");
                String tramaSimInsertState = arrayStatusSIM[0];
                String tramaSimState = arrayStatusSIM[1];
                // Index 2 of the SIM section is never read. Indexes 0, 1 and 3 to 9 must all be
                // present, or the parse fails.
                String tramaGsmRegisterState = arrayStatusSIM[3];
                String tramaGsmRssi = arrayStatusSIM[4];
                String tramaGPRSattachedState = arrayStatusSIM[5];
                String tramaGPRSRegisterState = arrayStatusSIM[6];
                String tramaLocaIPaddress = arrayStatusSIM[7];
                String tramaGPRSbearerState = arrayStatusSIM[8];
                String tramaJammingState = arrayStatusSIM[9];

                int caso = -1;
                String simInsertState = "";
                // The raw code is first mapped to a small case number and then to text. Any
                // unlisted code ends up as -1, which gives an empty description.
                switch (tramaSimInsertState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                }

                switch (caso) {
                    case 0:
                        simInsertState = "SIM no insertada";
                        break;
                    case 1:
                        simInsertState = "Sim insertada";
                        break;
                    case 2:
                        simInsertState = "Sim hardware apagado";
                        break;
                    default:
                        simInsertState = "";
                        break;
                }

                String simState = "";
                switch (tramaSimState) {
                    case "2":
                        simState = "Sim hardware apagado";
                        break;
                    case "1":
                        simState = "SIM lista";
                        break;
                    case "3":
                        simState = "Sim insertada";
                        break;
                    case "4":
                        simState = "Sim removida";
                        break;
                    case "5":
                        simState = "Error en el PIN";
                        break;
                    case "6":
                        simState = "Esperando PIN";
                        break;
                    case "7":
                        simState = "SIM bloqueada";
                        break;
                    case "8":
                        simState = "Error de SIM";
                        break;
                    default:
                        simState = "";
                }

                caso = -1;
                String gsmRegisterState = "";
                switch (tramaGsmRegisterState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                    case "3":
                        caso = 3;
                        break;
                    case "4":
                        caso = 4;
                        break;
                    case "5":
                        caso = 5;
                        break;
                }

                switch (caso) {
                    case 0:
                        gsmRegisterState = "No resgistrado";
                        break;
                    case 1:
                        gsmRegisterState = "Registrado";
                        break;
                    case 2:
                        gsmRegisterState = "No registrado, buscando";
                        break;
                    case 3:
                        gsmRegisterState = "Rechazado";
                        break;
                    case 4:
                        gsmRegisterState = "Error";
                        break;
                    case 5:
                        gsmRegisterState = "Registrado, Roaming";
                        break;
                    default:
                        gsmRegisterState = "";
                }

                caso = -1;
                String gsmRSSI = "";
                // Only the boundary readings 0, 1, 31 and 99 get their own text. Every other value
                // falls to the default and is reported as the -109 to -53 dBm range.
                switch (tramaGsmRssi) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "31":
                        caso = 2;
                        break;
                    case "99":
                        caso = 3;
                        break;
                }

                switch (caso) {
                    case 0:
                        gsmRSSI = "-113 dBm o menor";
                        break;
                    case 1:
                        gsmRSSI = "-111 dBm";
                        break;
                    case 2:
                        gsmRSSI = "-51 dBm o mayor";
                        break;
                    case 3:
                        gsmRSSI = "Desconocido o no detectado";
                        break;
                    default:
                        gsmRSSI = "-109 a -53 dBm";
                }

                String gprsAttachedState = "";
                if (tramaGPRSattachedState.equals("0"))
                    gprsAttachedState = "No contectado";
                else
                    gprsAttachedState = "Contectado";

                caso = -1;
                String gprsRegisterState = "";
                switch (tramaGPRSRegisterState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                    case "3":
                        caso = 3;
                        break;
                    case "4":
                        caso = 4;
                        break;
                    case "5":
                        caso = 5;
                        break;
                }

                switch (caso) {
                    case 0:
                        gprsRegisterState = "No resgistrado";
                        break;
                    case 1:
                        gprsRegisterState = "Registrado";
                        break;
                    case 2:
                        gprsRegisterState = "No registrado, buscando";
                        break;
                    case 3:
                        gprsRegisterState = "Rechazado";
                        break;
                    case 4:
                        gprsRegisterState = "Error";
                        break;
                    case 5:
                        gprsRegisterState = "Registrado, Roaming";
                        break;
                    default:
                        gprsRegisterState = "";
                }

                String gprsBearerState = "";
                if (tramaGPRSbearerState.equals("0"))
                    gprsBearerState = "Bearer no funciona";
                else
                    gprsBearerState = "Bearer está activo";

                networkStatusSyrus.setSimInsertState(simInsertState);
                networkStatusSyrus.setSimState(simState);
                networkStatusSyrus.setGsmRegisterState(gsmRegisterState);
                networkStatusSyrus.setGsmRSSI(gsmRSSI);
                networkStatusSyrus.setGPRSattachedState(gprsAttachedState);
                networkStatusSyrus.setGPRSRegisterState(gprsRegisterState);
                networkStatusSyrus.setLocaIPaddress(tramaLocaIPaddress);
                networkStatusSyrus.setGPRSbearerState(gprsBearerState);
                networkStatusSyrus.setJammingState(tramaJammingState);

                // SOCKET
                String[] arrayConexionIndependiente = tramaStatusSocket.split(Pattern.quote("\\"));
                String tramaConexionSocket = arrayConexionIndependiente[2];
                String[] arrayConexionSocket = tramaConexionSocket.split(",");
                String tramaAddressIPdestination = arrayConexionSocket[0];
                String tramaSocketConnectionState = arrayConexionSocket[1];
                String tramaLocalPort = arrayConexionSocket[2];
                String tramaRemoteIPaddress = arrayConexionSocket[3];
                String tramaRemotePort = arrayConexionSocket[4];
                String tramaSocketUpTime = arrayConexionSocket[5];
                String tramaSocketDownTime = arrayConexionSocket[6];
                String tramaSocketDownLogTime = arrayConexionSocket[7];

                caso = -1;
                String socketConnectionState = "";
                switch (tramaSocketConnectionState) {
                    case "0":
                        caso = 0;
                        break;
                    case "1":
                        caso = 1;
                        break;
                    case "2":
                        caso = 2;
                        break;
                    case "3":
                        caso = 3;
                        break;
                    case "4":
                        caso = 4;
                        break;
                    case "5":
                        caso = 5;
                        break;
                }

                // There is no default branch here, so an unlisted socket state leaves the text
                // empty.
                switch (caso) {
                    case 0:
                        socketConnectionState = "No conectado";
                        break;
                    case 1:
                        socketConnectionState = "Conectando";
                        break;
                    case 2:
                        socketConnectionState = "Cerrando";
                        break;
                    case 3:
                        socketConnectionState = "Conectado";
                        break;
                    case 4:
                        socketConnectionState = "Conectado, limitado";
                        break;
                    case 5:
                        socketConnectionState = "Cerrando, sostenido";
                        break;
                }

                networkStatusSyrus.setAddressIPdestination(tramaAddressIPdestination);
                networkStatusSyrus.setSocketConnectionState(socketConnectionState);
                networkStatusSyrus.setLocalPort(tramaLocalPort);
                networkStatusSyrus.setRemoteIPaddress(tramaRemoteIPaddress);
                networkStatusSyrus.setRemotePort(tramaRemotePort);
                networkStatusSyrus.setSocketUpTime(tramaSocketUpTime);
                networkStatusSyrus.setSocketDownTime(tramaSocketDownTime);
                networkStatusSyrus.setSocketDownLogTime(tramaSocketDownLogTime);

                // This is set last, so 1 means every field above was filled in.
                networkStatusSyrus.setEstado(1);

            } else {
                networkStatusSyrus.setEstado(2);
            }

        } catch (Exception ex) {

        }
        return networkStatusSyrus;
    }

}
