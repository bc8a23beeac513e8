/*
 * Holds one consignment record in forty-one public, mutable String fields that the constructor
 * fills by position. The class keeps no reference to a DespachoEntrega object; any tie between the
 * two rests only on the idDespacho string. Nothing validates, trims or converts the values, and
 * null arguments are stored as null.
 */
package com.norrimex.logivim.Entregas.Objetos;

public class RemesaEntrega {

    /**
     * Coordinates, dates, peso, congelado and the rest all stay Strings, so any numeric or date
     * handling is left to whoever reads them.
     */
    public String id,idDespacho,codigoAutorizacion,idEmpresa,estado,latitudCitaCargue,longitudCitaCargue,direccionCitaCargue,fechaCitaCargue,idGeocercaCargue,
            latitudCitaDescargue,longitudCitaDescargue,direccionCitaDescargue,fechaCitaDescargue,idGeocercaDescargue,codMunicipioCargue,codMunicipioDescargue,
            numeroRemesa,pedido,ventanaEntrega,tipoCarga,bandAlarma,numPedidoCliente,observacionLibre,razonSocial,ciudad,barrio,peso,ordenCompra,sucursal,condicionPago,
            tipoRemesa,idMacroActual,estadoProceso,cedulaVendedor,nombreVendedor,operador,entregaSac,plc,congelado,observacionGestion;

    /**
     * With forty-one parameters of the same type, a shifted argument compiles silently and lands
     * in the wrong field; callers must follow this order exactly.
     */
    public RemesaEntrega(String id, String idDespacho, String codigoAutorizacion, String idEmpresa, String estado,
                         String latitudCitaCargue, String longitudCitaCargue, String direccionCitaCargue,String fechaCitaCargue,
                         String idGeocercaCargue,String latitudCitaDescargue,String longitudCitaDescargue,String direccionCitaDescargue,
                         String fechaCitaDescargue,String idGeocercaDescargue,String codMunicipioCargue,String codMunicipioDescargue,
                         String numeroRemesa, String pedido,String ventanaEntrega,String tipoCarga, String bandAlarma,String numPedidoCliente,
                         String observacionLibre,String razonSocial, String ciudad,String barrio,String peso,String ordenCompra,String sucursal,String condicionPago,
                         String tipoRemesa,String idMacroActual,String estadoProceso,String cedulaVendedor,String nombreVendedor,String operador,String entregaSac,
                         String plc,String congelado,String observacionGestion) {
        // Each assignment copies its parameter unchanged, so a null or empty argument stays null
        // or empty on the field.
        this.id = id;
        this.idDespacho = idDespacho;
        this.codigoAutorizacion = codigoAutorizacion;
        this.idEmpresa = idEmpresa;
        this.estado = estado;
        // The Cargue fields form a set of latitude, longitude, address, date and geofence id,
        // mirrored by the Descargue set below.
        this.latitudCitaCargue = latitudCitaCargue;
        this.longitudCitaCargue = longitudCitaCargue;
        this.direccionCitaCargue = direccionCitaCargue;
        this.fechaCitaCargue = fechaCitaCargue;
        this.idGeocercaCargue = idGeocercaCargue;
        this.latitudCitaDescargue = latitudCitaDescargue;
        this.longitudCitaDescargue = longitudCitaDescargue;
        this.direccionCitaDescargue = direccionCitaDescargue;
        this.fechaCitaDescargue = fechaCitaDescargue;
        this.idGeocercaDescargue = idGeocercaDescargue;
        // The two codMunicipio values come after both Cargue and Descargue groups in the parameter
        // list, not beside them.
        this.codMunicipioCargue = codMunicipioCargue;
        this.codMunicipioDescargue = codMunicipioDescargue;
        this.numeroRemesa = numeroRemesa;
        this.pedido = pedido;
        this.ventanaEntrega = ventanaEntrega;
        this.tipoCarga = tipoCarga;
        this.bandAlarma = bandAlarma;
        this.numPedidoCliente = numPedidoCliente;
        this.observacionLibre = observacionLibre;
        this.razonSocial = razonSocial;
        this.ciudad = ciudad;
        this.barrio = barrio;
        this.peso = peso;
        this.ordenCompra = ordenCompra;
        this.sucursal = sucursal;
        this.condicionPago = condicionPago;
        this.tipoRemesa = tipoRemesa;
        this.idMacroActual = idMacroActual;
        this.estadoProceso = estadoProceso;
        this.cedulaVendedor = cedulaVendedor;
        this.nombreVendedor = nombreVendedor;
        this.operador = operador;
        this.entregaSac = entregaSac;
        this.plc = plc;
        this.congelado = congelado;
        // The last parameter goes to the last field, so every declared field is set once by this
        // constructor.
        this.observacionGestion = observacionGestion;
    }
}
