/*
 * Holds a flat set of connection status values plus an int estado, filled one setter at a time
 * because only the implicit no-argument constructor exists. Every status value is a String, so
 * ports, times and signal readings are stored exactly as given, with no parsing or range check,
 * and callers that need numbers must convert them. Until set, each String reads null and estado
 * reads 0.
 */
package com.norrimex.logivim.BaseDatos.BO;

public class NetworkStatusSyrus {



    /**
     * Fields are package-private, so classes in this package can read or write them directly and
     * skip the setters.
     */
    String addressIPdestination;
    String socketConnectionState;
    /**
     * Ports are kept as text, so a value like "5000" is never checked to be a number or to fall
     * within 0-65535.
     */
    String localPort;
    String remoteIPaddress;
    String remotePort;
    /**
     * Times are text as well, so any ordering or comparison between the up, down and log times
     * must parse them first.
     */
    String socketUpTime;
    String socketDownTime;
    String socketDownLogTime;

    /**
     * The remaining String fields, like the socket ones above, accept any text, including empty or
     * null.
     */
    String jammingState;
    String airInterfaceStatus;
    String simInsertState;
    String simState;
    String GsmRegisterState;
    /**
     * Because this reading is stored as text, String ordering puts "9" after "10", so numeric
     * comparisons need a parse.
     */
    String GsmRSSI;
    String GPRSattachedState;
    String GPRSRegisterState;
    String locaIPaddress;
    String GPRSbearerState;
    String apn;

    /**
     * This is the only field that is not a String, and it stays 0 when no setter has run.
     */
    int estado;


    public String getAddressIPdestination() {
        return addressIPdestination;
    }

    public void setAddressIPdestination(String addressIPdestination) {
        this.addressIPdestination = addressIPdestination;
    }

    public String getSocketConnectionState() {
        return socketConnectionState;
    }

    public void setSocketConnectionState(String socketConnectionState) {
        this.socketConnectionState = socketConnectionState;
    }

    public String getLocalPort() {
        return localPort;
    }

    public void setLocalPort(String localPort) {
        this.localPort = localPort;
    }

    public String getRemoteIPaddress() {
        return remoteIPaddress;
    }

    public void setRemoteIPaddress(String remoteIPaddress) {
        this.remoteIPaddress = remoteIPaddress;
    }

    public String getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(String remotePort) {
        this.remotePort = remotePort;
    }

    public String getSocketUpTime() {
        return socketUpTime;
    }

    public void setSocketUpTime(String socketUpTime) {
        this.socketUpTime = socketUpTime;
    }

    public String getSocketDownTime() {
        return socketDownTime;
    }

    public void setSocketDownTime(String socketDownTime) {
        this.socketDownTime = socketDownTime;
    }

    public String getSocketDownLogTime() {
        return socketDownLogTime;
    }

    public void setSocketDownLogTime(String socketDownLogTime) {
        this.socketDownLogTime = socketDownLogTime;
    }

    public String getJammingState() {
        return jammingState;
    }

    public void setJammingState(String jammingState) {
        this.jammingState = jammingState;
    }

    public String getAirInterfaceStatus() {
        return airInterfaceStatus;
    }

    public void setAirInterfaceStatus(String airInterfaceStatus) {
        this.airInterfaceStatus = airInterfaceStatus;
    }

    public String getSimInsertState() {
        return simInsertState;
    }

    public void setSimInsertState(String simInsertState) {
        this.simInsertState = simInsertState;
    }

    public String getSimState() {
        return simState;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public String getGsmRegisterState() {
        return GsmRegisterState;
    }

    /**
     * The field name is capitalized and the parameter is not, so the bare assignment still targets
     * the field.
     */
    public void setGsmRegisterState(String gsmRegisterState) {
        GsmRegisterState = gsmRegisterState;
    }

    public String getGsmRSSI() {
        return GsmRSSI;
    }

    public void setGsmRSSI(String gsmRSSI) {
        GsmRSSI = gsmRSSI;
    }

    public String getGPRSattachedState() {
        return GPRSattachedState;
    }

    /**
     * Here the parameter and the field share a name, so the this prefix is required, and dropping
     * it would assign the parameter to itself.
     */
    public void setGPRSattachedState(String GPRSattachedState) {
        this.GPRSattachedState = GPRSattachedState;
    }

    public String getGPRSRegisterState() {
        return GPRSRegisterState;
    }

    public void setGPRSRegisterState(String GPRSRegisterState) {
        this.GPRSRegisterState = GPRSRegisterState;
    }

    public String getLocaIPaddress() {
        return locaIPaddress;
    }

    public void setLocaIPaddress(String locaIPaddress) {
        this.locaIPaddress = locaIPaddress;
    }

    public String getGPRSbearerState() {
        return GPRSbearerState;
    }

    public void setGPRSbearerState(String GPRSbearerState) {
        this.GPRSbearerState = GPRSbearerState;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
