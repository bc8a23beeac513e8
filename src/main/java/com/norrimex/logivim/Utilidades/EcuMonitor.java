/*
 * Turns one raw ECU-diagnostic response string into an EcuDiganostico result. Each basic and
 * extended availability parameter has a single-bit mask constant and an N_ label. The basic masks
 * use bits 0 to 62 of a long, and the extended masks use bits 0 to 23 of an int. getEcuDiagnostico
 * first checks the frame's response code and ECU-state character. It then reads the
 * comma-separated firmware, protocol and two decimal bitmask fields, and for each set bit adds an
 * EcuDatos with the label, the command QXAOSV and the mask as its weight. estado ends as 0 for a
 * rejected or unreadable frame, 2 for an absent ECU or an unreadable later field, and 1 when all
 * fields were processed.
 */
package com.norrimex.logivim.Utilidades;

import com.norrimex.logivim.BaseDatos.BO.ECUmonitor.EcuDatos;
import com.norrimex.logivim.BaseDatos.BO.ECUmonitor.EcuDiganostico;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static: the mask and label constants plus the one parser, with no mutable state.
 * Both mask groups start again at 1. So the value 1 means VEHICLE_SPEED in the basic field but
 * INTAKE_MANIFOLD_PRESSURE in the extended one, and a mask identifies a parameter only together
 * with the list it landed in.
 */
public class EcuMonitor {
    /**
     * Datos indicadores de disponibilidad de los Parámetros de Estado Básico
     **/
    //Valor del parámetro: VEHICLE_SPEED
    public static final int VEHICLE_SPEED = 0b1;
    /**
     * Each basic parameter is a pair: the mask on the line above and this N_ label. The label is
     * the text passed to EcuDatos.setNombre. Some labels are Spanish display text and others
     * repeat the raw parameter name; whatever text is here is what the result shows.
     */
    public static final String N_VEHICLE_SPEED = "Velocidad del vehículo";
    //Valor del parámetro: ENGINES_OIL_PRESSURE
    public static final int ENGINES_OIL_PRESSURE = 0b10;
    /**
     * Masks rise one bit per parameter in declaration order, starting at bit 0 (value 1) for
     * VEHICLE_SPEED. This one is bit 1 (value 2), and the next is bit 2 (value 4).
     */
    public static final String N_ENGINES_OIL_PRESSURE = "ENGINES_OIL_PRESSURE";

    //Valor del parámetro: COOLANT_LIQUID_PRESSURE
    public static final int COOLANT_LIQUID_PRESSURE = 0b100;
    public static final String N_COOLANT_LIQUID_PRESSURE = "COOLANT_LIQUID_PRESSURE";

    //Valor del parámetro: RESERVED
    public static final int RESERVED = 0b1000;
    /**
     * Reserved bits still get a constant, a label and a test below. A reserved bit set in the
     * field therefore appears in the parameter list under this label rather than being dropped.
     */
    public static final String N_RESERVED = "RESERVED";
    //Valor del parámetro: TRIP_DISTANCE
    public static final int TRIP_DISTANCE = 0b10000;
    /**
     * TRIP_DISTANCE is bit 4 (16). A basic field of 16 alone yields exactly one entry, with this
     * label.
     */
    public static final String N_TRIP_DISTANCE = "TRIP_DISTANCE";
    //Valor del parámetro: TOTAL_TRAVELED_DISTANCE_ODOMETER
    public static final int TOTAL_TRAVELED_DISTANCE_ODOMETER = 0b100000;
    public static final String N_TOTAL_TRAVELED_DISTANCE_ODOMETER = "TOTAL_TRAVELED_DISTANCE_ODOMETER";
    //Valor del parámetro: TOTAL_FUEL_USED
    public static final int TOTAL_FUEL_USED = 0b1000000;
    public static final String N_TOTAL_FUEL_USED = "TOTAL_FUEL_USED";
    //Valor del parámetro: THROTTLE_PEDAL_POSITION
    public static final int THROTTLE_PEDAL_POSITION = 0b10000000;
    /**
     * THROTTLE_PEDAL_POSITION is bit 7 (128), the highest bit that fits in one byte.
     */
    public static final String N_THROTTLE_PEDAL_POSITION = "Posición del acelerador del vehículo";
    //Valor del parámetro: ENGINE_REVOLUTIONS_PER_MINUTE
    public static final int ENGINE_REVOLUTIONS_PER_MINUTE = 0b100000000;
    /**
     * ENGINE_REVOLUTIONS_PER_MINUTE is bit 8 (256), the first mask beyond a single byte.
     */
    public static final String N_ENGINE_REVOLUTIONS_PER_MINUTE = "ENGINE_REVOLUTIONS_PER_MINUTE";

    //Valor del parámetro: INSTANT_FUEL_CONSUMPTION
    public static final int INSTANT_FUEL_CONSUMPTION = 0b1000000000;
    public static final String N_INSTANT_FUEL_CONSUMPTION = "INSTANT_FUEL_CONSUMPTION";
    //Valor del parámetro: DM1_DIAGNOSTIC_MESSAGES
    public static final int DM1_DIAGNOSTIC_MESSAGES = 0b10000000000;
    public static final String N_DM1_DIAGNOSTIC_MESSAGES = "DM1_DIAGNOSTIC_MESSAGES";
    //Valor del parámetro: CRUISE_CONTROL_STATE
    public static final int CRUISE_CONTROL_STATE = 0b100000000000;
    public static final String N_CRUISE_CONTROL_STATE = "CRUISE_CONTROL_STATE";
    //Valor del parámetro: PARKING_BREAK_STATE
    public static final int PARKING_BREAK_STATE = 0b1000000000000;
    public static final String N_PARKING_BREAK_STATE = "PARKING_BREAK_STATE";
    //Valor del parámetro: VEHICLES_BATTERY_LEVEL
    public static final int VEHICLES_BATTERY_LEVEL = 0b10000000000000;
    /**
     * VEHICLES_BATTERY_LEVEL is bit 13 (8192). It is used in the worked example at the start of
     * the basic tests.
     */
    public static final String N_VEHICLES_BATTERY_LEVEL = "Batería del vehículo";
    //Valor del parámetro: ON_BOARD_COMPUTER_FUEL_LEVEL
    public static final int ON_BOARD_COMPUTER_FUEL_LEVEL = 0b100000000000000;
    /**
     * ON_BOARD_COMPUTER_FUEL_LEVEL is bit 14 (16384).
     */
    public static final String N_ON_BOARD_COMPUTER_FUEL_LEVEL = "Porcentaje de combustible (leído por el computador del vehículo)";
    //Valor del parámetro: ENGINES_OIL_LEVEL
    public static final int ENGINES_OIL_LEVEL = 0b1000000000000000;
    public static final String N_ENGINES_OIL_LEVEL = "ENGINES_OIL_LEVEL";

    //Valor del parámetro: COOLANT_LIQUID_LEVEL
    public static final int COOLANT_LIQUID_LEVEL = 0b10000000000000000;
    /**
     * COOLANT_LIQUID_LEVEL is bit 16 (65536), the first mask above 16 bits.
     */
    public static final String N_COOLANT_LIQUID_LEVEL = "Nivel del refrigerante del motor";
    //Valor del parámetro: TRANSMISSION_LIQUID_LEVEL
    public static final int TRANSMISSION_LIQUID_LEVEL = 0b100000000000000000;
    public static final String N_TRANSMISSION_LIQUID_LEVEL = "TRANSMISSION_LIQUID_LEVEL";
    //Valor del parámetro: TRANSMISSION_OIL_TEMPERATURE
    public static final int TRANSMISSION_OIL_TEMPERATURE = 0b1000000000000000000;
    public static final String N_TRANSMISSION_OIL_TEMPERATURE = "TRANSMISSION_OIL_TEMPERATURE";
    //Valor del parámetro: COOLANT_LIQUID_TEMPERATURE
    public static final int COOLANT_LIQUID_TEMPERATURE = 0b10000000000000000000;
    /**
     * COOLANT_LIQUID_TEMPERATURE is bit 19 (524288).
     */
    public static final String N_COOLANT_LIQUID_TEMPERATURE = "Temperatura del refrigerante del motor";
    //Valor del parámetro: TOTAL_ENGINE_USAGE
    public static final int TOTAL_ENGINE_USAGE = 0b100000000000000000000;
    public static final String N_TOTAL_ENGINE_USAGE = "TOTAL_ENGINE_USAGE";
    //Valor del parámetro: SERVICE_DISTANCE
    public static final int SERVICE_DISTANCE = 0b1000000000000000000000;
    public static final String N_SERVICE_DISTANCE = "SERVICE_DISTANCE";
    //Valor del parámetro: TOTAL_FUEL_USED_WHILE_IN_IDLE
    public static final int TOTAL_FUEL_USED_WHILE_IN_IDLE = 0b10000000000000000000000;
    /**
     * TOTAL_FUEL_USED_WHILE_IN_IDLE is bit 22 (4194304).
     */
    public static final String N_TOTAL_FUEL_USED_WHILE_IN_IDLE = "TOTAL_FUEL_USED_WHILE_IN_IDLE";
    //Valor del parámetro: TOTAL_ENGINE_USAGE_IN_IDLE
    public static final int TOTAL_ENGINE_USAGE_IN_IDLE = 0b100000000000000000000000;
    public static final String N_TOTAL_ENGINE_USAGE_IN_IDLE = "TOTAL_ENGINE_USAGE_IN_IDLE";
    //Valor del parámetro: RESERVED_2
    public static final int RESERVED_2 = 0b1000000000000000000000000;
    /**
     * RESERVED_2 is bit 24 (16777216). Like the other reserved bits, it is reported whenever it is
     * set.
     */
    public static final String N_RESERVED_2 = "RESERVED_2";
    //Valor del parámetro: ADC_VEHICLES_CURRENT_FUEL_LEVEL
    public static final int ADC_VEHICLES_CURRENT_FUEL_LEVEL = 0b10000000000000000000000000;
    public static final String N_ADC_VEHICLES_CURRENT_FUEL_LEVEL = "ADC_VEHICLES_CURRENT_FUEL_LEVEL";
    //Valor del parámetro: AXLES_WEIGHT
    public static final int AXLES_WEIGHT = 0b100000000000000000000000000;
    public static final String N_AXLES_WEIGHT = "AXLES_WEIGHT";
    //Valor del parámetro: TRAILERS_WEIGHT
    public static final int TRAILERS_WEIGHT = 0b1000000000000000000000000000;
    /**
     * TRAILERS_WEIGHT is bit 27 (134217728).
     */
    public static final String N_TRAILERS_WEIGHT = "TRAILERS_WEIGHT";
    //Valor del parámetro: CARGOS_WEIGHT
    public static final int CARGOS_WEIGHT = 0b10000000000000000000000000000;
    public static final String N_CARGOS_WEIGHT = "CARGOS_WEIGHT";
    //Valor del parámetro: FAN_STATE
    public static final int FAN_STATE = 0b100000000000000000000000000000;
    /**
     * FAN_STATE is bit 29, the last basic mask declared as int. From the next one on the masks are
     * long, to match the long that the basic field is parsed into.
     */
    public static final String N_FAN_STATE = "FAN_STATE";
    //Valor del parámetro: INTAKE_MANIFOLD_TEMPERATURE
    public static final long INTAKE_MANIFOLD_TEMPERATURE = 0b1000000000000000000000000000000;
    /**
     * INTAKE_MANIFOLD_TEMPERATURE is bit 30 (1073741824). Its literal still fits a positive int
     * and is widened to long unchanged.
     */
    public static final String N_INTAKE_MANIFOLD_TEMPERATURE = "INTAKE_MANIFOLD_TEMPERATURE";
    //Valor del parámetro: RESERVED_3
    public static final long RESERVED_3 = 0b10000000000000000000000000000000L;
    /**
     * RESERVED_3 is bit 31 (2147483648). The L suffix on its mask matters: without it the same
     * 32-digit binary literal is a valid int equal to Integer.MIN_VALUE. That would widen to a
     * negative long with bits 31 through 63 all set, so the test would match many unrelated bits.
     */
    public static final String N_RESERVED_3 = "RESERVED_3";
    //Valor del parámetro: MIL_MALFUNCTION_INDICATOR_LAMP_STATUS
    public static final long MIL_MALFUNCTION_INDICATOR_LAMP_STATUS = 0b100000000000000000000000000000000L;
    /**
     * MIL_MALFUNCTION_INDICATOR_LAMP_STATUS is bit 32 (4294967296), the first mask that needs more
     * than 32 bits.
     */
    public static final String N_MIL_MALFUNCTION_INDICATOR_LAMP_STATUS ="Estado de MIL (Lámpara Indicadora de Falla)";
    //Valor del parámetro: DTC_DIAGNOSTIC_TROUBLE_CODES
    public static final long DTC_DIAGNOSTIC_TROUBLE_CODES = 0b1000000000000000000000000000000000L;
    public static final String N_DTC_DIAGNOSTIC_TROUBLE_CODES = "DTC_DIAGNOSTIC_TROUBLE_CODES";
    //Valor del parámetro: NUMBER_OF_DTCS
    public static final long NUMBER_OF_DTCS = 0b10000000000000000000000000000000000L;
    /**
     * NUMBER_OF_DTCS is bit 34 (17179869184).
     */
    public static final String N_NUMBER_OF_DTCS = "Cantidad de DTCs";
    //Valor del parámetro: OXYGEN_SENSOR
    public static final long OXYGEN_SENSOR = 0b100000000000000000000000000000000000L;
    public static final String N_OXYGEN_SENSOR = "Sensor de oxígeno";
    //Valor del parámetro: DISTANCE_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON
    public static final long DISTANCE_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON = 0b1000000000000000000000000000000000000L;
    /**
     * DISTANCE_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON is bit 36 (68719476736).
     */
    public static final String N_DISTANCE_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON = "Distancia con MIL (Lámpara Indicadora de Falla) Encendida";
    //Valor del parámetro: DISTANCE_SINCE_MIL_MALFUNCTION_INDICATOR_LAMP_OFF
    public static final long DISTANCE_SINCE_MIL_MALFUNCTION_INDICATOR_LAMP_OFF = 0b10000000000000000000000000000000000000L;
    /**
     * DISTANCE_SINCE_MIL_MALFUNCTION_INDICATOR_LAMP_OFF is bit 37 (137438953472).
     */
    public static final String N_DISTANCE_SINCE_MIL_MALFUNCTION_INDICATOR_LAMP_OFF = "Distancia con MIL (Lámpara Indicadora de Falla) Apagada";
    //Valor del parámetro: ENGINE_OIL_TEMPERATURE
    public static final long ENGINE_OIL_TEMPERATURE = 0b100000000000000000000000000000000000000L;
    public static final String N_ENGINE_OIL_TEMPERATURE = "ENGINE_OIL_TEMPERATURE";
    //Valor del parámetro: BRAKE_PEDAL_POSITION
    public static final long BRAKE_PEDAL_POSITION = 0b1000000000000000000000000000000000000000L;
    public static final String N_BRAKE_PEDAL_POSITION = "BRAKE_PEDAL_POSITION";
    //Valor del parámetro: RESERVED_4
    public static final long RESERVED_4 = 0b10000000000000000000000000000000000000000L;
    /**
     * RESERVED_4 is bit 40 (1099511627776). When that bit is set, the entry carries the text of
     * this label.
     */
    public static final String N_RESERVED_4 = "OBD2 valor de RPM del motor rep. por ECUMon";
    //Valor del parámetro: VIN_VEHICLE_ID_NUMBER
    public static final long VIN_VEHICLE_ID_NUMBER = 0b100000000000000000000000000000000000000000L;
    /**
     * VIN_VEHICLE_ID_NUMBER is bit 41 (2199023255552).
     */
    public static final String N_VIN_VEHICLE_ID_NUMBER ="VIN Número de Identificación del Vehículo";
    //Valor del parámetro: INSTANT_EFFICIENCY
    public static final long INSTANT_EFFICIENCY = 0b1000000000000000000000000000000000000000000L;
    public static final String N_INSTANT_EFFICIENCY = "INSTANT_EFFICIENCY";
    //Valor del parámetro: TIRES_TEMPERATURE
    public static final long TIRES_TEMPERATURE = 0b10000000000000000000000000000000000000000000L;
    public static final String N_TIRES_TEMPERATURE = "TIRES_TEMPERATURE";
    //Valor del parámetro: HYDRAULIC_OIL_LEVEL
    public static final long HYDRAULIC_OIL_LEVEL = 0b100000000000000000000000000000000000000000000L;
    public static final String N_HYDRAULIC_OIL_LEVEL = "HYDRAULIC_OIL_LEVEL";
    //Valor del parámetro: HYDRAULIC_OIL_TEMPERATURE
    public static final long HYDRAULIC_OIL_TEMPERATURE = 0b1000000000000000000000000000000000000000000000L;
    public static final String N_HYDRAULIC_OIL_TEMPERATURE = "HYDRAULIC_OIL_TEMPERATURE";
    //Valor del parámetro: HYDRAULIC_OIL_PRESSURE
    public static final long HYDRAULIC_OIL_PRESSURE = 0b10000000000000000000000000000000000000000000000L;
    public static final String N_HYDRAULIC_OIL_PRESSURE = "HYDRAULIC_OIL_PRESSURE";
    //Valor del parámetro: BRAKE_PEDAL_POSITION_2
    public static final long BRAKE_PEDAL_POSITION_2 = 0b100000000000000000000000000000000000000000000000L;
    public static final String N_BRAKE_PEDAL_POSITION_2 = "BRAKE_PEDAL_POSITION_2";
    //Valor del parámetro: ABS_STATE
    public static final long ABS_STATE = 0b1000000000000000000000000000000000000000000000000L;
    public static final String N_ABS_STATE = "ABS_STATE";
    //Valor del parámetro: ENGINE_PERCENT_TORQUE
    public static final long ENGINE_PERCENT_TORQUE = 0b10000000000000000000000000000000000000000000000000L;
    public static final String N_ENGINE_PERCENT_TORQUE = "ENGINE_PERCENT_TORQUE";
    //Valor del parámetro: SEATBELT_STATE
    public static final long SEATBELT_STATE = 0b100000000000000000000000000000000000000000000000000L;
    public static final String N_SEATBELT_STATE = "SEATBELT_STATE";
    //Valor del parámetro: DIPPED_BEAM_STATE
    public static final long DIPPED_BEAM_STATE = 0b1000000000000000000000000000000000000000000000000000L;
    public static final String N_DIPPED_BEAM_STATE = "DIPPED_BEAM_STATE";
    //Valor del parámetro: RESERVED_5
    public static final long RESERVED_5 = 0b10000000000000000000000000000000000000000000000000000L;
    public static final String N_RESERVED_5 = "RESERVED_5";
    //Valor del parámetro: RESERVED_6
    public static final long RESERVED_6 = 0b100000000000000000000000000000000000000000000000000000L;
    public static final String N_RESERVED_6 = "RESERVED_6";
    //Valor del parámetro: RESERVED_7
    public static final long RESERVED_7 = 0b1000000000000000000000000000000000000000000000000000000L;
    public static final String N_RESERVED_7 = "RESERVED_7";
    //Valor del parámetro: RESERVED_8
    public static final long RESERVED_8 = 0b10000000000000000000000000000000000000000000000000000000L;
    /**
     * RESERVED_8 is bit 55 (36028797018963968). When that bit is set, the entry carries the text
     * of this label.
     */
    public static final String N_RESERVED_8 = "Indicador de calidad de comunicación de ECUMon";
    //Valor del parámetro: RESERVED_9
    public static final long RESERVED_9 = 0b100000000000000000000000000000000000000000000000000000000L;
    public static final String N_RESERVED_9 = "RESERVED_9";
    //Valor del parámetro: AMBIENT_AIR_TEMPERATURE
    public static final long AMBIENT_AIR_TEMPERATURE = 0b1000000000000000000000000000000000000000000000000000000000L;
    /**
     * AMBIENT_AIR_TEMPERATURE is bit 57 (144115188075855872).
     */
    public static final String N_AMBIENT_AIR_TEMPERATURE = "Temperatura ambiente";
    //Valor del parámetro: ENGINE_OIL_TEMPERATURE_2
    public static final long ENGINE_OIL_TEMPERATURE_2 = 0b10000000000000000000000000000000000000000000000000000000000L;
    public static final String N_ENGINE_OIL_TEMPERATURE_2 = "ENGINE_OIL_TEMPERATURE_2";
    //Valor del parámetro: DRIVERS_DEMAND_ENGINE_PT
    public static final long DRIVERS_DEMAND_ENGINE_PT = 0b100000000000000000000000000000000000000000000000000000000000L;
    public static final String N_DRIVERS_DEMAND_ENGINE_PT = "DRIVERS_DEMAND_ENGINE_PT";
    //Valor del parámetro: CLUTCH_SWITCH
    public static final long CLUTCH_SWITCH = 0b1000000000000000000000000000000000000000000000000000000000000L;
    public static final String N_CLUTCH_SWITCH = "CLUTCH_SWITCH";
    //Valor del parámetro: ENGINE_LOAD
    public static final long ENGINE_LOAD = 0b10000000000000000000000000000000000000000000000000000000000000L;
    /**
     * ENGINE_LOAD is bit 61 (2305843009213693952).
     */
    public static final String N_ENGINE_LOAD = "Porcentaje de carga del motor";
    //Valor del parámetro: FUEL_PRESSURE
    public static final long FUEL_PRESSURE = 0b100000000000000000000000000000000000000000000000000000000000000L;
    /**
     * FUEL_PRESSURE is bit 62 (4611686018427387904), the highest basic mask. Bit 63, the sign bit
     * of a long, has no constant. So every basic mask is positive, and the >= 1 tests below act as
     * non-zero tests.
     */
    public static final String N_FUEL_PRESSURE = "FUEL_PRESSURE";

    /**
     * Datos indicadores de disponibilidad de los Parámetros de Estado Extendido
     **/
    public static final int INTAKE_MANIFOLD_PRESSURE = 0b1;
    /**
     * Extended parameters use a second, independent numbering that restarts at bit 0 (value 1).
     * These masks are tested against the fifth comma field, which is parsed as an int, and their
     * entries go into a separate list.
     */
    public static final String N_INTAKE_MANIFOLD_PRESSURE = "Presión del colector de admisión";
    /**
     * INTAKE_AIR_TEMPERATURE is extended bit 1 (2). It has the same value as the basic
     * ENGINES_OIL_PRESSURE mask, so the list an entry sits in decides which one it is.
     */
    public static final int INTAKE_AIR_TEMPERATURE = 0b10;
    public static final String N_INTAKE_AIR_TEMPERATURE = "Temperatura del aire del colector";
    public static final int TIME_SINCE_ENGINE_STARTS = 0b100;
    public static final String N_TIME_SINCE_ENGINE_STARTS = "Tiempo desde el arranque del motor";
    public static final int BAROMETRIC_PRESSURE = 0b1000;
    public static final String N_BAROMETRIC_PRESSURE = "Presión barométrica";
    /**
     * STANDARDS_THAT_VEHICLE_CONFORMS is extended bit 4 (16).
     */
    public static final int STANDARDS_THAT_VEHICLE_CONFORMS = 0b10000;
    public static final String N_STANDARDS_THAT_VEHICLE_CONFORMS = "Estándares ODB";
    public static final int PTO_STATUS = 0b100000;
    public static final String N_PTO_STATUS = "PTO_STATUS";
    public static final int ABSOLUTE_LOAD_VALUE = 0b1000000;
    public static final String N_ABSOLUTE_LOAD_VALUE = "Valor de carga absoluta";
    public static final int TIME_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON = 0b10000000;
    public static final String N_TIME_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON = "TIME_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON";
    public static final int TIME_SINCE_DTC_CLEARED = 0b100000000;
    public static final String N_TIME_SINCE_DTC_CLEARED = "TIME_SINCE_DTC_CLEARED";
    /**
     * HYBRID_BATTERY_REMAINING_LIFE is extended bit 9 (512).
     */
    public static final int HYBRID_BATTERY_REMAINING_LIFE = 0b1000000000;
    public static final String N_HYBRID_BATTERY_REMAINING_LIFE = "HYBRID_BATTERY_REMAINING_LIFE";
    public static final int AUXILIARY_INPUTS_OUTPUTS = 0b10000000000;
    public static final String N_AUXILIARY_INPUTS_OUTPUTS = "AUXILIARY_INPUTS_OUTPUTS";
    /**
     * Reserved extended bits 11 and 12 get labels and tests like the named parameters, so they are
     * listed when set.
     */
    public static final int RESERVED_EXT_1 = 0b100000000000;
    public static final String N_RESERVED_EXT_1 = "RESERVED_EXT_1";
    public static final int RESERVED_EXT_2 = 0b1000000000000;
    public static final String N_RESERVED_EXT_2 = "RESERVED_EXT_2";
    /**
     * DIESEL_EXHAUST_FLUID_LEVEL is extended bit 13 (8192).
     */
    public static final int DIESEL_EXHAUST_FLUID_LEVEL = 0b10000000000000;
    public static final String N_DIESEL_EXHAUST_FLUID_LEVEL = "DIESEL_EXHAUST_FLUID_LEVEL";
    public static final int DIESEL_EXHAUST_FLUID_TEMPERATURE = 0b100000000000000;
    public static final String N_DIESEL_EXHAUST_FLUID_TEMPERATURE = "DIESEL_EXHAUST_FLUID_TEMPERATURE";
    public static final int DIESEL_EXHAUST_FLUID_LEVEL_WARNING = 0b1000000000000000;
    public static final String N_DIESEL_EXHAUST_FLUID_LEVEL_WARNING = "DIESEL_EXHAUST_FLUID_LEVEL_WARNING";
    public static final int DIESEL_EXHAUST_FLUID_CONSUMPTION = 0b10000000000000000;
    public static final String N_DIESEL_EXHAUST_FLUID_CONSUMPTION = "DIESEL_EXHAUST_FLUID_CONSUMPTION";
    /**
     * TOTAL_MAF_USED is extended bit 17 (131072).
     */
    public static final int TOTAL_MAF_USED = 0b100000000000000000;
    public static final String N_TOTAL_MAF_USED = "TOTAL_MAF_USED";
    public static final int FUEL_TYPE = 0b1000000000000000000;
    public static final String N_FUEL_TYPE = "FUEL_TYPE";
    public static final int TIRE_PRESSURE = 0b10000000000000000000;
    public static final String N_TIRE_PRESSURE = "TIRE_PRESSURE";
    public static final int TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_DATA = 0b100000000000000000000;
    public static final String N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_DATA = "TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_DATA";
    public static final int TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_CONFIGURATION = 0b1000000000000000000000;
    public static final String N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_CONFIGURATION = "TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_CONFIGURATION";
    public static final int TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_STATUS = 0b10000000000000000000000;
    public static final String N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_STATUS = "TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_STATUS";
    /**
     * TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_GRAPHICAL_POSITION is extended bit 23 (8388608), the
     * highest extended mask. An extended field with bits 24 to 30 set still parses as an int, but
     * those bits match no test and produce no entry.
     */
    public static final int TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_GRAPHICAL_POSITION = 0b100000000000000000000000;
    public static final String N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_GRAPHICAL_POSITION = "TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_GRAPHICAL_POSITION";

    //Método para convertir el EstadoPeriodo crudo a algo que podamos entender
    public static EcuDiganostico getEcuDiagnostico(String estadoPeriodo) {
        // estado starts at 0, so any early return or failure in the validation block reports a
        // rejected frame.
        EcuDiganostico ecuDiganostico = new EcuDiganostico();
        ecuDiganostico.setEstado(0);
        // valores and trama are declared outside the first try so the second try can still read
        // the split fields after validation succeeds.
        String[] valores;
        String trama;
        try {
            //Validar la trama
            trama = estadoPeriodo;
            // Characters 1 to 6 (six characters, the first character skipped) must equal the
            // expected response code. A string shorter than 7 characters throws here and is caught
            // below as estado 0.
            String tramaSub = trama.substring(1, 7);
            // A different response code is not treated as an error but as a frame of another kind.
            // It returns at once with estado 0 and no other field filled.
            if (!tramaSub.equals(ComandosSyrus.CONSULTAR_DIGNOSTICO_ECU_RESPUESTA)) {
                ecuDiganostico.setEstado(0);
                return ecuDiganostico;
            }
            // Fields are split on commas. valores[0] is the header holding the code and state
            // character, and indexes 1 to 4 are firmware, protocol, basic mask and extended mask.
            // String.split drops trailing empty fields, so a frame ending in an empty field gives
            // a shorter array and a later index fails.
            valores = trama.split(",");
            String cabecera = valores[0];
            //Validar el estado de la ECU
            String estadoEcuCadena;
            // Character 7 is the ECU state and must exist. A frame of exactly 7 characters passes
            // the code check but throws here, ending in estado 0. Only D changes estado; B, F, T
            // and any other character just pick the text and let parsing go on.
            switch (trama.substring(7, 8)) {
                case "D":
                    estadoEcuCadena = "ECU Monitor no detectado";
                    // Setting estado 2 here also serves as the signal for the early return just
                    // after the switch.
                    ecuDiganostico.setEstado(2);
                    break;
                case "B":
                    estadoEcuCadena = "ECU Monitor realizando procedimiento de actualización";
                    break;
                case "F":
                    estadoEcuCadena = "ECU Monitor detectado y vehículo apagado";
                    break;
                case "T":
                    estadoEcuCadena = "ECU Monitor detectado y vehículo encendido";
                    break;
                default:
                    // An unrecognized state character is not rejected. The text becomes
                    // Desconocido and the remaining fields are still parsed, so such a frame can
                    // still end in estado 1.
                    estadoEcuCadena = "Desconocido";
                    break;
            }
            //Si la ECU no fue detectada no se procesa el resto de la trama
            if (ecuDiganostico.getEstado() == 2) {
                ecuDiganostico.setEstadoEcu(estadoEcuCadena);
                return ecuDiganostico;
            }
            // The state text is set before field parsing so it stays on the result if a later
            // field fails and the result comes back with estado 2.
            ecuDiganostico.setEstadoEcu(estadoEcuCadena);
        } catch (Exception e) {
            ecuDiganostico.setEstado(0);
            return ecuDiganostico;
        }
        // Second stage: fields 1 to 4. Anything thrown here, such as a missing field or a
        // non-numeric mask, is caught at the bottom and reported as estado 2. Whatever was already
        // set on the result is kept.
        try {
            //Firmware ECUMon
            ecuDiganostico.setFirmwareVersion(valores[1]);
            //Protocolo ECUMon
            String protocolo;
            // Protocol codes are compared as exact decimal strings. So 2 maps to J1939/FMS, but 02
            // or a value padded with spaces falls to the default text.
            switch (valores[2]) {
                case "0":
                    protocolo = "Ninguno";
                    break;
                case "2":
                    protocolo = "J1939/FMS";
                    break;
                case "4":
                    protocolo = "J1708";
                    break;
                case "6":
                    protocolo = " J1939/J1708";
                    break;
                case "8":
                    protocolo = "ISO14230/KWP2000/ISO9141";
                    break;
                case "16":
                    protocolo = "Mobileye";
                    break;
                case "20":
                    protocolo = "Mobileye/J1708";
                    break;
                case "128":
                    protocolo = "ISO15765";
                    break;
                default:
                    // An unknown protocol code does not fail the frame; it only sets this text,
                    // and parsing continues with the masks.
                    protocolo = "Desconocido D";
                    break;
            }
            ecuDiganostico.setProtocolo(protocolo);
            //Estado del ECU Monitor
            String estadoBasico = valores[3];
            String estadoAvanzado = valores[4];
            // Long.parseLong accepts decimals up to 9223372036854775807. Larger numbers, blanks or
            // non-digits throw NumberFormatException, which ends in estado 2.
            long estadoCadena = Long.parseLong(estadoBasico);
            // Integer.parseInt limits the extended field to 2147483647. A larger value fails the
            // whole second stage even when the basic field was valid.
            int estadoCadenaExt = Integer.parseInt(estadoAvanzado);
            //Procesar estado basico
            List<EcuDatos> parametrosStatus = new ArrayList<>();
            // Each mask has exactly one bit set, so the AND is either 0 or the mask itself. The >=
            // 1 test is therefore true exactly when that bit is present in the field.
            if ((estadoCadena & VEHICLE_SPEED) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_VEHICLE_SPEED);
                // Each entry, basic or extended, gets the same command string QXAOSV; only the
                // name and weight differ between entries.
                status.setComando("QXAOSV");
                // The weight is the mask value itself. ORing the weights of all basic entries
                // rebuilds the bits of the basic field that have a constant.
                status.setPeso(VEHICLE_SPEED);
                parametrosStatus.add(status);
            }
            // The int masks for bits 0 to 29 are widened to long for the AND, so they test the
            // matching low bits of the 64-bit field.
            if ((estadoCadena & ENGINES_OIL_PRESSURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ENGINES_OIL_PRESSURE);
                status.setComando("QXAOSV");
                status.setPeso(ENGINES_OIL_PRESSURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & COOLANT_LIQUID_PRESSURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_COOLANT_LIQUID_PRESSURE);
                status.setComando("QXAOSV");
                status.setPeso(COOLANT_LIQUID_PRESSURE);
                parametrosStatus.add(status);
            }
            // Reserved bit 3 (8) is listed like any named parameter, under the RESERVED label.
            if ((estadoCadena & RESERVED) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TRIP_DISTANCE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TRIP_DISTANCE);
                status.setComando("QXAOSV");
                status.setPeso(TRIP_DISTANCE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TOTAL_TRAVELED_DISTANCE_ODOMETER) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TOTAL_TRAVELED_DISTANCE_ODOMETER);
                status.setComando("QXAOSV");
                status.setPeso(TOTAL_TRAVELED_DISTANCE_ODOMETER);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TOTAL_FUEL_USED) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TOTAL_FUEL_USED);
                status.setComando("QXAOSV");
                status.setPeso(TOTAL_FUEL_USED);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & THROTTLE_PEDAL_POSITION) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_THROTTLE_PEDAL_POSITION);
                status.setComando("QXAOSV");
                status.setPeso(THROTTLE_PEDAL_POSITION);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ENGINE_REVOLUTIONS_PER_MINUTE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ENGINE_REVOLUTIONS_PER_MINUTE);
                status.setComando("QXAOSV");
                status.setPeso(ENGINE_REVOLUTIONS_PER_MINUTE);
                parametrosStatus.add(status);
            }
            // INSTANT_FUEL_CONSUMPTION is bit 9. A basic field of 512 produces only this entry.
            if ((estadoCadena & INSTANT_FUEL_CONSUMPTION) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_INSTANT_FUEL_CONSUMPTION);
                status.setComando("QXAOSV");
                status.setPeso(INSTANT_FUEL_CONSUMPTION);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & DM1_DIAGNOSTIC_MESSAGES) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DM1_DIAGNOSTIC_MESSAGES);
                status.setComando("QXAOSV");
                status.setPeso(DM1_DIAGNOSTIC_MESSAGES);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & CRUISE_CONTROL_STATE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_CRUISE_CONTROL_STATE);
                status.setComando("QXAOSV");
                status.setPeso(CRUISE_CONTROL_STATE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & PARKING_BREAK_STATE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_PARKING_BREAK_STATE);
                status.setComando("QXAOSV");
                status.setPeso(PARKING_BREAK_STATE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & VEHICLES_BATTERY_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_VEHICLES_BATTERY_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(VEHICLES_BATTERY_LEVEL);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ON_BOARD_COMPUTER_FUEL_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ON_BOARD_COMPUTER_FUEL_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(ON_BOARD_COMPUTER_FUEL_LEVEL);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ENGINES_OIL_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ENGINES_OIL_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(ENGINES_OIL_LEVEL);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & COOLANT_LIQUID_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_COOLANT_LIQUID_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(COOLANT_LIQUID_LEVEL);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TRANSMISSION_LIQUID_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TRANSMISSION_LIQUID_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(TRANSMISSION_LIQUID_LEVEL);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TRANSMISSION_OIL_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TRANSMISSION_OIL_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(TRANSMISSION_OIL_TEMPERATURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & COOLANT_LIQUID_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_COOLANT_LIQUID_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(COOLANT_LIQUID_TEMPERATURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TOTAL_ENGINE_USAGE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TOTAL_ENGINE_USAGE);
                status.setComando("QXAOSV");
                status.setPeso(TOTAL_ENGINE_USAGE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & SERVICE_DISTANCE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_SERVICE_DISTANCE);
                status.setComando("QXAOSV");
                status.setPeso(SERVICE_DISTANCE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TOTAL_FUEL_USED_WHILE_IN_IDLE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TOTAL_FUEL_USED_WHILE_IN_IDLE);
                status.setComando("QXAOSV");
                status.setPeso(TOTAL_FUEL_USED_WHILE_IN_IDLE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TOTAL_ENGINE_USAGE_IN_IDLE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TOTAL_ENGINE_USAGE_IN_IDLE);
                status.setComando("QXAOSV");
                status.setPeso(TOTAL_ENGINE_USAGE_IN_IDLE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & RESERVED_2) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_2);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_2);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ADC_VEHICLES_CURRENT_FUEL_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ADC_VEHICLES_CURRENT_FUEL_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(ADC_VEHICLES_CURRENT_FUEL_LEVEL);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & AXLES_WEIGHT) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_AXLES_WEIGHT);
                status.setComando("QXAOSV");
                status.setPeso(AXLES_WEIGHT);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TRAILERS_WEIGHT) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TRAILERS_WEIGHT);
                status.setComando("QXAOSV");
                status.setPeso(TRAILERS_WEIGHT);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & CARGOS_WEIGHT) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_CARGOS_WEIGHT);
                status.setComando("QXAOSV");
                status.setPeso(CARGOS_WEIGHT);
                parametrosStatus.add(status);
            }
            // FAN_STATE, bit 29, is the last test that uses an int mask.
            if ((estadoCadena & FAN_STATE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_FAN_STATE);
                status.setComando("QXAOSV");
                status.setPeso(FAN_STATE);
                parametrosStatus.add(status);
            }
            // From here on the masks are declared long. This test is bit 30.
            if ((estadoCadena & INTAKE_MANIFOLD_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_INTAKE_MANIFOLD_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(INTAKE_MANIFOLD_TEMPERATURE);
                parametrosStatus.add(status);
            }
            // RESERVED_3 is a positive long equal to 2^31, so this test looks only at bit 31. A
            // field of 2147483648 produces only this entry.
            if ((estadoCadena & RESERVED_3) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_3);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_3);
                parametrosStatus.add(status);
            }
            // Bits 32 and up can appear only because the basic field is parsed as a long. Example:
            // 4294967297 is 2^32 + 1 and yields VEHICLE_SPEED followed by this MIL entry.
            if ((estadoCadena & MIL_MALFUNCTION_INDICATOR_LAMP_STATUS) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_MIL_MALFUNCTION_INDICATOR_LAMP_STATUS);
                status.setComando("QXAOSV");
                status.setPeso(MIL_MALFUNCTION_INDICATOR_LAMP_STATUS);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & DTC_DIAGNOSTIC_TROUBLE_CODES) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DTC_DIAGNOSTIC_TROUBLE_CODES);
                status.setComando("QXAOSV");
                status.setPeso(DTC_DIAGNOSTIC_TROUBLE_CODES);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & NUMBER_OF_DTCS) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_NUMBER_OF_DTCS);
                status.setComando("QXAOSV");
                status.setPeso(NUMBER_OF_DTCS);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & OXYGEN_SENSOR) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_OXYGEN_SENSOR);
                status.setComando("QXAOSV");
                status.setPeso(OXYGEN_SENSOR);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & DISTANCE_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DISTANCE_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON);
                status.setComando("QXAOSV");
                status.setPeso(DISTANCE_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & DISTANCE_SINCE_MIL_MALFUNCTION_INDICATOR_LAMP_OFF) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DISTANCE_SINCE_MIL_MALFUNCTION_INDICATOR_LAMP_OFF);
                status.setComando("QXAOSV");
                status.setPeso(DISTANCE_SINCE_MIL_MALFUNCTION_INDICATOR_LAMP_OFF);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ENGINE_OIL_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ENGINE_OIL_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(ENGINE_OIL_TEMPERATURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & BRAKE_PEDAL_POSITION) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_BRAKE_PEDAL_POSITION);
                status.setComando("QXAOSV");
                status.setPeso(BRAKE_PEDAL_POSITION);
                parametrosStatus.add(status);
            }
            // Bit 40 is reported with the text held in N_RESERVED_4.
            if ((estadoCadena & RESERVED_4) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_4);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_4);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & VIN_VEHICLE_ID_NUMBER) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_VIN_VEHICLE_ID_NUMBER);
                status.setComando("QXAOSV");
                status.setPeso(VIN_VEHICLE_ID_NUMBER);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & INSTANT_EFFICIENCY) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_INSTANT_EFFICIENCY);
                status.setComando("QXAOSV");
                status.setPeso(INSTANT_EFFICIENCY);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & TIRES_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TIRES_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(TIRES_TEMPERATURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & HYDRAULIC_OIL_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_HYDRAULIC_OIL_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(HYDRAULIC_OIL_LEVEL);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & HYDRAULIC_OIL_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_HYDRAULIC_OIL_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(HYDRAULIC_OIL_TEMPERATURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & HYDRAULIC_OIL_PRESSURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_HYDRAULIC_OIL_PRESSURE);
                status.setComando("QXAOSV");
                status.setPeso(HYDRAULIC_OIL_PRESSURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & BRAKE_PEDAL_POSITION_2) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_BRAKE_PEDAL_POSITION_2);
                status.setComando("QXAOSV");
                status.setPeso(BRAKE_PEDAL_POSITION_2);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ABS_STATE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ABS_STATE);
                status.setComando("QXAOSV");
                status.setPeso(ABS_STATE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ENGINE_PERCENT_TORQUE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ENGINE_PERCENT_TORQUE);
                status.setComando("QXAOSV");
                status.setPeso(ENGINE_PERCENT_TORQUE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & SEATBELT_STATE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_SEATBELT_STATE);
                status.setComando("QXAOSV");
                status.setPeso(SEATBELT_STATE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & DIPPED_BEAM_STATE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DIPPED_BEAM_STATE);
                status.setComando("QXAOSV");
                status.setPeso(DIPPED_BEAM_STATE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & RESERVED_5) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_5);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_5);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & RESERVED_6) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_6);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_6);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & RESERVED_7) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_7);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_7);
                parametrosStatus.add(status);
            }
            // Bit 55 is reported with the text held in N_RESERVED_8.
            if ((estadoCadena & RESERVED_8) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_8);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_8);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & RESERVED_9) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_9);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_9);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & AMBIENT_AIR_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_AMBIENT_AIR_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(AMBIENT_AIR_TEMPERATURE);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ENGINE_OIL_TEMPERATURE_2) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ENGINE_OIL_TEMPERATURE_2);
                status.setComando("QXAOSV");
                status.setPeso(ENGINE_OIL_TEMPERATURE_2);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & DRIVERS_DEMAND_ENGINE_PT) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DRIVERS_DEMAND_ENGINE_PT);
                status.setComando("QXAOSV");
                status.setPeso(DRIVERS_DEMAND_ENGINE_PT);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & CLUTCH_SWITCH) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_CLUTCH_SWITCH);
                status.setComando("QXAOSV");
                status.setPeso(CLUTCH_SWITCH);
                parametrosStatus.add(status);
            }
            if ((estadoCadena & ENGINE_LOAD) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ENGINE_LOAD);
                status.setComando("QXAOSV");
                status.setPeso(ENGINE_LOAD);
                parametrosStatus.add(status);
            }
            // Last basic test, bit 62. A field of 9223372036854775807 (Long.MAX_VALUE) has bits 0
            // to 62 all set and yields 63 entries.
            if ((estadoCadena & FUEL_PRESSURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_FUEL_PRESSURE);
                status.setComando("QXAOSV");
                status.setPeso(FUEL_PRESSURE);
                parametrosStatus.add(status);
            }
            // The basic list is stored before the extended list is built. When no basic bit is
            // set, an empty list is stored.
            ecuDiganostico.setParametrosStatus(parametrosStatus);
            //Procesar estado extendido
            List<EcuDatos> parametrosStatusExt = new ArrayList<>();
            // Example: an extended field of 3 sets bits 0 and 1. It yields
            // INTAKE_MANIFOLD_PRESSURE then INTAKE_AIR_TEMPERATURE, with weights 1 and 2.
            if ((estadoCadenaExt & INTAKE_MANIFOLD_PRESSURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_INTAKE_MANIFOLD_PRESSURE);
                status.setComando("QXAOSV");
                status.setPeso(INTAKE_MANIFOLD_PRESSURE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & INTAKE_AIR_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_INTAKE_AIR_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(INTAKE_AIR_TEMPERATURE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TIME_SINCE_ENGINE_STARTS) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TIME_SINCE_ENGINE_STARTS);
                status.setComando("QXAOSV");
                status.setPeso(TIME_SINCE_ENGINE_STARTS);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & BAROMETRIC_PRESSURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_BAROMETRIC_PRESSURE);
                status.setComando("QXAOSV");
                status.setPeso(BAROMETRIC_PRESSURE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & STANDARDS_THAT_VEHICLE_CONFORMS) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_STANDARDS_THAT_VEHICLE_CONFORMS);
                status.setComando("QXAOSV");
                status.setPeso(STANDARDS_THAT_VEHICLE_CONFORMS);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & PTO_STATUS) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_PTO_STATUS);
                status.setComando("QXAOSV");
                status.setPeso(PTO_STATUS);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & ABSOLUTE_LOAD_VALUE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_ABSOLUTE_LOAD_VALUE);
                status.setComando("QXAOSV");
                status.setPeso(ABSOLUTE_LOAD_VALUE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TIME_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TIME_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON);
                status.setComando("QXAOSV");
                status.setPeso(TIME_WITH_MIL_MALFUNCTION_INDICATOR_LAMP_ON);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TIME_SINCE_DTC_CLEARED) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TIME_SINCE_DTC_CLEARED);
                status.setComando("QXAOSV");
                status.setPeso(TIME_SINCE_DTC_CLEARED);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & HYBRID_BATTERY_REMAINING_LIFE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_HYBRID_BATTERY_REMAINING_LIFE);
                status.setComando("QXAOSV");
                status.setPeso(HYBRID_BATTERY_REMAINING_LIFE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & AUXILIARY_INPUTS_OUTPUTS) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_AUXILIARY_INPUTS_OUTPUTS);
                status.setComando("QXAOSV");
                status.setPeso(AUXILIARY_INPUTS_OUTPUTS);
                parametrosStatusExt.add(status);
            }
            // Reserved extended bit 11 (2048) is reported under its own label when set.
            if ((estadoCadenaExt & RESERVED_EXT_1) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_EXT_1);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_EXT_1);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & RESERVED_EXT_2) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_RESERVED_EXT_2);
                status.setComando("QXAOSV");
                status.setPeso(RESERVED_EXT_2);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & DIESEL_EXHAUST_FLUID_LEVEL) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DIESEL_EXHAUST_FLUID_LEVEL);
                status.setComando("QXAOSV");
                status.setPeso(DIESEL_EXHAUST_FLUID_LEVEL);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & DIESEL_EXHAUST_FLUID_TEMPERATURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DIESEL_EXHAUST_FLUID_TEMPERATURE);
                status.setComando("QXAOSV");
                status.setPeso(DIESEL_EXHAUST_FLUID_TEMPERATURE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & DIESEL_EXHAUST_FLUID_LEVEL_WARNING) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DIESEL_EXHAUST_FLUID_LEVEL_WARNING);
                status.setComando("QXAOSV");
                status.setPeso(DIESEL_EXHAUST_FLUID_LEVEL_WARNING);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & DIESEL_EXHAUST_FLUID_CONSUMPTION) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_DIESEL_EXHAUST_FLUID_CONSUMPTION);
                status.setComando("QXAOSV");
                status.setPeso(DIESEL_EXHAUST_FLUID_CONSUMPTION);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TOTAL_MAF_USED) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TOTAL_MAF_USED);
                status.setComando("QXAOSV");
                status.setPeso(TOTAL_MAF_USED);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & FUEL_TYPE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_FUEL_TYPE);
                status.setComando("QXAOSV");
                status.setPeso(FUEL_TYPE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TIRE_PRESSURE) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TIRE_PRESSURE);
                status.setComando("QXAOSV");
                status.setPeso(TIRE_PRESSURE);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_DATA) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_DATA);
                status.setComando("QXAOSV");
                status.setPeso(TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_DATA);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_CONFIGURATION) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_CONFIGURATION);
                status.setComando("QXAOSV");
                status.setPeso(TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_CONFIGURATION);
                parametrosStatusExt.add(status);
            }
            if ((estadoCadenaExt & TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_STATUS) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_STATUS);
                status.setComando("QXAOSV");
                status.setPeso(TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_STATUS);
                parametrosStatusExt.add(status);
            }
            // Last extended test, bit 23. A field of 16777215 has bits 0 to 23 all set and yields
            // 24 entries.
            if ((estadoCadenaExt & TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_GRAPHICAL_POSITION) >= 1) {
                EcuDatos status = new EcuDatos();
                status.setNombre(N_TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_GRAPHICAL_POSITION);
                status.setComando("QXAOSV");
                status.setPeso(TPMS_TIRE_PRESSURE_MONITORING_SYSTEM_GRAPHICAL_POSITION);
                parametrosStatusExt.add(status);
            }
            // Stored last. Only after this line does control fall through to estado 1.
            ecuDiganostico.setParametrosStatusExt(parametrosStatusExt);
        } catch (Exception e) {
            try {
                ecuDiganostico.setEstado(2);
                return ecuDiganostico;
            } catch (Exception e2) {
            }
            ecuDiganostico.setEstado(0);
            return ecuDiganostico;
        }
        // Reached only when all four fields parsed: estado 1 with state text, firmware, protocol
        // and both lists set, though a list may be empty.
        ecuDiganostico.setEstado(1);
        return ecuDiganostico;
    }
}
