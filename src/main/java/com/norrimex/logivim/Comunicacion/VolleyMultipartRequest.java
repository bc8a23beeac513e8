/*
 * Builds a multipart/form-data request for Volley. getBody writes every text field from getParams,
 * then every file from getByteData, each part opened by a boundary line, and closes the body with
 * the boundary followed by two dashes. getBodyContentType declares the same per-instance boundary,
 * so the header and the body must come from one object. Subclasses supply the files by overriding
 * getByteData, and the raw network response is passed to the listener unchanged.
 */
package com.norrimex.logivim.Comunicacion;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Peticion Volley con cuerpo multipart/form-data: un campo de texto por cada entrada de
 * getParams() y un archivo por cada entrada de getByteData(). La respuesta se entrega sin
 * convertir (NetworkResponse).
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String FIN_LINEA = "\r\n";
    private static final String GUIONES = "--";

    /**
     * Built as logivim- followed by the current millisecond count. It must not appear inside any
     * part's content, or the body would be split there.
     */
    private final String boundary = "logivim-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Archivos a enviar: nombre del campo -> archivo. Las subclases lo sobrescriben.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means there are no file parts; getBody then writes only the text fields and the
        // closing line.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String encoding = getParamsEncoding();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entrada : params.entrySet()) {
                    // A null value is sent as an empty field rather than as the text null.
                    String valor = entrada.getValue() == null ? "" : entrada.getValue();
                    // With params {id=5} and boundary B, this writes --B, then
                    // Content-Disposition: form-data; name="id", then a blank line, then 5, each
                    // ended by CRLF.
                    salida.write((GUIONES + boundary + FIN_LINEA
                            + "Content-Disposition: form-data; name=\"" + entrada.getKey() + "\"" + FIN_LINEA
                            + FIN_LINEA + valor + FIN_LINEA).getBytes(encoding));
                }
            }
            Map<String, DataPart> datos = getByteData();
            if (datos != null) {
                for (Map.Entry<String, DataPart> entrada : datos.entrySet()) {
                    DataPart dataPart = entrada.getValue();
                    salida.write((GUIONES + boundary + FIN_LINEA
                            + "Content-Disposition: form-data; name=\"" + entrada.getKey()
                            + "\"; filename=\"" + dataPart.getFileName() + "\"" + FIN_LINEA
                            + "Content-Type: " + dataPart.getType() + FIN_LINEA
                            + FIN_LINEA).getBytes(encoding));
                    // A part with null content is still sent, with its headers and an empty body.
                    if (dataPart.getContent() != null) {
                        salida.write(dataPart.getContent());
                    }
                    salida.write(FIN_LINEA.getBytes(encoding));
                }
            }
            // The boundary followed by two dashes closes the body, so it is written last, after
            // all parts.
            salida.write((GUIONES + boundary + GUIONES + FIN_LINEA).getBytes(encoding));
        } catch (IOException e) {
            // An IOException, such as an unknown encoding name from getBytes, is only logged, and
            // the bytes written up to that point are returned.
            e.printStackTrace();
        }
        return salida.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Any response Volley passes here is delivered as a success, with cache entries taken from
        // its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * Un archivo del cuerpo: nombre, bytes y tipo MIME (application/octet-stream si no se da).
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content) {
            this(fileName, content, "application/octet-stream");
        }

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
