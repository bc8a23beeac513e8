/*
 * Pairs command strings with the reply strings that answer them, each reply held in the constant
 * of the same name plus _RESPUESTA. Every query value begins with Q and every reply value with R.
 */
package com.norrimex.logivim.Utilidades;

public class ComandosSyrus {

    /**
     * The ;+ tail appears only on the query; the reply is just RST, and the same holds for the
     * CONSULTAR_DIGNOSTICO_ECU pair.
     */
    public static String CONSULTAR_STATUS = "QST;+";
    public static String CONSULTAR_STATUS_RESPUESTA = "RST";
    public static String CONSULTAR_INPUT_1 = "QSSIP1";
    public static String CONSULTAR_INPUT_1_RESPUESTA = "RSSIP1";
    public static String CONSULTAR_INPUT_2 = "QSSIP2";
    public static String CONSULTAR_INPUT_2_RESPUESTA = "RSSIP2";
    public static String CONSULTAR_INPUT_3 = "QSSIP3";
    public static String CONSULTAR_INPUT_3_RESPUESTA = "RSSIP3";
    public static String CONSULTAR_INPUT_4 = "QSSIP4";
    public static String CONSULTAR_INPUT_4_RESPUESTA = "RSSIP4";
    /**
     * Carries no input number, so it is a prefix of all four RSSIPn replies above;
     * CONSULTAR_OUTPUT_RESPUESTA does the same for RSSXP1 and RSSXP2.
     */
    public static String CONSULTAR_INPUT_RESPUESTA = "RSSIP";
    public static String CONSULTAR_OUTPUT_1 = "QSSXP1";
    public static String CONSULTAR_OUTPUT_1_RESPUESTA = "RSSXP1";
    public static String CONSULTAR_OUTPUT_2 = "QSSXP2";
    public static String CONSULTAR_OUTPUT_2_RESPUESTA = "RSSXP2";
    public static String CONSULTAR_OUTPUT_RESPUESTA = "RSSXP";
    public static String CONSULTAR_BATERIA_SYRUS = "QXABS";
    public static String CONSULTAR_BATERIA_SYRUS_RESPUESTA = "RXABS";
    public static String CONSULTAR_IGNICION = "QSSF00";
    public static String CONSULTAR_IGNICION_RESPUESTA = "RSSF00";
    public static String CONSULTAR_POSICION = "QPV";
    public static String CONSULTAR_POSICION_RESPUESTA = "RPV";
    public static String CONSULTAR_NETWORK_STATUS =  "QXANS";
    public static String CONSULTAR_NETWORK_STATUS_RESPUESTA =  "RXANS";
    public static String CONSULTAR_SERVING_CELL =  "QSC";
    public static String CONSULTAR_SERVING_CELL_RESPUESTA =  "RSC";
    public static String CONSULTAR_DIGNOSTICO_ECU =  "QXAEM0;+";
    public static String CONSULTAR_DIGNOSTICO_ECU_RESPUESTA =  "RXAEM0";

    /**
     * In the battery, RPM and speed pairs the reply drops the query's final V (QXAOBV pairs with
     * RXAOB), while the fuel-level pair keeps the same tail.
     */
    public static String CONSULTAR_BATERIA_ECU = "QXAOBV";
    public static String CONSULTAR_BATERIA_ECU_RESPUESTA  = "RXAOB";

    public static String CONSULTAR_RPM_ECU = "QXAOEV";
    public static String CONSULTAR_RPM_ECU_RESPUESTA  = "RXAOE";

    public static String CONSULTAR_VELOCIDAD_ECU = "QXAOSV";
    public static String CONSULTAR_VELOCIDAD_ECU_RESPUESTA  = "RXAOS";

    public static String CONSULTAR_COMPUTER_FUEL_LEVEL_ECU = "QXAOX";
    public static String CONSULTAR_COMPUTER_FUEL_LEVEL_ECU_RESPUESTA  = "RXAOX";

}
